package nortadex.com.frame.notification;

import java.text.SimpleDateFormat;
import java.util.Locale;

import nortadex.com.frame.model.rest.aws.entity.Notification;

/**
 * One notification row as shown in the list: image URL, text and the creation date as text.
 */
public final class NotificationEntity {

  private final String notificationImageUrl;
  private final String notificationText;
  private final String notificationDate;

  private NotificationEntity(String notificationImageUrl, String notificationText, String notificationDate) {
    this.notificationImageUrl = notificationImageUrl;
    this.notificationText = notificationText;
    this.notificationDate = notificationDate;
  }

  /**
   * The date reads like "December 17, 2026"; a missing date gives "".
   */
  public static NotificationEntity from(Notification notification) {
    String date = notification.getCreated() == null
        ? ""
        : new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(notification.getCreated());
    return new NotificationEntity(notification.getImageUrl(), notification.getText(), date);
  }

  public String getNotificationImageUrl() {
    return notificationImageUrl;
  }

  public String getNotificationText() {
    return notificationText;
  }

  public String getNotificationDate() {
    return notificationDate;
  }
}
