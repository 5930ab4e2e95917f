/*
 * Names a list type for String ids; all behavior is ArrayList's.
 */
package nortadex.com.frame.model.rest.aws.entity;

import java.util.ArrayList;

public class Ids extends ArrayList<String> {
}
