package nortadex.com.frame.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import nortadex.com.frame.FrameApplication;

/**
 * Sizes of the system bars and dp conversion. The screens lie under a transparent status bar and
 * the toolbar, so their content is padded by both heights.
 */
public final class DimensionUtils {

    private DimensionUtils() {
        throw new AssertionError("No instances");
    }

    /**
     * Sets the view's top padding to the action bar height plus the status bar height; the other
     * paddings stay.
     */
    public static void addStatusBarActionBarTopPadding(View view, Activity activity) {
        view.setPadding(view.getPaddingLeft(), getActionBarHeight(activity) + getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * The theme's action bar size in pixels, 0 when the theme has none.
     */
    public static int getActionBarHeight(Activity activity) {
        final TypedValue typedValue = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data,
                    activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * The system's status bar height in pixels, 0 when the system does not name one.
     */
    public static int getStatusBarHeight() {
        final Resources resources = FrameApplication.resources();
        final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static Pixels dpToPixels(int dp) {
        return new Pixels(dp * FrameApplication.resources().getDisplayMetrics().density);
    }

    /**
     * A length in pixels.
     */
    public static final class Pixels {
        private final float value;

        private Pixels(float value) {
            this.value = value;
        }

        /**
         * The length rounded to whole pixels.
         */
        public int asInt() {
            return Math.round(value);
        }
    }
}
