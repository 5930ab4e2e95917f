/*
 * Binds the thumbnail image view and the selection shutter view of a grid tile holder to their
 * ids, and clears both on unbind. Unbind can run only once.
 */
package nortadex.com.frame.albums.review;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public final class ThumbnailsGridAdapter$ImageItemViewHolder_ViewBinding implements Unbinder {
  private ThumbnailsGridAdapter.ImageItemViewHolder target;

  public ThumbnailsGridAdapter$ImageItemViewHolder_ViewBinding(
      ThumbnailsGridAdapter.ImageItemViewHolder target, View source) {
    this.target = target;

    // A missing id makes the lookup throw during binding.
    target.imageThumbnailView = Utils.findRequiredViewAsType(source, R.id.image_thumbnail, "field 'imageThumbnailView'", ImageView.class);
    target.selectionShutterView = Utils.findRequiredView(source, R.id.selection_shutter_frame, "field 'selectionShutterView'");
  }

  @Override
  public void unbind() {
    ThumbnailsGridAdapter.ImageItemViewHolder target = this.target;
    // A repeat unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageThumbnailView = null;
    target.selectionShutterView = null;
  }
}
