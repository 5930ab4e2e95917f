/*
 * Delegate manager that passes view recycling on. onViewRecycled finds the delegate registered for
 * the holder's view type and calls its onViewRecycled, but only when that delegate implements
 * AdapterDelegateWithRecycling; other delegates are silently skipped.
 */
package nortadex.com.frame.common.delegates;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;

public class AdapterDelegatesManagerWithRecycling<T> extends AdapterDelegatesManager<T> {

  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    AdapterDelegate<T> delegate = getDelegateForViewType(holder.getItemViewType());
    // An unregistered view type throws instead of being ignored, with the type in the message.
    if (delegate == null) {
      throw new NullPointerException("No delegate found for item for viewType = " + holder.getItemViewType());
    }

    if (delegate instanceof AdapterDelegateWithRecycling) {
      ((AdapterDelegateWithRecycling) delegate).onViewRecycled(holder);
    }
  }
}
