/*
 * Fills the whole view with a light gray band whose left and right edges each have a V notch
 * pointing in to the vertical middle. The path is rebuilt from the measured size on every draw, so
 * it follows size changes.
 */
package nortadex.com.frame.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class  ShareButtonView extends View {

    final Paint paint = new Paint();
    final Path path = new Path();

    public ShareButtonView(Context context) {
        this(context, null);
    }

    public ShareButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawPathAndPaint() {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY );

        // Ribbon shape with V-shaped notches cut into the left and right sides
        path.reset();
        path.moveTo(0, 0);
        // Each notch is one sixth of the width deep. For a 120×60 view, the left point is at (20,
        // 30) and the right point at (100, 30), using integer division.
        path.lineTo(getMeasuredWidth()/6, getMeasuredHeight()/2);
        path.lineTo(0, getMeasuredHeight());
        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
        path.lineTo(getMeasuredWidth()-getMeasuredWidth()/6, getMeasuredHeight()/2);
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
