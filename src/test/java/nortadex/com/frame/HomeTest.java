/*
 * Robolectric tests that drive MainActivity's home screen the way a user would. Each test can
 * grant storage access, seeds the device media store with generated JPEGs through addPhoto,
 * launches the activity, then polls views and dialogs with waitFor before asserting. Photos are
 * grouped by album name, and their date taken decides which album opens first and the order of its
 * thumbnails. The crop preview is reached through cropView, and saved cards are checked by
 * assertJpeg3to2, which reads only the JPEG header.
 */
package nortadex.com.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import device.DeviceMediaStoreProvider;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.albums.picker.AlbumsPickerFragment;
import nortadex.com.frame.albums.review.AlbumReviewFragment;
import nortadex.com.frame.albums.review.CustomUCropView;
import nortadex.com.frame.campaign_selection.CampaignSelectionFragment;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.common.widget.TileWithImageView;

/** Jobs 2 (home), 3 (crop and go on), 4 (other albums) and 5 (camera). */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTheNewestAlbumAndPreviewsTheTappedPhoto() {
        // Trip holds the two newest photos (taken at 2000 and 3000, against Camera's 1000), so
        // home opens Trip rather than Camera.
        grantStorage();
        addPhoto("Camera", 1200, 800, 1000);
        File beach = addPhoto("Trip", 1500, 1000, 2000);
        addPhoto("Trip", 900, 600, 3000);
        MainActivity activity = launch();

        RecyclerView grid = activity.findViewById(R.id.images_grid_view);
        waitFor("Trip's thumbnails", () -> grid.getChildCount() == 2);
        // With storage granted, the button that asks for photo access stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.request_photo_button).getVisibility());
        // The grid lists newest first: child 0 is the photo taken at 3000 and child 1 is beach,
        // taken at 2000, so this tap must preview beach.
        grid.getChildAt(1).performClick();
        waitFor("the tapped photo in the crop view", () -> beach.getPath().equals(cropView().getCropImageView().getImageInputPath()));
    }

    @Test
    public void gridShowsOneSelectedTileAfterScrollingAndIgnoresATapBeforeItsLayout() {
        grantStorage();
        // Ninety photos fill more than two screen heights, so scrolling recycles tile views that
        // have already been bound.
        for (int i = 0; i < 90; i++) {
            addPhoto("Many", 300, 200, 1000 + i);
        }
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.images_grid_view);
        waitFor("the thumbnails", () -> grid.getChildCount() > 0);

        // Selects a tile, scrolls two grid heights down and selects another, then returns; the
        // selection has moved off screen, so no tile shown here may keep its shutter visible.
        grid.getChildAt(0).performClick();
        idle();
        grid.scrollBy(0, 2 * grid.getHeight());
        grid.getChildAt(0).performClick();
        idle();
        grid.scrollBy(0, -2 * grid.getHeight());
        int selected = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.selection_shutter_frame).getVisibility() == View.VISIBLE) {
                selected++;
            }
        }
        assertEquals(0, selected);

        // A swap of the grid's data leaves the tiles without a position until the next layout.
        grid.getAdapter().notifyDataSetChanged();
        // Tapping a tile that has no adapter position yet; the test passes as long as the click
        // and the following idle run without throwing.
        grid.getChildAt(1).performClick();
        idle();
    }

    @Test
    public void withoutStoragePermissionHomeAsksForPhotoAccess() {
        // Storage is never granted here, so launching must request both permissions in the order
        // asserted below and leave the grid empty.
        addPhoto("Camera", 1200, 800, 1000);
        MainActivity activity = launch();

        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.request_photo_button).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.images_grid_view)).getChildCount());
    }

    @Test
    public void nextSavesTheCroppedPhotoInTheAppsAlbumAndOpensCampaignSelection() {
        // choosePhotoAndGoOn comes from the base class; the card image path is read from the
        // CardCreator singleton after it runs.
        MainActivity activity = launch();
        choosePhotoAndGoOn();

        File saved = new File(CardCreator.getInstance().getCardImageLocalUrl());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.album_name));
        // The crop is saved directly in the app-named album under the public Pictures directory.
        assertEquals(album, saved.getParentFile());
        // An 1800 px wide 3:2 JPEG is expected, which is about 1200 px high.
        assertJpeg3to2(saved, 1800);
    }

    @Test
    public void nextSaysWhenTheCropFailsOrThePhotoIsSmall() {
        grantStorage();
        // Both photos are 4:3. Newest first, index 0 is the 360x270 one and index 1 is the 540x405
        // one.
        addPhoto("Camera", 540, 405, 1000);
        addPhoto("Camera", 360, 270, 2000);
        MainActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.images_grid_view);
        waitFor("the thumbnails", () -> grid.getChildCount() == 2);

        // Next before the tapped photo has loaded: the crop fails and the error shows.
        grid.getChildAt(0).performClick();
        // Next is pressed without waiting for the preview bitmap, unlike tapAndNext.
        shadowOf(activity).clickMenuItem(R.id.action_move_next);
        // ProgressDialog extends AlertDialog, so a showing progress dialog is excluded so that
        // only the error dialog counts.
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.unknown_error_msg), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Closing the error is required before the next step waits for a fresh dialog.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The very small one can only go back.
        MaterialDialog blocking = tapAndNext(grid, 0, "Very low resolution");
        // The very-low-resolution dialog hides its negative button, so its positive button is the
        // only way out, and it returns to the review screen.
        assertEquals(View.GONE, blocking.getActionButton(DialogAction.NEGATIVE).getVisibility());
        blocking.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(currentFragment() instanceof AlbumReviewFragment);

        // The small one may be sent anyway, cropped to 3:2.
        MaterialDialog warning = tapAndNext(grid, 1, "Low resolution");
        assertEquals(activity.getString(R.string.send_anyway_text_label), warning.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // Choosing send anyway saves a 540 px wide crop: 540 / 1.5 = 360 px high, from the 540x405
        // photo.
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor("campaign selection", () -> currentFragment() instanceof CampaignSelectionFragment);
        assertJpeg3to2(new File(CardCreator.getInstance().getCardImageLocalUrl()), 540);
    }

    @Test
    public void otherAlbumsListsBothAlbumsAndShowsTheTappedOneAtHome() {
        grantStorage();
        // Camera has two older photos and Trip has the single newest one, so home opens Trip and
        // Camera must be reached through the picker.
        addPhoto("Camera", 1200, 800, 1000);
        addPhoto("Camera", 1200, 800, 2000);
        addPhoto("Trip", 1200, 800, 3000);
        MainActivity activity = launch();
        waitFor("the album's buttons", () -> activity.findViewById(R.id.other_albums_container) != null);

        activity.findViewById(R.id.other_albums_container).performClick();
        waitFor("the album picker", () -> currentFragment() instanceof AlbumsPickerFragment);
        RecyclerView albums = activity.findViewById(R.id.albums_container_grid);
        waitFor("both albums", () -> albums.getChildCount() == 2);
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.album_name_label)).getText().toString());
        assertEquals("Trip", ((TextView) albums.getChildAt(1).findViewById(R.id.album_name_label)).getText().toString());
        // Each album row fills one of its four tiles per photo, up to four: Camera shows 2 tiles
        // and Trip shows 1.
        waitFor("Camera's two tiles", () -> loadedTiles(albums.getChildAt(0)) == 2 && loadedTiles(albums.getChildAt(1)) == 1);

        // Picking Camera returns to the review fragment with Camera's two photos and its name in
        // the header.
        albums.getChildAt(0).performClick();
        waitFor("home", () -> currentFragment() instanceof AlbumReviewFragment);
        RecyclerView grid = activity.findViewById(R.id.images_grid_view);
        waitFor("Camera's thumbnails", () -> grid.getChildCount() == 2);
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.currently_selected_album_name)).getText().toString());
    }

    @Test
    public void withNoPhotosHomeSaysSoAndTheCameraButtonStartsTheCamera() {
        grantStorage();
        MainActivity activity = launch();
        waitFor("the camera button", () -> activity.findViewById(R.id.currently_image_auto_enhance_container) != null);
        // With storage granted but no photos, the empty-album text is visible and the camera
        // button is still offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_no_images).getVisibility());

        activity.findViewById(R.id.currently_image_auto_enhance_container).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The camera is started with the still-image camera action, so no output file is passed.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, camera.getAction());
    }

    /**
     * Grants both permissions on the shadow application, which the activity's permission checks
     * see; it must run before launch to take effect.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a JPEG of the given size and registers it in the album with that date taken; the file
     * is returned so tests can compare paths.
     */
    private static File addPhoto(String album, int width, int height, long dateTaken) {
        File photo = writeJpeg(width, height);
        DeviceMediaStoreProvider.addImage(photo, album, dateTaken);
        return photo;
    }

    /**
     * The crop view is the first child of the preview container, so this works only while home is
     * shown and a photo has been tapped.
     */
    private CustomUCropView cropView() {
        return (CustomUCropView) ((ViewGroup) controller.get().findViewById(R.id.preview_image_container)).getChildAt(0);
    }

    /** Taps the thumbnail, waits for its preview, taps Next and returns the dialog of that title. */
    private MaterialDialog tapAndNext(RecyclerView grid, int position, String title) {
        // Waiting for the view bitmap makes sure the crop has an image before Next, so the
        // resolution check runs rather than the crop failure.
        grid.getChildAt(position).performClick();
        waitFor("the preview", () -> cropView().getCropImageView().getViewBitmap() != null);
        shadowOf(controller.get()).clickMenuItem(R.id.action_move_next);
        // The dialog is matched by its exact title so that an earlier MaterialDialog still held as
        // the latest is not taken for the new one.
        waitFor("the dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Counts how many of an album row's four tiles have a drawable, from 0 to 4.
     */
    private static int loadedTiles(View album) {
        int loaded = 0;
        for (int id : new int[]{R.id.first_tile, R.id.second_tile, R.id.third_tile, R.id.fourth_tile}) {
            if (((TileWithImageView) album.findViewById(id)).getTileImageView().getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }

    private static void assertJpeg3to2(File file, int width) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, so no pixels are allocated and outMimeType, outWidth and
        // outHeight are filled.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(width, bounds.outWidth);
        // A ratio tolerance of 0.01 allows rounding in the height, for example 1800x1199 gives
        // 1.5013.
        assertEquals(1.5, (double) bounds.outWidth / bounds.outHeight, 0.01);
    }
}
