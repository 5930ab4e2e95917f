/*
 * Computes per-item offsets for a grid so that columns keep equal widths while leaving a fixed gap
 * between them and, by choice, above the first row. Each call works out the extra width a cell has
 * to give up, then shares the gap between the left and right insets by column position. The first
 * and last columns keep flush outer edges, and inner columns split the gap. A flag shared across
 * calls carries whether the previous item was in the first column, so the result depends on the
 * order in which items are offset.
 */
package nortadex.com.frame.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

  private final int sizeGridSpacingPx;
  private final int gridColumnsCount;
  private final boolean isIndentFirstRow;

  /**
   * Set after a first-column item and cleared by every other branch, so it only steers the item
   * that comes right after a first-column item.
   */
  private boolean mNeedLeftSpacing = false;

  public ItemDecorationAlbumColumns(int sizeGridSpacingPx, int gridColumnsCount, boolean isIndentFirstRow) {
    this.sizeGridSpacingPx = sizeGridSpacingPx;
    this.gridColumnsCount = gridColumnsCount;
    this.isIndentFirstRow = isIndentFirstRow;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // item position
    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    int itemWidth = parent.getWidth() / gridColumnsCount;
    // Target content width per cell after removing the column gaps. For example, with width 1000,
    // 3 columns and spacing 30, this gives (1000 - 60) / 3 = 313, while itemWidth is 333.
    int space = (int) ((parent.getWidth() - (float) (gridColumnsCount - 1) * sizeGridSpacingPx) / (float) gridColumnsCount);

    // Insets each cell must give up to reach the target width; 20 in the example. The three cells
    // of a row then take 0+20, 10+10 and 20+0, a total of 60 for two gaps of 30.
    int addLeft = itemWidth - space;

    // Only items in the first row skip the top gap, and only when isIndentFirstRow is false.
    if (position < gridColumnsCount && !isIndentFirstRow) {
      outRect.top = 0;
    } else {
      outRect.top = sizeGridSpacingPx;
    }

    // The checks run in this order, so with 2 columns every item matches one of the first two
    // branches, and with 1 column every item hits the first branch.
    if (position % gridColumnsCount == 0) {
      outRect.left = 0;
      outRect.right = addLeft;
      mNeedLeftSpacing = true;
    } else if ((position + 1) % gridColumnsCount == 0) {
      mNeedLeftSpacing = false;
      outRect.right = 0;
      outRect.left = addLeft;
    } else if (mNeedLeftSpacing) {
      mNeedLeftSpacing = false;
      outRect.left = sizeGridSpacingPx - addLeft;
      if ((position + 2) % gridColumnsCount == 0) {
        outRect.right = sizeGridSpacingPx - addLeft;
      } else {
        outRect.right = sizeGridSpacingPx / 2;
      }
    } else if ((position + 2) % gridColumnsCount == 0) {
      mNeedLeftSpacing = false;
      outRect.left = sizeGridSpacingPx / 2;
      outRect.right = sizeGridSpacingPx - addLeft;
    } else {
      mNeedLeftSpacing = false;
      outRect.left = sizeGridSpacingPx / 2;
      outRect.right = sizeGridSpacingPx / 2;
    }
    outRect.bottom = 0;
  }
}
