/*
 * Draws a horizontal row of five star images and keeps the rating in the stars themselves: each
 * image carries a tag with its position and whether it is on. A tap redraws the row with every
 * star up to and including the tapped one turned on, then reports the count through the listener.
 * getRating recomputes the count from the tags, so no separate count is stored.
 */
package nortadex.com.frame.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import nortadex.com.frame.R;
import nortadex.com.frame.model.functional.guava.Preconditions;

/**
 * Stars bar view.
 */

public final class StarsBarView extends LinearLayout {

  private static final int TOTAL_STARS_AMOUNT = 5;
  private RatingChangedListener ratingChangedListener;
  private final View.OnClickListener starClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      StarTag tag = (StarTag) v.getTag();
      // Tapping the star at index 2 calls fillWithOnStars(3), so stars 0 to 2 are on and the
      // listener gets 3 of 5; a tap can never yield 0.
      fillWithOnStars(tag.index + 1);
      // The listener is called without a null check, so it has to be set before any star can be
      // tapped.
      ratingChangedListener.onRatingChanged(getRating());
    }
  };

  public StarsBarView(Context context) {
    this(context, null);
  }

  public StarsBarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StarsBarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(HORIZONTAL);
    // A new bar starts with all five stars off.
    fillWithOnStars(0);
  }

  public void setRatingChangedListener(RatingChangedListener ratingChangedListener) {
    Preconditions.checkNotNull(ratingChangedListener);
    this.ratingChangedListener = ratingChangedListener;
  }

  /**
   * @return rating result with selected and total stars.
   */
  public RatingResult getRating() {
    int onStars = 0;
    for (int i = 0; i < getChildCount(); i++) {
      // Each child's tag is cast to StarTag, so every child must come from fillWithOnStars.
      if (((StarTag) getChildAt(i).getTag()).isOn) {
        onStars++;
      }
    }

    return new RatingResult(onStars, TOTAL_STARS_AMOUNT);
  }

  private void fillWithOnStars(int onStarsCount) {
    ImageView starView;
    // The row is rebuilt from scratch on each change instead of updating the existing images.
    removeAllViews();
    for (int i = 0; i < TOTAL_STARS_AMOUNT; i++) {
      // An onStarsCount above five turns all stars on; zero or less turns all of them off.
      boolean on = i < onStarsCount;
      starView = on ? createStarOn() : createStarOff();
      starView.setTag(new StarTag(i, on));
      addView(starView);
    }
  }

  private ImageView createStarOff() {
    ImageView imageView = createStubStarView();
    imageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_rate_star_off));
    return imageView;
  }

  private ImageView createStarOn() {
    ImageView imageView = createStubStarView();
    imageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_rate_star_on));
    return imageView;
  }

  private ImageView createStubStarView() {
    ImageView imageView = new ImageView(getContext());
    imageView.setLayoutParams(getStarLayoutParams());
    imageView.setOnClickListener(starClickListener);
    return imageView;
  }

  private MarginLayoutParams getStarLayoutParams() {
    return new MarginLayoutParams(
        getResources().getDimensionPixelOffset(R.dimen.rate_star_width),
        getResources().getDimensionPixelOffset(R.dimen.rate_star_height)
    );
  }

  public interface RatingChangedListener {
    void onRatingChanged(RatingResult result);
  }

  public static final class RatingResult {
    private final int selectedStars;
    private final int totalStars;

    /**
     * Private, so results come only from getRating.
     */
    private RatingResult(int selectedStars, int totalStars) {
      this.selectedStars = selectedStars;
      this.totalStars = totalStars;
    }

    public int getSelectedStars() {
      return selectedStars;
    }

    public int getTotalStars() {
      return totalStars;
    }
  }

  private static class StarTag {
    final int index;
    final boolean isOn;

    private StarTag(int index, boolean isOn) {
      this.index = index;
      this.isOn = isOn;
    }
  }
}
