/*
 * Static network checks through the system ConnectivityManager taken from the FrameApplication
 * instance; the private constructor throws, so the class is never instantiated.
 */
package nortadex.com.frame.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import nortadex.com.frame.FrameApplication;

/**
 * Tells whether the device has a connected network, asked through the application context.
 */
public final class ConnectivityProvider {

  private ConnectivityProvider() {
    throw new AssertionError("No instances");
  }

  public static boolean isNetworkAvailable() {
    final ConnectivityManager connectivityManager =
      (ConnectivityManager) FrameApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    // No active network yields null, so both that and a present but unconnected network count as
    // unavailable.
    return activeNetwork != null && activeNetwork.isConnected();
  }

  public static boolean isNetworkInaccessible() {
    return !isNetworkAvailable();
  }

}
