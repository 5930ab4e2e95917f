package nortadex.com.frame.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import nortadex.com.frame.R;
import nortadex.com.frame.model.functional.guava.Preconditions;

/**
 * Feedback popup for low amount of stars.
 */

public class BadRatingPopupDialog extends AppCompatDialogFragment {
  public static final String TAG = RateOnStorePopupDialog.class.getCanonicalName();
  private BadRatingListener badRatingListener;

  /**
   * Forwards to the listener and leaves the popup open; setBadRatingListener must have been called
   * before the first tap.
   */
  @OnClick(R.id.send_feedback) void onSendFeedback() {
    badRatingListener.onSupport();
  }

  @OnClick(R.id.not_now) void onNotNowTap() {
    dismiss();
  }

  /**
   * Recreated by the system (e.g. after a rotation) the popup has no listener, so it closes.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (badRatingListener == null) {
      dismiss();
    }
  }

  /**
   * Both cancel flags and the back-key handler below leave the two buttons as the only way to
   * close this popup.
   */
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = dialog.getWindow();
    window.setContentView(R.layout.bad_rating_popup_dialog);

    // set to center of the activity
    WindowManager.LayoutParams wlmp = window.getAttributes();
    wlmp.gravity = Gravity.CENTER;
    window.setAttributes(wlmp);

    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);

    // Binding runs after setContentView so both button ids exist in the decor view; a missing id
    // fails here.
    ButterKnife.bind(this, window.getDecorView());

    dialog.setOnKeyListener(new Dialog.OnKeyListener() {
      @Override public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          return true; // Override hardware back key so user can't get out of the dialog
        } else {
          return false; // Otherwise, do nothing, i.e. use default handling behaviour
        }
      }
    });

    return dialog;
  }

  /**
   * Null is rejected here so the click handler can call the listener without a check.
   */
  public void setBadRatingListener(BadRatingListener badRatingListener) {
    Preconditions.checkNotNull(badRatingListener);
    this.badRatingListener = badRatingListener;
  }

  public interface BadRatingListener {
    void onSupport();
  }
}
