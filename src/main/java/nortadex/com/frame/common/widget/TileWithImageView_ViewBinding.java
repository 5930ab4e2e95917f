/*
 * Links a TileWithImageView's tileImageView field to its tile_image child and clears that link on
 * unbind. The one-argument constructor uses the tile itself as the view to search.
 */
package nortadex.com.frame.common.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class TileWithImageView_ViewBinding implements Unbinder {

  private TileWithImageView target;

  public TileWithImageView_ViewBinding(TileWithImageView target) {
    this(target, target);
  }

  public TileWithImageView_ViewBinding(TileWithImageView target, View source) {
    this.target = target;

    // Fails with a message naming the field if the source has no tile_image view or that view is
    // not an ImageView.
    target.tileImageView = Utils.findRequiredViewAsType(source, R.id.tile_image, "field 'tileImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    TileWithImageView target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tileImageView = null;
  }
}
