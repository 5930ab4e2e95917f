/*
 * Shows a full-window translucent dialog whose title text and web-page URL come from the
 * fragment's arguments under TITLE_KEY and BODY_KEY, with an OK button that dismisses it.
 * onCreateDialog builds the dialog, sets its layout, binds the annotated views to the window's
 * decor view, then fills them, so the arguments must be set before the dialog is shown.
 */
package nortadex.com.frame.tos_privacy;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nortadex.com.frame.R;
import nortadex.com.frame.rate.RatePopupDialog;

public class TOSPrivacyDialogFragment extends AppCompatDialogFragment
{
  public static final String TAG = TOSPrivacyDialogFragment.class.getCanonicalName();
  private RatePopupDialog.RatingReceivedListener ratingReceivedListener;
  @BindView(R.id.tos_title) TextView titleView;
  @BindView(R.id.tos_body) WebView bodyView;

  /**
   * Callers put the title string under TITLE_KEY and the URL string passed to loadUrl under
   * BODY_KEY.
   */
  public static final String TITLE_KEY = "TITLEKEY";
  public static final String BODY_KEY = "BODYKEY";

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
  {
    Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    // Make title bar not visible
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    Window window = dialog.getWindow();
    window.setContentView(R.layout.tos_privacy_dialog);
    // Binding must follow setContentView because the views are looked up in the decor view; done
    // earlier, the required ids would not be found.
    ButterKnife.bind(this, window.getDecorView());

    titleView.setText(getArguments().getString(TITLE_KEY));
    // A minimal initial scale with overview mode and a wide viewport starts the page zoomed out to
    // fit its width, and the built-in controls let the user zoom in.
    bodyView.setInitialScale(1);
    bodyView.getSettings().setLoadWithOverviewMode(true);
    bodyView.getSettings().setUseWideViewPort(true);
    bodyView.getSettings().setBuiltInZoomControls(true);
    bodyView.loadUrl(getArguments().getString(BODY_KEY));

    return dialog;
  }

  @OnClick(R.id.tos_ok)
  void onOkTap()
  {
    dismiss();
  }
}
