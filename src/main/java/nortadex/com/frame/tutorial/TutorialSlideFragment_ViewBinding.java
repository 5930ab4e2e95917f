/*
 * Assigns TutorialSlideFragment's imageView from a view found under the given root, failing if the
 * id is missing or has the wrong type; unbind nulls the field again.
 */
package nortadex.com.frame.tutorial;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class TutorialSlideFragment_ViewBinding implements Unbinder
{
  private TutorialSlideFragment target;

  @UiThread
  public TutorialSlideFragment_ViewBinding(TutorialSlideFragment target, View source)
  {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.tutorial_image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    TutorialSlideFragment target = this.target;
    // target is cleared on the first call, so calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
