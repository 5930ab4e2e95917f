/*
 * Contract to attach an object to data and detach it again.
 */
package nortadex.com.frame.model.functional;

public interface IDataBindable<T> {
    public void bind(T data);
    public void unbind();
}
