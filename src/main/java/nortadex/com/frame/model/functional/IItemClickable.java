/*
 * Callback that is given the item that was clicked.
 */
package nortadex.com.frame.model.functional;

public interface IItemClickable<T> {
    void itemClick(T item);
}
