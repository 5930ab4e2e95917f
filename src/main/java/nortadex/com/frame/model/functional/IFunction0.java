/*
 * Function that takes no arguments and returns a value of type R.
 */
package nortadex.com.frame.model.functional;

public interface IFunction0<R> {
    R call();
}
