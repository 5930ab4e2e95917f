/*
 * Declares an empty public class with no fields or methods.
 */
package nortadex.com.frame.model.electedOfficial;

public class ElectedOfficial {

}
