/*
 * Finds the notification RecyclerView and the no-result text in the fragment layout and assigns
 * them to the fragment's fields; unbind clears both and may run only once, a second call throwing
 * IllegalStateException.
 */
package nortadex.com.frame.notification;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class NotificationListFragment_ViewBinding implements Unbinder {
  private NotificationListFragment target;

  public NotificationListFragment_ViewBinding(NotificationListFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, with the field named in the message.
    target.mNotificationList = Utils.findRequiredViewAsType(source, R.id.fragment_notification_list, "field 'mNotificationList'", RecyclerView.class);
    target.mNoResult = Utils.findRequiredViewAsType(source, R.id.fragment_notification_no_result, "field 'mNoResult'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationList = null;
    target.mNoResult = null;
  }
}
