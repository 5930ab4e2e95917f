/*
 * Finds the folder on shared external storage where camera photos are kept, and creates it when
 * needed. getAlbumFolder picks a concrete factory by API level and asks it for the directory named
 * by the album_name string resource. The result comes back as an Optional, which is absent when
 * storage is not mounted or the folder cannot be made.
 */
package nortadex.com.frame.camera;

import android.os.Build;
import android.os.Environment;

import java.io.File;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.model.functional.guava.Optional;

import timber.log.Timber;

public abstract class AlbumStorageDirFactory {

    private static AlbumStorageDirFactory createAlbumFactory() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ?
                new FroyoAlbumDirFactory() :
                new BaseAlbumDirFactory();
    }


    protected abstract File getAlbumStorageDir(String albumName);

    public static Optional<File> getAlbumFolder() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String albumName = FrameApplication.resources().getString(R.string.album_name);

            storageDir = createAlbumFactory().getAlbumStorageDir(albumName);

            if (storageDir != null) {
                // mkdirs returns false both on failure and when the folder already exists, so only
                // a folder that is still missing counts as an error.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Timber.e("Failed to create directory for saving photos taken from camera app");
                        return Optional.absent();
                    }
                }
            }

        } else {
            Timber.e("External storage is not mounted READ/WRITE.");
        }

        return Optional.fromNullable(storageDir);
    }
}
