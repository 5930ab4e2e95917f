/*
 * Assigns the RecyclerView with id albums_container_grid inside the given root view to the
 * fragment's grid field, and clears that field again on unbind.
 */
package nortadex.com.frame.albums.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public final class AlbumsPickerFragment_ViewBinding implements Unbinder {
  private AlbumsPickerFragment target;

  public AlbumsPickerFragment_ViewBinding(AlbumsPickerFragment target, View source) {
    this.target = target;

    target.albumsContainerGridView = Utils.findRequiredViewAsType(source, R.id.albums_container_grid, "field 'albumsContainerGridView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlbumsPickerFragment target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumsContainerGridView = null;
  }
}
