package nortadex.com.frame.albums;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nortadex.com.frame.albums.review.PhotoAlbumStateHolder;

import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Reads the device's images from the MediaStore and groups them into albums by bucket, as the
 * device's gallery does. Images come newest first, so each album's tiles are newest first and the
 * albums come in the order of their newest image.
 */
public final class AlbumsModel {

    /**
     * What {@link #getAlbumsAndTiles(TilesLoadingRequest)} loads.
     */
    public enum TilesLoadingRequest {
        ALL_ALBUMS_WITH_TILES
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_TAKEN + " DESC";

    @NonNull
    private final Context context;

    public AlbumsModel(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Emits, on the io scheduler, a modifiable list of every album that holds images.
     */
    public Single<List<AlbumEntity>> getAlbumsAndTiles(TilesLoadingRequest request) {
        return Single.<List<AlbumEntity>>fromCallable(() -> new ArrayList<>(loadAlbums().values()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Queries on the calling thread.
     *
     * @return the name of the album with the newest image, or
     * {@link PhotoAlbumStateHolder#DEFAULT_ALBUM_NAME} when the device has no images
     */
    @NonNull
    public String getFirstNonEmptyAlbumName() {
        Map<String, AlbumEntity> albums = loadAlbums();
        return albums.isEmpty()
                ? PhotoAlbumStateHolder.DEFAULT_ALBUM_NAME
                : albums.keySet().iterator().next();
    }

    /**
     * Emits, on the io scheduler, the album of that name when it holds images; otherwise the album
     * with the newest image; with no images at all, an empty album of that name.
     */
    public Single<AlbumEntity> getFirstNotEmptyAlbum(@NonNull String albumName) {
        return Single.fromCallable(() -> {
            Map<String, AlbumEntity> albums = loadAlbums();
            if (albums.containsKey(albumName)) {
                return albums.get(albumName);
            }
            return albums.isEmpty()
                    ? new AlbumEntity(albumName, new ArrayList<>())
                    : albums.values().iterator().next();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * @return the albums by name, each with at least one image
     */
    @NonNull
    private Map<String, AlbumEntity> loadAlbums() {
        Map<String, List<ImageTileEntity>> tilesByAlbum = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, SORT_ORDER)) {
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String albumName = cursor.getString(albumColumn);
                List<ImageTileEntity> tiles = tilesByAlbum.get(albumName);
                if (tiles == null) {
                    tiles = new ArrayList<>();
                    tilesByAlbum.put(albumName, tiles);
                }
                tiles.add(new ImageTileEntity(new File(cursor.getString(dataColumn))));
            }
        }

        Map<String, AlbumEntity> albums = new LinkedHashMap<>();
        for (Map.Entry<String, List<ImageTileEntity>> entry : tilesByAlbum.entrySet()) {
            albums.put(entry.getKey(), new AlbumEntity(entry.getKey(), entry.getValue()));
        }
        return albums;
    }
}
