/*
 * Callback with a single onFinish method, which TutorialActivity stores through setDelegate.
 */
package nortadex.com.frame.tutorial;

public interface TutorialActivityDelegate
{
  void onFinish();
}
