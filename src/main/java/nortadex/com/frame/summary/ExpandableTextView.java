/*
 * A text view that shows a shortened copy of its text, ending in an ellipsis and a styled "MORE",
 * and swaps between the short and full text on each tap. Every setText call stores the full text
 * and rebuilds the short copy, and setTrimLength rebuilds it too. Both then display whichever copy
 * the trim flag selects. Text no longer than the trim length looks the same in both states.
 */
package nortadex.com.frame.summary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import nortadex.com.frame.R;

public class ExpandableTextView extends TextView {

    public static final String EXPANDTEXT = "MORE";
    private static final int DEFAULT_TRIM_LENGTH = 100;
    private static final String ELLIPSIS = "... ";
    private CharSequence originalText;
    private CharSequence trimmedText;
    /**
     * The BufferType passed to setText is ignored, and all text is displayed with this one.
     */
    private BufferType bufferType = BufferType.SPANNABLE;
    /**
     * Starts trimmed, and each tap flips it.
     */
    private boolean trim = true;
    private int trimLength;

    public ExpandableTextView(final Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // The trim length defaults to 100. The text that the parent constructor set is cut again
        // with it.
        this.setTrimLength(typedArray.getInt(R.styleable.ExpandableTextView_etv_trimLength, DEFAULT_TRIM_LENGTH));
        typedArray.recycle();


        // The whole view is the toggle target, not just the MORE word.
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                toggleTrim();

            }
        });

    }

    public void toggleTrim() {

        // After the text is swapped, the view is invalidated and laid out again so its height
        // follows the short or full text.
        this.trim = !this.trim;

        this.setText();

        this.requestFocusFromTouch();

        invalidate();

        requestLayout();

    }

    private void setText() {

        super.setText(getDisplayableText(), this.bufferType);

    }

    private CharSequence getDisplayableText() {

        return this.trim ? this.trimmedText : this.originalText;

    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {

        this.originalText = text;

        this.trimmedText = this.getTrimmedText(text);

        this.setText();

    }

    private CharSequence getTrimmedText(final CharSequence originalText) {

        // Example with a trim length of 100: a 150-character text keeps characters 0 to 100, which
        // is 101 characters, then adds "... MORE". A text of exactly 100 characters is returned as
        // is.
        if (originalText != null && originalText.length() > this.trimLength) {

            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(originalText, 0, this.trimLength + 1).append(ELLIPSIS).append(EXPANDTEXT);

            // The span covers exactly the MORE word. With a trim length of 100 it starts after 101
            // kept characters plus the 4-character ellipsis, at 105, and ends at 109.
            spannableStringBuilder.setSpan(new CustomMoreSpannable(EXPANDTEXT, this), this.trimLength + 1 + ELLIPSIS.length(), this.trimLength + 1 + ELLIPSIS.length() + EXPANDTEXT.length(), Spanned.SPAN_COMPOSING);

            return spannableStringBuilder;

        } else {

            return originalText;

        }

    }

    public CharSequence getOriginalText() {

        return this.originalText;

    }

    /**
     * Can be called at any time. It cuts the stored full text again and redisplays it, so the new
     * length applies without setting the text again.
     */
    public void setTrimLength(final int trimLength) {

        this.trimLength = trimLength;

        this.trimmedText = this.getTrimmedText(this.originalText);

        this.setText();

    }

    public int getTrimLength() {

        return this.trimLength;

    }

    /**
     * Draws the MORE word bold in a fixed accent color. Its click handler does nothing.
     */
    class CustomMoreSpannable extends ClickableSpan {

        String moreText;
        ExpandableTextView textView;

        public CustomMoreSpannable(final String moreText, final ExpandableTextView textView) {
            this.moreText = moreText;
            this.textView = textView;
        }

        @Override
        public void onClick(final View widget) {
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            ds.setColor(Color.parseColor("#E55664"));
            ds.setFakeBoldText(true);
        }


        public String getMoreText() {
            return moreText;
        }
    }
}
