/*
 * Looks up the support fragment's verify button and container in the inflated view, assigns them
 * to its fields and routes button clicks to resendVerificationEmail; unbind undoes all of it.
 */
package nortadex.com.frame.support;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class SupportFragment_ViewBinding implements Unbinder {
  private SupportFragment target;

  private View view2131296957;

  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    this.target = target;

    View view;
    // One view serves as both the button field and the click source, so a missing or wrong-typed
    // view throws here with both names in the message.
    view = Utils.findRequiredView(source, R.id.verify_email_button, "field 'verifyEmailButton' and method 'resendVerificationEmail'");
    target.verifyEmailButton = Utils.castView(view, R.id.verify_email_button, "field 'verifyEmailButton'", AppCompatButton.class);
    view2131296957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendVerificationEmail();
      }
    });
    target.mSupportContainer = Utils.findRequiredViewAsType(source, R.id.support_container, "field 'mSupportContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SupportFragment target = this.target;
    // Works on a local copy after nulling this.target; calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyEmailButton = null;
    target.mSupportContainer = null;

    view2131296957.setOnClickListener(null);
    view2131296957 = null;
  }
}
