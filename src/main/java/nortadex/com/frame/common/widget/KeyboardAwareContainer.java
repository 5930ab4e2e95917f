/*
 * Frame layout that infers whether the soft keyboard is showing during each measure pass and
 * reports changes to registered listeners. When its context is an Activity, it subtracts the
 * window's visible frame top and the height offered to it from the display height; a remainder
 * above 128 pixels counts as a visible keyboard. Listeners fire only when that inferred state
 * flips. isKeyboardVisible returns the last inferred value, which starts false and changes only
 * through measuring.
 */
package nortadex.com.frame.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class KeyboardAwareContainer extends FrameLayout {

    /**
     * Reused on every measure pass to avoid allocating a Rect each time.
     */
    private final Rect visibleDisplayFrameRect = new Rect();
    private boolean isKeyboardVisible = false;
    private final List<SoftKeyboardVisibilityListener> listeners = new ArrayList<>();

    public KeyboardAwareContainer(Context context) {
        this(context, null);
    }

    public KeyboardAwareContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardAwareContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the size the parent offers, before this layout measures itself.
        final int containerHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // With a non-Activity context, no detection happens and the stored state never changes.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.getWindow()
                    .getDecorView()
                    .getWindowVisibleDisplayFrame(visibleDisplayFrameRect);
            int visibleFrameTop = visibleDisplayFrameRect.top;
            // For example, a display of 1920, a frame top of 72 and an offered height of 1200
            // leave 648, so the keyboard counts as visible; an offered height of 1848 leaves 0, so
            // it counts as hidden.
            final boolean isKeyboardVisible = activity.getWindowManager()
                    .getDefaultDisplay()
                    .getHeight() - visibleFrameTop - containerHeight > 128;

            // Comparing with the stored field keeps repeated measure passes in the same state from
            // notifying again.
            if (this.isKeyboardVisible != isKeyboardVisible) {
                this.isKeyboardVisible = isKeyboardVisible;
                notifyListeners();
            }
        }

        // Measures normally after detection, so the keyboard check never alters this layout's own
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Listeners are called synchronously inside onMeasure, in the order they were added.
     */
    private void notifyListeners() {
        for (SoftKeyboardVisibilityListener listener : listeners) {
            listener.onSoftKeyboardVisibilityChange(isKeyboardVisible);
        }
    }

    public void addListener(SoftKeyboardVisibilityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardVisibilityListener listener) {
        listeners.remove(listener);
    }

    public interface SoftKeyboardVisibilityListener {
        void onSoftKeyboardVisibilityChange(boolean visibility);
    }

    public boolean isKeyboardVisible() {
        return isKeyboardVisible;
    }
}
