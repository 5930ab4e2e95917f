/*
 * Holds the album list that the grid adapter and its delegates read by position, giving them a
 * count and a lookup by index.
 */
package nortadex.com.frame.albums.picker;

import androidx.annotation.NonNull;

import java.util.List;

import nortadex.com.frame.albums.AlbumEntity;
import nortadex.com.frame.util.AppUtils;

/**
 * ModelEntity for {@link AlbumsGridAdapter}.
 */

@SuppressWarnings("WeakerAccess")
final class AlbumsDataModel {

    @NonNull
    private final List<AlbumEntity> albums;

    AlbumsDataModel(@NonNull List<AlbumEntity> albums) {
        this.albums = AppUtils.safeCopyAsList(albums);
    }

    int getAlbumsCount() {
        return albums.size();
    }

    /**
     * Positions must lie between zero and getAlbumsCount() minus one, or the list lookup throws
     * IndexOutOfBoundsException.
     */
    AlbumEntity getAlbumAtPosition(int position) {
        return albums.get(position);
    }

}
