package nortadex.com.frame.albums;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * A device album (a MediaStore bucket) with its images, newest first. Two albums are equal when
 * they have the same name and the same tiles in the same order, so a re-query that finds nothing
 * new gives an equal album.
 */
public final class AlbumEntity {

    @NonNull
    private final String name;
    @NonNull
    private final List<ImageTileEntity> tiles;

    AlbumEntity(@NonNull String name, @NonNull List<ImageTileEntity> tiles) {
        this.name = name;
        this.tiles = Collections.unmodifiableList(tiles);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public List<ImageTileEntity> getTiles() {
        return tiles;
    }

    /**
     * @return the newest tiles, at most count of them
     */
    @NonNull
    public List<ImageTileEntity> getTiles(int count) {
        return tiles.subList(0, Math.min(count, tiles.size()));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AlbumEntity)) {
            return false;
        }
        AlbumEntity album = (AlbumEntity) other;
        return name.equals(album.name) && tiles.equals(album.tiles);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + tiles.hashCode();
    }
}
