package nortadex.com.frame.contacts.view.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import nortadex.com.frame.R;

/**
 * Draws a divider under the last row of each section. It only works with a RecipientListAdapter.
 */
public class RecipientSelectItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public RecipientSelectItemDecoration(Context context) {
        mDivider = AppCompatResources.getDrawable(context, R.drawable.fragment_select_recepient_line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The divider spans the padded width of the list.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            if (shouldDrawDivider(parent, child)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * Determine if the divider should be drawn below the RecyclerView item.
     * The divider should be displayed in the following conditions:
     * <ul>
     * <li>this item is the last item in a section</li>
     * </ul>
     *
     * @param parent the RecyclerView
     * @param child  the RecyclerView child
     * @return true if the divider should be displayed, otherwise false
     */
    private boolean shouldDrawDivider(RecyclerView parent, View child) {
        int childAdapterPosition = parent.getChildAdapterPosition(child);
        // Rows being removed or not yet laid out have no adapter position and get no divider.
        if (childAdapterPosition != RecyclerView.NO_POSITION) {
            RecipientListAdapter mAdapter = (RecipientListAdapter) parent.getAdapter();
            String currentSection = mAdapter.getSectionName(childAdapterPosition);
            String nextSection = mAdapter.getSectionName(childAdapterPosition + 1);

            // A header "A" followed by a contact in "A" gets no divider. The last contact in "A",
            // followed by the header "B", does.
            return currentSection.compareToIgnoreCase(nextSection) != 0;
        }
        return false;
    }

}
