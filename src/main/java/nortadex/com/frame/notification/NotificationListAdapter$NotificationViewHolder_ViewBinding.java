/*
 * Looks up the four views of a notification row by id and assigns them to the holder's fields,
 * then clears them again on unbind. Each lookup throws, with the field named in the message, if
 * the id is missing or the view has another type.
 */
package nortadex.com.frame.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class NotificationListAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationListAdapter.NotificationViewHolder target;

  public NotificationListAdapter$NotificationViewHolder_ViewBinding(NotificationListAdapter.NotificationViewHolder target,
      View source) {
    this.target = target;

    target.mNotificationCover = Utils.findRequiredViewAsType(source, R.id.fragment_notification_item_cover, "field 'mNotificationCover'", ImageView.class);
    target.mNotificationDescription = Utils.findRequiredViewAsType(source, R.id.fragment_notification_item_description, "field 'mNotificationDescription'", TextView.class);
    target.mNotificationDate = Utils.findRequiredViewAsType(source, R.id.fragment_notification_item_date, "field 'mNotificationDate'", TextView.class);
    target.mNotificationLabel = Utils.findRequiredViewAsType(source, R.id.fragment_notification_item_label, "field 'mNotificationLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationListAdapter.NotificationViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationCover = null;
    target.mNotificationDescription = null;
    target.mNotificationDate = null;
    target.mNotificationLabel = null;
  }
}
