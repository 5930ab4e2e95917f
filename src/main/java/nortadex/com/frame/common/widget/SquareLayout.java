/*
 * Card view that measures with the width spec in both directions, so its height follows the width
 * it is offered and the parent's height request is ignored.
 */
package nortadex.com.frame.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareLayout extends CardView {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing widthMeasureSpec twice is what makes the tile square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
