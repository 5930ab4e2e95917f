package nortadex.com.frame.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nortadex.com.frame.R;
import nortadex.com.frame.model.functional.guava.Preconditions;

/**
 * Rate on store popup for high amount of stars.
 */

public class RateOnStorePopupDialog extends AppCompatDialogFragment {
  public static final String TAG = RateOnStorePopupDialog.class.getCanonicalName();
  @BindView(R.id.popup_background) ViewGroup labelsContainerView;
  private RateOnStoreListener rateOnStoreListener;

  /**
   * Calls the listener first, then closes the popup; setRateOnStoreListener must be called before
   * the first tap.
   */
  @OnClick(R.id.rate_on_store) void onRateOnStore() {
    rateOnStoreListener.onGiveFeedback();
    dismiss();
  }

  @OnClick(R.id.not_now) void onNotNowTap() {
    dismiss();
  }

  /**
   * Recreated by the system (e.g. after a rotation) the popup has no listener, so it closes.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (rateOnStoreListener == null) {
      dismiss();
    }
  }

  /**
   * The window cannot be cancelled and the back key is swallowed, so only the two buttons close
   * it.
   */
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = dialog.getWindow();
    window.setContentView(R.layout.rate_on_store_popup_dialog);

    // set to center of the activity
    WindowManager.LayoutParams wlmp = window.getAttributes();
    wlmp.gravity = Gravity.CENTER;
    window.setAttributes(wlmp);

    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);

    // Binding runs after setContentView so popup_background and both buttons are found; binding
    // fails if any of them is missing.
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
   * Null is rejected here so onRateOnStore needs no check.
   */
  public void setRateOnStoreListener(RateOnStoreListener rateOnStoreListener) {
    Preconditions.checkNotNull(rateOnStoreListener);
    this.rateOnStoreListener = rateOnStoreListener;
  }

  public interface RateOnStoreListener {
    void onGiveFeedback();
  }
}
