/*
 * Draws a view filled with one colour from resources, shaped as a banner whose right edge is cut
 * by an inward notch. All three constructors chain down to the three-argument View constructor,
 * which takes the style. Each onDraw rebuilds the path from the measured width and height before
 * drawing it, so the shape follows any size change.
 */
package nortadex.com.frame.card.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import nortadex.com.frame.R;

public class SendPhotosHeaderItemView extends View {

    final Paint paint = new Paint();
    final Path path   = new Path();

    /**
     * Depth of the notch in pixels. For a view 200 wide and 60 high, the notch point sits at (170,
     * 30).
     */
    private static final int WIDTH_DELTA = 30;

    public SendPhotosHeaderItemView(final Context context) {
        this(context, null);
    }

    public SendPhotosHeaderItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendPhotosHeaderItemView(final Context context,
                                    final AttributeSet attrs,
                                    final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds a filled banner shape with a notch cut into its right edge.
     */
    private void drawPathAndPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.offer_title_color));

        // onDraw runs many times, so the path is cleared first; without this, each draw would add
        // another outline to it.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
        // Height is halved with integer division, so an odd height of 61 places the notch tip at y
        // = 30.
        path.lineTo(getMeasuredWidth() - WIDTH_DELTA, getMeasuredHeight() / 2);
        path.lineTo(getMeasuredWidth(), 0);
        path.lineTo(0, 0);
        path.close();

        paint.setStrokeWidth(3);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPathAndPaint();
        canvas.drawPath(path, paint);
    }
}
