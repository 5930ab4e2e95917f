/*
 * Shows a centered, translucent star-rating popup that the user cannot cancel with the back key or
 * an outside touch, only with the not-now button or by choosing stars. Tapping a star hands the
 * result to the listener at once and dismisses the popup half a second later. The listener must be
 * set before the popup is shown; one recreated without it dismisses itself in onCreate.
 */
package nortadex.com.frame.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nortadex.com.frame.R;
import nortadex.com.frame.model.functional.guava.Preconditions;

/**
 * Rate popup.
 */

public class RatePopupDialog extends AppCompatDialogFragment {
  public static final int AFTER_VOTE_DELAY_MS = 500;
  public static final String TAG = RatePopupDialog.class.getCanonicalName();

  @BindView(R.id.popup_background) ViewGroup labelsContainerView;
  @BindView(R.id.rate_bar_description) TextView descriptionView;
  @BindView(R.id.rating_bar) StarsBarView ratingBar;
  private RatingReceivedListener ratingReceivedListener;

  @OnClick(R.id.not_now) void onNotNowTap() {
    dismiss();
  }

  /**
   * Recreated by the system (e.g. after a rotation) the popup has no listener, so it closes.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (ratingReceivedListener == null) {
      dismiss();
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = dialog.getWindow();
    window.setContentView(R.layout.rate_popup_dialog);
    // Binding must happen before ratingBar is used below, since the field is null until then.
    ButterKnife.bind(this, window.getDecorView());

    // set to center of the activity
    WindowManager.LayoutParams wlmp = window.getAttributes();
    wlmp.gravity = Gravity.CENTER;
    window.setAttributes(wlmp);

    dialog.setCanceledOnTouchOutside(false);
    // Together with the key listener below, this leaves only the popup's own controls able to
    // close it.
    dialog.setCancelable(false);
    dialog.setOnKeyListener(new Dialog.OnKeyListener() {
      @Override public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          return true; // Override hardware back key so user can't get out of the dialog
        } else {
          return false; // Otherwise, do nothing, i.e. use default handling behaviour
        }
      }
    });

    ratingBar.setRatingChangedListener(new StarsBarView.RatingChangedListener() {
      @Override public void onRatingChanged(StarsBarView.RatingResult rating) {
        // The listener runs first, so in the rating flow the next popup is shown while this one is
        // still open during the delay.
        ratingReceivedListener.onRatingReceived(rating);
        // The Handler uses the looper of the thread building the dialog; dismiss runs 500 ms later
        // so the chosen stars stay visible.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            dismiss();
          }
        }, AFTER_VOTE_DELAY_MS);
      }
    });

    return dialog;
  }

  public void setRatingReceivedListener(RatingReceivedListener ratingReceivedListener) {
    Preconditions.checkNotNull(ratingReceivedListener);
    this.ratingReceivedListener = ratingReceivedListener;
  }

  public interface RatingReceivedListener {
    void onRatingReceived(StarsBarView.RatingResult result);
  }
}
