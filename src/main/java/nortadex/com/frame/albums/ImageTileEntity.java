package nortadex.com.frame.albums;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * One image of a device album, shown as a grid tile and previewed in the crop view from its file.
 */
public final class ImageTileEntity {

    @NonNull
    private final File imageFile;

    ImageTileEntity(@NonNull File imageFile) {
        this.imageFile = imageFile;
    }

    @NonNull
    public File getImageFile() {
        return imageFile;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageTileEntity && imageFile.equals(((ImageTileEntity) other).imageFile);
    }

    @Override
    public int hashCode() {
        return imageFile.hashCode();
    }
}
