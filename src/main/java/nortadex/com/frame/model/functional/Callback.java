/*
 * Receives either a result value or a throwable from an operation.
 */
package nortadex.com.frame.model.functional;

public interface Callback<T> {
    void onResult(T value);
    void onException(Throwable t);
}
