/*
 * Extends the gesture crop image view so other classes in this package can call it.
 * processStyledAttributes is made public, getViewBitmap returns a new bitmap, and matrix updates
 * made before the bitmap is laid out are dropped.
 */
package nortadex.com.frame.albums.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.yalantis.ucrop.view.GestureCropImageView;

public class CustomGestureCropImageView extends GestureCropImageView {

    public CustomGestureCropImageView(Context context) {
        super(context);
    }

    public CustomGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overriden to make it callable from outside the view
     */
    @Override
    public void processStyledAttributes(TypedArray a) {
        super.processStyledAttributes(a);
    }

    @Override
    public Bitmap getViewBitmap() {
        // A null bitmap from the superclass passes through as null and is not copied.
        Bitmap viewBitmap = super.getViewBitmap();
        return viewBitmap != null ? copyBitmap(viewBitmap) : null;
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Matrix changes that arrive before layout are ignored, so the image is not positioned
        // before its size is known.
        if (mBitmapLaidOut) {
            super.setImageMatrix(matrix);
        }
    }

    private static Bitmap copyBitmap(Bitmap original) {
        // The source is scaled to one pixel more in width and height with filtering off, which
        // gives a new Bitmap object.
        return Bitmap.createScaledBitmap(original, original.getWidth() + 1, original.getHeight() + 1, false);
    }
}
