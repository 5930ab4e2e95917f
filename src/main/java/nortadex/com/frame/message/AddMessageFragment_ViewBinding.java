/*
 * ButterKnife view binding for AddMessageFragment. The constructor is reached through
 * ButterKnife.bind in onCreateView. It looks up each of the five views by id in the inflated root
 * and assigns them to the fragment's fields. unbind sets those fields back to null.
 */
package nortadex.com.frame.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class AddMessageFragment_ViewBinding implements Unbinder {
  private AddMessageFragment target;

  public AddMessageFragment_ViewBinding(AddMessageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the expected class; the
    // description string names the field in that error.
    target.mRecipientTextView = Utils.findRequiredViewAsType(source, R.id.recipient_text_view, "field 'mRecipientTextView'", TextView.class);
    target.mAddMessageEditText = Utils.findRequiredViewAsType(source, R.id.add_message_edit_text, "field 'mAddMessageEditText'", EditText.class);
    target.mCounterText = Utils.findRequiredViewAsType(source, R.id.add_message_counter, "field 'mCounterText'", TextView.class);
    target.mNotRequiredText = Utils.findRequiredViewAsType(source, R.id.add_message_not_required, "field 'mNotRequiredText'", TextView.class);
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.add_message_card_background, "field 'mBackgroundImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddMessageFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecipientTextView = null;
    target.mAddMessageEditText = null;
    target.mCounterText = null;
    target.mNotRequiredText = null;
    target.mBackgroundImage = null;
  }
}
