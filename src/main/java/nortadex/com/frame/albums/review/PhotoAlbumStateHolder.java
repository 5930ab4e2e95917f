/*
 * Stores the chosen album name, the last tapped image position and an enhance flag in shared
 * preferences through a single enum instance. Each write is committed synchronously, and changing
 * the album name resets the saved position. clearState resets the position and the enhance flag
 * together with the fragment's static matrix state, but leaves the album name unchanged.
 */
package nortadex.com.frame.albums.review;

import android.content.SharedPreferences;

import nortadex.com.frame.FrameApplication;

public enum PhotoAlbumStateHolder {
  Instance;

  public static final String DEFAULT_ALBUM_NAME = "Camera";

  private static final String KEY_ALBUM_NAME = "KEY_ALBUM_NAME";
  private static final String KEY_IMAGE_POS = "KEY_IMAGE_POS";
  private static final String KEY_IMAGE_ENHANCE = "KEY_IMAGE_ENHANCE";
  private static final int DEFAULT_IMAGE_POSITION = 0;

  /**
   * The preferences are read once, when the enum constant is created, from the application's
   * shared instance.
   */
  private final SharedPreferences sharedPreferences = FrameApplication.sharedPrefs();

  public void clearState() {
    setLastClickedImagePosition(DEFAULT_IMAGE_POSITION);
    setImageEnhance(false);
    // This static field lives on the fragment and not in preferences, so its reset lasts only for
    // the life of the process.
    AlbumReviewFragment.sImageMatrixState = AlbumReviewFragment.DEFAULT_MATRIX_STATE;
  }

  public void setAlbumName(String albumName) {
    // The old name is read before it is overwritten so the two can be compared. albumName must be
    // non-null because equals is called on it.
    String previousAlbumName = getAlbumName();
    sharedPreferences.edit().putString(KEY_ALBUM_NAME, albumName).commit();

    // When album name changes, reset the image position
    if (!albumName.equals(previousAlbumName)) {
      // Switching from "Camera" to another name stores position 0. Setting the same name again
      // keeps the saved position.
      sharedPreferences.edit().putInt(KEY_IMAGE_POS, DEFAULT_IMAGE_POSITION).commit();
    }
  }

  public String getAlbumName() {
    // When nothing is stored this returns an empty string, not DEFAULT_ALBUM_NAME.
    return sharedPreferences.getString(KEY_ALBUM_NAME, "");
  }

  void setLastClickedImagePosition(int position) {
    sharedPreferences.edit().putInt(KEY_IMAGE_POS, position).commit();
  }

  int getLastClickedImagePosition() {
    return sharedPreferences.getInt(KEY_IMAGE_POS, DEFAULT_IMAGE_POSITION);
  }

  void setImageEnhance(boolean enhance) {
    sharedPreferences.edit().putBoolean(KEY_IMAGE_ENHANCE, enhance).commit();
  }

  boolean isEnhanceImage() {
    return sharedPreferences.getBoolean(KEY_IMAGE_ENHANCE, false);
  }
}
