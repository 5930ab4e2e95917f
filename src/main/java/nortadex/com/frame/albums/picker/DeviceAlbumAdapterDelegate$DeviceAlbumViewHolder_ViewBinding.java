/*
 * Finds the album holder's name label and four-tile container by id in the item view and assigns
 * them to the holder's fields. Unbinding clears both fields along with the target reference.
 */
package nortadex.com.frame.albums.picker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class DeviceAlbumAdapterDelegate$DeviceAlbumViewHolder_ViewBinding implements Unbinder {
  private DeviceAlbumAdapterDelegate.DeviceAlbumViewHolder target;

  public DeviceAlbumAdapterDelegate$DeviceAlbumViewHolder_ViewBinding(DeviceAlbumAdapterDelegate.DeviceAlbumViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view found has another type, so
    // the item layout must contain both views.
    target.albumNameTextLabelView = Utils.findRequiredViewAsType(source, R.id.album_name_label, "field 'albumNameTextLabelView'", TextView.class);
    target.fourTilesContainerView = Utils.findRequiredViewAsType(source, R.id.four_tiles_container, "field 'fourTilesContainerView'", FourTilesContainerView.class);
  }

  @Override
  public void unbind() {
    DeviceAlbumAdapterDelegate.DeviceAlbumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumNameTextLabelView = null;
    target.fourTilesContainerView = null;
  }
}
