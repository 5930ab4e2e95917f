/*
 * Lets an enum constant expose a value standing for it, as TokenType does.
 */
package nortadex.com.frame.model.functional;

public interface IEnumAsValue <T> {
    T getValue();
}
