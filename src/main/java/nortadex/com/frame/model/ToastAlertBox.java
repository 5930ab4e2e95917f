package nortadex.com.frame.model;

import android.widget.Toast;

import nortadex.com.frame.FrameApplication;

public final class ToastAlertBox {

  private ToastAlertBox() {
    throw new AssertionError("No instances");
  }

  public static void longDurationToast(int id) {
    longDurationToast(FrameApplication.resources().getString(id));
  }

  /**
   * Shows a long toast on the application context, so no activity is needed.
   */
  public static void longDurationToast(String message) {
    Toast.makeText(FrameApplication.getInstance(),
      message,
      Toast.LENGTH_LONG).show();
  }

}
