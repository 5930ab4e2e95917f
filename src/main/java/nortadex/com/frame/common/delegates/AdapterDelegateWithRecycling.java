/*
 * Adapter delegate that also receives a callback when a view holder it created is recycled.
 */
package nortadex.com.frame.common.delegates;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;

public interface AdapterDelegateWithRecycling<T> extends AdapterDelegate<T> {

  void onViewRecycled(RecyclerView.ViewHolder holder);
}
