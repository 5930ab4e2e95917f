/*
 * Extends the crop overlay view only so that its style processing can be reached from the
 * containing crop view.
 */
package nortadex.com.frame.albums.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.yalantis.ucrop.view.OverlayView;

public class CustomOverlayView extends OverlayView {
    public CustomOverlayView(Context context) {
        super(context);
    }

    public CustomOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overriden for accessibility
     */
    @Override
    protected void processStyledAttributes(TypedArray a) {
        // A protected override declared in this package can be called by CustomUCropView, which
        // lives in the same package.
        super.processStyledAttributes(a);
    }
}
