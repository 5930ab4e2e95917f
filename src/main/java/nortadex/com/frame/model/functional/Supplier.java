/*
 * Returns a value of type T on each get call.
 */
package nortadex.com.frame.model.functional;

public interface Supplier<T> {
    T get();
}
