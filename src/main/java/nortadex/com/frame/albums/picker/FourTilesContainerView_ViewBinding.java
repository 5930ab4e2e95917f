/*
 * Gathers the four tile views by id from the source view into the target's tileViews list in
 * first-to-fourth order, and sets the list to null on unbind. The one-argument constructor uses
 * the container itself as the source.
 */
package nortadex.com.frame.albums.picker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;
import nortadex.com.frame.common.widget.TileWithImageView;

public class FourTilesContainerView_ViewBinding implements Unbinder {
  private FourTilesContainerView target;

  @UiThread
  public FourTilesContainerView_ViewBinding(FourTilesContainerView target) {
    this(target, target);
  }

  @UiThread
  public FourTilesContainerView_ViewBinding(FourTilesContainerView target, View source) {
    this.target = target;

    // listFilteringNull drops null entries, but findRequiredViewAsType throws rather than
    // returning null when an id is missing, so the list ends up holding all four tiles.
    target.tileViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.first_tile, "field 'tileViews'", TileWithImageView.class),
        Utils.findRequiredViewAsType(source, R.id.second_tile, "field 'tileViews'", TileWithImageView.class),
        Utils.findRequiredViewAsType(source, R.id.third_tile, "field 'tileViews'", TileWithImageView.class),
        Utils.findRequiredViewAsType(source, R.id.fourth_tile, "field 'tileViews'", TileWithImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    FourTilesContainerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tileViews = null;
  }
}
