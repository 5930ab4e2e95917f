// Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric
// lacks: it answers the app's image queries from image files the run adds.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * In-memory MediaStore images table (content://media/external/images/media). The run adds image
 * files with {@link #addImage(File, String, long)} or {@link #scanFolder(File)}; a query returns
 * the requested columns of every image, in the requested sort order. Selections are not applied:
 * the app makes none.
 */
public final class DeviceMediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String[] COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    private static final List<Map<String, Object>> IMAGES = new ArrayList<>();
    private static long nextId = 1;

    /**
     * Adds one image to the album (bucket) of that name.
     *
     * @param dateTakenMillis date taken, epoch milliseconds; also the date added
     */
    public static synchronized void addImage(File file, String albumName, long dateTakenMillis) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

        Map<String, Object> image = new HashMap<>();
        image.put(MediaStore.Images.Media._ID, nextId++);
        image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, albumName);
        image.put(MediaStore.Images.Media.BUCKET_ID, (long) albumName.hashCode());
        image.put(MediaStore.Images.Media.DATE_TAKEN, dateTakenMillis);
        image.put(MediaStore.Images.Media.DATE_ADDED, dateTakenMillis / 1000);
        image.put(MediaStore.Images.Media.MIME_TYPE, mimeTypeOf(file));
        image.put(MediaStore.Images.Media.WIDTH, (long) bounds.outWidth);
        image.put(MediaStore.Images.Media.HEIGHT, (long) bounds.outHeight);
        IMAGES.add(image);
    }

    /**
     * Adds every image file (jpg, jpeg, png, gif, webp) under the folder, at any depth, as the
     * device's scanner does: each image goes to the album named after its own folder, dated by
     * its last modification.
     */
    public static void scanFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file);
            } else if (mimeTypeOf(file) != null) {
                addImage(file, folder.getName(), file.lastModified());
            }
        }
    }

    /**
     * Forgets every image added so far.
     */
    public static synchronized void clear() {
        IMAGES.clear();
        nextId = 1;
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
                return "image/" + extension;
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }

        List<Map<String, Object>> images;
        synchronized (DeviceMediaStoreProvider.class) {
            images = new ArrayList<>(IMAGES);
        }
        if (sortOrder != null) {
            images.sort(comparatorOf(sortOrder));
        }

        return cursorOf(projection != null ? projection : COLUMNS, images);
    }

    /** The given columns of each row, in order; shared with DeviceContactsProvider. */
    static MatrixCursor cursorOf(String[] columns, List<Map<String, Object>> rows) {
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Map<String, Object> data : rows) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = data.get(columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return MediaStore.Images.Media.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app never writes to the media provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app never writes to the media provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app never writes to the media provider");
    }

    /**
     * An SQL ORDER BY list ("column [ASC|DESC], ...") as a row comparator; nulls sort first, as
     * in SQLite.
     */
    @SuppressWarnings("unchecked")
    private static Comparator<Map<String, Object>> comparatorOf(String sortOrder) {
        Comparator<Map<String, Object>> comparator = (a, b) -> 0;
        for (String term : sortOrder.split(",")) {
            String[] parts = term.trim().split("\\s+");
            Comparator<Map<String, Object>> byColumn = Comparator.comparing(
                    row -> (Comparable<Object>) row.get(parts[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            if (parts.length > 1 && parts[1].equalsIgnoreCase("DESC")) {
                byColumn = byColumn.reversed();
            }
            comparator = comparator.thenComparing(byColumn);
        }
        return comparator;
    }
}
