/*
 * Runs the rating flow from one shared instance: the first popup asks for stars, and its result
 * picks either the store popup or the support popup. A stored preference flag, set once the user
 * chooses to rate on the store, stops the flow for good, while the isShown field stops it for the
 * rest of this instance's life. The activity passed in is kept and reused by the later popups and
 * their actions.
 */
package nortadex.com.frame.rate;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.util.AppUtils;

/**
 * Controller shows rate popup chain.
 */
public class RatePopupController {

  private static final String RATE_POPUP_SHOW_KEY = "RATE_POPUP_SHOW";
  private static final int STARS_RATING_THRESHOLD = 3;
  private static RatePopupController instance;

  private final SharedPreferences sharedPreferences;
  /**
   * Set to true after the first showing and never cleared by this class, so later calls do
   * nothing.
   */
  private boolean isShown;
  private AppCompatActivity activity;

  public static RatePopupController getInstance() {
    if (instance == null) {
      instance = new RatePopupController();
    }

    return instance;
  }

  private RatePopupController() {
    sharedPreferences = FrameApplication.sharedPrefs();
  }

  public void showRatePopupIfNeeded(AppCompatActivity activity) {
    if (!sharedPreferences.getBoolean(RATE_POPUP_SHOW_KEY, false)) {
      // A finishing activity gets no popup and isShown stays false, so a later call with another
      // activity can still show it.
      if (!isShown && !activity.isFinishing()) {
        showRatePopup(activity);
        isShown = true;
      }
    }
  }

  /**
   * Method used to show rate popup and analyze rating result.
   */
  private void showRatePopup(AppCompatActivity activity) {
    this.activity = activity;

    // show popup for rating
    RatePopupDialog dialog = new RatePopupDialog();
    dialog.setRatingReceivedListener(new RatePopupDialog.RatingReceivedListener() {
      @Override public void onRatingReceived(StarsBarView.RatingResult result) {
        // Only 4 or 5 stars pass the threshold of 3; for example, 3 stars goes to the support
        // popup.
        if (result.getSelectedStars() > STARS_RATING_THRESHOLD) {
          showOnStorePopup();
        } else {
          showBadRatingPopup();
        }
      }
    });
    dialog.show(activity.getSupportFragmentManager(), RatePopupDialog.TAG);
  }

  private void showOnStorePopup() {
    // show popup for rate on store
    RateOnStorePopupDialog dialog = new RateOnStorePopupDialog();
    dialog.setRateOnStoreListener(new RateOnStorePopupDialog.RateOnStoreListener() {
      @Override public void onGiveFeedback() {
        AppUtils.openPlayStoreRate(activity);
        // Only this path stores the flag; tapping support leaves it false, so the flow can run
        // again later.
        sharedPreferences.edit().putBoolean(RATE_POPUP_SHOW_KEY, true).apply();
      }
    });
    dialog.show(activity.getSupportFragmentManager(), RatePopupDialog.TAG);
  }

  private void showBadRatingPopup() {
    // show popup for feedback
    BadRatingPopupDialog dialog = new BadRatingPopupDialog();
    dialog.setBadRatingListener(new BadRatingPopupDialog.BadRatingListener() {
      @Override public void onSupport() {
        // show email intent
        Intent supportIntent = new Intent(Intent.ACTION_SEND);
        supportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The email item type limits the chooser to apps that handle that type; the recipient and
        // subject come from string resources.
        supportIntent.setType("vnd.android.cursor.item/email");
        supportIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getString(R.string.support_mail)});
        supportIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support));
        activity.startActivity(Intent.createChooser(supportIntent, activity.getString(R.string.send_using)));
      }
    });
    dialog.show(activity.getSupportFragmentManager(), RatePopupDialog.TAG);
  }
}
