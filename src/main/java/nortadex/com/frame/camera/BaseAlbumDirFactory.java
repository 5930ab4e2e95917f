/*
 * Builds the album directory as a dcim subfolder at the root of external storage; the factory uses
 * it below the Froyo API level.
 */
package nortadex.com.frame.camera;

import android.os.Environment;

import java.io.File;

final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

    private static final String CAMERA_DIR = "/dcim/";


    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory()
                + CAMERA_DIR
                + albumName);
    }
}
