/*
 * Fills the view in light gray with a six-point shape: full top and bottom edges, with the left
 * and right sides notched inward to the vertical middle by one sixth of the width. The path is
 * rebuilt from the measured size on every draw, so size changes are picked up.
 */
package nortadex.com.frame.summary_shared;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ShareButtonView extends View {

    final Paint paint = new Paint();

    final Path path = new Path();

    public ShareButtonView(Context context) {
        this(context, null);
    }

    public ShareButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawPathAndPaint() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        path.reset();
        path.moveTo(0, 0);
        // Integer division: width 125 and height 60 give the left notch point (20, 30), and the
        // right notch then sits at (105, 30).
        path.lineTo(this.getMeasuredWidth() / 6, this.getMeasuredHeight() / 2);
        path.lineTo(0, this.getMeasuredHeight());
        path.lineTo(this.getMeasuredWidth(), this.getMeasuredHeight());
        path.lineTo(this.getMeasuredWidth() - this.getMeasuredWidth() / 6, this.getMeasuredHeight() / 2);
        path.lineTo(this.getMeasuredWidth(), 0);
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
