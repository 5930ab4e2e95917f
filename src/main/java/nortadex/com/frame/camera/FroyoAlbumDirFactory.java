/*
 * Places the album directory inside the platform's shared public Pictures folder; the factory
 * chooses it on Froyo and later API levels.
 */
package nortadex.com.frame.camera;

import android.os.Environment;

import java.io.File;

final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
    }
}
