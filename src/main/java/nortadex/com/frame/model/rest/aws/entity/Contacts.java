/*
 * Names a list type for Contact elements; all behavior is ArrayList's.
 */
package nortadex.com.frame.model.rest.aws.entity;

import java.util.ArrayList;

public class Contacts extends ArrayList<Contact> {
}
