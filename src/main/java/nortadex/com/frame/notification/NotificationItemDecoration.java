/*
 * Draws a divider drawable under each visible RecyclerView child, spanning the list's width minus
 * its left and right padding. The drawable comes either from the theme's listDivider attribute or
 * from a drawable resource passed in.
 */
package nortadex.com.frame.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

public class NotificationItemDecoration extends RecyclerView.ItemDecoration {

  private static final int[] ATTRS = new int[] {
      android.R.attr.listDivider
  };

  private Drawable divider;

  public NotificationItemDecoration(Context context) {
    final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
    this.divider = styledAttributes.getDrawable(0);
    // The TypedArray is recycled only after getDrawable, since the array must not be read once it
    // goes back to the framework.
    styledAttributes.recycle();
  }

  public NotificationItemDecoration(Context context, int resId) {
    this.divider = AppCompatResources.getDrawable(context, resId);
  }

  /**
   * onDraw paints beneath the item views, so a divider inside a child's bounds would be hidden;
   * here it sits just below each child.
   */
  @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // The divider starts under the child's bottom margin and is as tall as the drawable's
      // intrinsic height; e.g. a child ending at 200 with a margin of 8 and a 2px drawable gets
      // top 208 and bottom 210.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();

      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}
