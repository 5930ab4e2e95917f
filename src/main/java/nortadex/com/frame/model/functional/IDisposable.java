/*
 * Contract for objects that release what they hold when disposed.
 */
package nortadex.com.frame.model.functional;

public interface IDisposable {

    public void dispose();

}
