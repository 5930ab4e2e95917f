/*
 * Names a list type for Notification elements; all behavior is ArrayList's.
 */
package nortadex.com.frame.model.rest.aws.entity;

import java.util.ArrayList;

public class Notifications extends ArrayList<Notification> {
}
