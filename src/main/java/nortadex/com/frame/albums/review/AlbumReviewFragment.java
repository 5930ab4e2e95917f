/*
 * Lets the user pick a photo from an on-device album, frame it in an embedded uCrop gesture view
 * locked to a 3:2 ratio, then crop it to a JPEG, check its resolution and move on to campaign
 * selection. Storage permission gates the album query, which is re-run with growing delays and
 * fills the thumbnail grid; selecting a tile rebuilds the preview. The preview's zoom and pan
 * matrix is kept in a static array on pause and re-applied through a posted runnable once a
 * reloaded image finishes loading. The isProcessingImage flag blocks a second crop while one is
 * running. Helpers for an email verification reminder and a support mail intent are also held
 * here.
 */
package nortadex.com.frame.albums.review;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.albums.AlbumEntity;
import nortadex.com.frame.albums.AlbumsModel;
import nortadex.com.frame.albums.ImageTileEntity;
import nortadex.com.frame.camera.CameraImagesHelper;
import nortadex.com.frame.camera.CameraImagesHelper.ImageProcessingResult;
import nortadex.com.frame.camera.CameraImagesHelper.ImageResolution;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.credits.CreditCounter;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.model.rest.response.ResendVerificationEmailResponse;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.storage.DeviceIdentifierManager;
import nortadex.com.frame.summary.DeliverySummaryFragment;
import nortadex.com.frame.util.ErrorUtils;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Subscriptions made here are handed to addToDisposablePool, inherited from BaseFragment, rather
 * than held in fields of this class.
 */
public final class AlbumReviewFragment extends BaseFragment {

    public static final String TAG = AlbumReviewFragment.class.getCanonicalName();

    //NOTE: The current work with image is based on:
    //1) 3x2 ratio by default
    //2) JPEG format of saved cropped images
    //3) Auto-enhance settings

    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 23;
    /**
     * Column count for the GridLayoutManager built in initThumbnailsGrid.
     */
    private static final int DEFAULT_GRID_COLUMNS_COUNT = 4;
    /**
     * The same format is used both as the uCrop option in advancedConfig and as the argument to
     * cropAndSaveImage in processImage.
     */
    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    /**
     * Quality 100 on the JPEG encoder, passed alongside DEFAULT_COMPRESS_FORMAT in both places it
     * is used.
     */
    private static final int DEFAULT_COMPRESS_QUALITY = 100;
    /**
     * Requested together, but only the first grant result, for READ_EXTERNAL_STORAGE, is examined
     * in onRequestPermissionsResult.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Together with IMAGE_HEIGHT_PORTION gives the 3:2 target passed to UCrop.withAspectRatio,
     * read back in processOptions as 3 / 2 = 1.5.
     */
    private static final int IMAGE_WIDTH_PORTION = 3;
    private static final int IMAGE_HEIGHT_PORTION = 2;
    /**
     * Milliseconds for the image-to-crop-bounds animation; processOptions falls back to 500 only
     * when the extra is missing.
     */
    private static final int CROP_BOUNDS_ANIMATION_DURATION = 300;
    /**
     * Contrast scales each RGB channel and brightness is added to it by
     * changeBitmapContrastBrightness; a contrast of 1 leaves the scale unchanged.
     */
    private static final float DEFAULT_IMAGE_CONTRAST = 1f;
    /**
     * Default pass adds 15 to each channel: a red value of 100 becomes 115.
     */
    private static final float DEFAULT_IMAGE_BRIGHTNESS = 15f;
    private static final float AUTO_ENHANCE_IMAGE_CONTRAST = 1f;
    /**
     * Auto-enhance subtracts 15 from each channel: a red value of 100 becomes 85, and 10 clamps to
     * 0.
     */
    private static final float AUTO_ENHANCE_IMAGE_BRIGHTNESS = -15f;
    /**
     * Key in the activity's private preferences that records the guide dialog as already shown.
     */
    private static final String SHARED_PREF_ID_GUIDE_MODAL = "isGuideModalDialogShowed";

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    @NonNull
    private final Handler handler = new Handler();
    @NonNull
    private final Runnable  restoreImageMatrixStateRunnable = new Runnable() {
        @Override
        public void run() {
            Matrix matrix = new Matrix();
            matrix.setValues(sImageMatrixState);
            cropView.getCropImageView().setImageMatrix(matrix);
            if (PhotoAlbumStateHolder.Instance.isEnhanceImage()) {
                changeAutoEnhance(true);
            }
        }
    };

    /**
     * Shared by every instance of this fragment, so the last zoom and pan outlive a recreated
     * fragment; the array is replaced rather than written into, which keeps DEFAULT_MATRIX_STATE
     * unchanged.
     */
    static float[] sImageMatrixState;

    /**
     * The 3x3 identity in row-major order; applyMatrixToSelectedImage compares against it to skip
     * a restore that would change nothing.
     */
    static final float[] DEFAULT_MATRIX_STATE = new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1};

    static {
        // Starts as the identity reference itself, so the first preview does no restore.
        sImageMatrixState = DEFAULT_MATRIX_STATE;
    }

    /**
     * Created in initThumbnailsGrid; also asked for the selected tile when album data arrives.
     */
    private ThumbnailsGridAdapter imagesAdapter;
    private AlbumsModel albumsModel;
    /**
     * Null until the first preview, then replaced by a new view on each previewImage call.
     */
    private CustomUCropView cropView;
    /**
     * Set when a crop starts and cleared by its completion, by unsubscription, by onResume and by
     * the resolution dialog buttons.
     */
    private boolean isProcessingImage = false;
    /**
     * Dismissed in both onPause and onStop so it does not outlive the visible page.
     */
    private MaterialDialog emailVerificationDialog;
    /**
     * Built once per view in onCreateView and shown or dismissed around each crop.
     */
    private ProgressDialog imageProcessingDialog;
    /**
     * Albums views
     */
    @BindView(R.id.request_photo_button)
    TextView mRequestPermissionPhoto;
    @BindView(R.id.images_grid_view)
    RecyclerView imagesGridView;
    @BindView(R.id.preview_image_container)
    ViewGroup previewImageContainerView;
    @BindView(R.id.album_no_images)
    TextView noImagesOverlay;
    /**
     * Not bound by ButterKnife; showOtherAlbumsView assigns this and autoEnhanceTitle each time it
     * inflates the overlay, so they point at the newest overlay.
     */
    ImageView autoEnhanceIcon;
    TextView autoEnhanceTitle;
    @BindView(R.id.root_view)
    ViewGroup pageRootView;

    /**
     * Instances are made through createAlbumFragment.
     */
    public AlbumReviewFragment() {
        // Required empty public constructor
    }

    /**
     * @return new instance of {@link AlbumReviewFragment}
     */
    public static AlbumReviewFragment createAlbumFragment() {
        return new AlbumReviewFragment();
    }

    /**
     * Tapping the request button repeats the same permission request as onCreateView; the answer
     * arrives in onRequestPermissionsResult.
     */
    @OnClick(R.id.request_photo_button)
    void requestPhotoAccess() {
        requestPermissions(REQUIRED_PERMISSIONS, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    @Nullable
    @Override
    protected String getPageName() {
        return getString(R.string.send_a_frame);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the next action does
        // not appear.
        setHasOptionsMenu(true);

        // Built with the application instance, not the activity.
        albumsModel = new AlbumsModel(FrameApplication.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int layout;
        Configuration configuration = getActivity().getResources().getConfiguration();
        // Screens shorter than 650dp use the standard layout: 600dp gives review_album_page, 700dp
        // gives review_album_page_alternative.
        if (configuration.screenHeightDp < 650) {
            layout = R.layout.review_album_page;
        } else {
            layout = R.layout.review_album_page_alternative;
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(layout, container, false);
        // Binding has to come first because initThumbnailsGrid uses imagesGridView.
        ButterKnife.bind(this, view);
        initThumbnailsGrid();

        // Only READ_EXTERNAL_STORAGE is checked here; when already granted, thumbnails are loaded
        // by onStart instead.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(REQUIRED_PERMISSIONS, PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

        FrameApplication.trackSimpleStatisticEvent("Homescreen", "screen appeared");
        //This message should only be shown on first app run
        showGuideModalDialog();
        // Needs the context, so it is created here rather than in onCreate.
        imageProcessingDialog = createPreparingImageDialog();

        return view;
    }

    private ProgressDialog createPreparingImageDialog() {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(getString(R.string.image_preparing));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    /**
     * Replaces the view's background with an opaque black-to-white top-to-bottom gradient with
     * square corners.
     */
    public void setBackgroundGradient(View view){
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFF000000,0xFFFFFFFF});
        gradient.setCornerRadius(0f);
        view.setBackground(gradient);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the page refetches credits if needed and
        // resubscribes the album query.
        preloadAvailableCredits();
        showAlbumThumbnails();
    }

    private void preloadAvailableCredits() {
        // Fetches only when the counter holds no value; the fetched count is only logged here.
        if (CreditCounter.Instance.getCredits().isAbsent()) {
            addToDisposablePool(CreditCounter.Instance.fetchFreshCreditsCount()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<Integer>() {
                                @Override
                                public void onNext(Integer credits) {
                                    Log.d(TAG, "Credit counter value successfully loaded CC_val = " + credits);
                                }
                                @Override
                                public void onError(Throwable error) {
                                    Log.e(TAG, getString(R.string.credits_fetch_error_msg), error);
                                    // A failed fetch is logged and reported to Crashlytics without
                                    // any message to the user.
                                    FirebaseCrashlytics.getInstance().recordException(error);
                                }
                            })
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the guard here lets the user crop again after returning from a later page; the
        // resolution dialog's back button calls onResume for the same effect.
        isProcessingImage = false;
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_home));
        }
        setupToolbar();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        // clearOptionsMenu from the base class runs before this page's action bar menu is inflated
        // into the same menu.
        clearOptionsMenu();
        inflater.inflate(R.menu.action_bar_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean isHandled;
        // Only the next action is handled; returning false for anything else leaves it to other
        // handlers.
        switch (item.getItemId()) {
            case R.id.action_move_next:
                prepareImageAndMoveNext();
                isHandled = true;
                break;
            default:
                isHandled = false;
        }

        return isHandled;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Copies the current matrix into a new nine-value array so the identity array shared with
        // DEFAULT_MATRIX_STATE is never overwritten.
        if (cropView != null) {
            float[] newState = new float[sImageMatrixState.length];
            cropView.getCropImageView().getImageMatrix().getValues(newState);
            sImageMatrixState = newState;
        }

        if (emailVerificationDialog != null) {
            emailVerificationDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (emailVerificationDialog != null) {
            emailVerificationDialog.dismiss();
        }

        if (imageProcessingDialog != null) {
            imageProcessingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty result array, as when the request is interrupted, counts as denied.
                final boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                onHandlePermissionResult(isGranted);
                break;
        }
    }

    /**
     * Executes work depending on permission result
     *
     * @param isGranted indicates is read external storage permission granted or not
     */
    public void onHandlePermissionResult(boolean isGranted) {
        if (isGranted) {
            DeviceIdentifierManager.validateFirstTimeOpen();
            FrameApplication.trackSimpleStatisticEvent("Homescreen", "allow access to photos tap");

            // Loads thumbnails from here only while attached and while the base class's
            // subscription accumulator exists and reports fresh.
            if (isAdded() && rxSubscriptionsAccumulator != null
                    && rxSubscriptionsAccumulator.isFresh()) {
                showAlbumThumbnails();
            }

        } else {
            FrameApplication.trackSimpleStatisticEvent("Homescreen", "denied photos permission");
        }
    }

    /**
     * Thumbnail loading is gated on WRITE_EXTERNAL_STORAGE, which is requested together with the
     * read permission.
     */
    private boolean checkIsPhotoRequestGranted() {
        return ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the drawer toggle with the hamburger icon, colours the toolbar, hides home and up, and
     * invalidates the menu so onCreateOptionsMenu runs again.
     */
    private void setupToolbar() {
        ((MainActivity) getActivity()).getToggle().setDrawerIndicatorEnabled(true);

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger_menu);
        ((MainActivity) getActivity()).getToolbarView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        getActivity().invalidateOptionsMenu();

    }

    private void initThumbnailsGrid() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                DEFAULT_GRID_COLUMNS_COUNT);
        imagesGridView.setLayoutManager(layoutManager);
        // The adapter starts with the last clicked position kept in PhotoAlbumStateHolder, so the
        // selection survives leaving the page.
        imagesAdapter = new ThumbnailsGridAdapter(PhotoAlbumStateHolder.Instance.getLastClickedImagePosition(),
                new ThumbnailsGridAdapter.OnImageItemClickListener() {
                    @Override
                    public void onImageItemClicked(ImageTileEntity imageTile) {
                        // Resetting to the identity before previewImage means the new image's
                        // onLoadComplete sees the default and skips the restore, and enhancement
                        // is cleared so the new image starts unfiltered.
                        sImageMatrixState = DEFAULT_MATRIX_STATE;
                        previewImage(imageTile.getImageFile());
                        PhotoAlbumStateHolder.Instance.setImageEnhance(false);
                    }
                }
        );

        imagesGridView.setAdapter(imagesAdapter);
        imagesGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // On each scroll the adapter is asked whether the visible range, first to last
                // visible position, is its selection window, and if so the selected tile is
                // highlighted again.
                if (imagesAdapter.isSelectionWindow(layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition())) {
                    imagesAdapter.highlightLastlySelectedTile();
                }
            }
        });
    }

    private void applyMatrixToSelectedImage() {
        // Arrays.equals compares values, so a saved matrix equal to the identity also skips the
        // restore.
        if (!Arrays.equals(DEFAULT_MATRIX_STATE, sImageMatrixState)) {
            //Remove callbacks from the queue to be sure that runnable will run only one time
            handler.removeCallbacks(restoreImageMatrixStateRunnable);
            // Posting after removing callbacks leaves at most one pending restore; it runs on a
            // later loop pass, after the load callback has returned.
            handler.post(restoreImageMatrixStateRunnable);
        }
    }

    private void showAlbumThumbnails() {
        final boolean isPhotoRequestGranted = checkIsPhotoRequestGranted();
        if (isPhotoRequestGranted) {
            mRequestPermissionPhoto.setVisibility(View.GONE);
            String lastSelectedAlbumName = PhotoAlbumStateHolder.Instance.getAlbumName();
            // An empty stored name falls back to the model's first non-empty album; this fallback
            // is kept only in the local variable, not in the state holder.
            if ("".equals(lastSelectedAlbumName)) {
                lastSelectedAlbumName = albumsModel.getFirstNonEmptyAlbumName();
            }

            // Range 1..3 yields delays of 2, 4 and 8 seconds, so the query runs four times, each
            // repeat waiting that long after the previous run completes; distinctUntilChanged
            // drops albums equal to the last one so the grid is not rebuilt for nothing.
            addToDisposablePool(
                    //Re-query the album a few times with growing delays (2, 4, 8 seconds)
                    albumsModel.getFirstNotEmptyAlbum(lastSelectedAlbumName)
                            .toObservable()
                            .repeatWhen(observable -> observable.zipWith(Observable.range(1, 3),
                                    (n, i) -> (int) Math.pow(2, i))
                                    .flatMap(delay -> Observable.timer(delay, TimeUnit.SECONDS)))
                            .distinctUntilChanged(AlbumEntity::equals)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<AlbumEntity>() {
                                @Override
                                public void onNext(AlbumEntity albumEntity) {
                                    // The adapter's data is swapped first so the empty check and
                                    // the selected-tile lookup both see the new tiles.
                                    imagesAdapter.swapData(albumEntity.getTiles());
                                    //Modify UI according to new type of content.
                                    updatePickerAreaUI(imagesAdapter.isDataEmpty());

                                    // With a selected tile its image is previewed, which also adds
                                    // the album overlay. With none, only the overlay is shown, in
                                    // place of any earlier one.
                                    imagesAdapter.getCurrentlySelectedImageEntity()
                                            .doOnPresent(imageTileEntity -> previewImage(imageTileEntity.getImageFile()))
                                            .doOnAbsent(() -> {
                                                previewImageContainerView.removeAllViews();
                                                showOtherAlbumsView(previewImageContainerView);
                                            });
                                }

                                @Override
                                public void onError(Throwable error) {
                                    // After an error Rx ends the subscription, so no more repeats
                                    // follow; the grid is cleared and a toast is shown.
                                    Log.e(TAG, "Error while loading album thumbnails", error);
                                    imagesAdapter.clearData();
                                    Toast.makeText(getActivity(), "Sorry could not load photos at the moment.",
                                            Toast.LENGTH_LONG).show();
                                }
                            })
            );
        }
    }

    /**
     * Inflates the album and action overlay and adds it to the container anchored bottom-right,
     * full width and wrap height; each call adds a new overlay, and both callers clear the
     * container first.
     */
    private void showOtherAlbumsView(ViewGroup previewImageContainerView) {
        LinearLayout otherAlbumsLayout = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.preview_image_album_name_layout, previewImageContainerView, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        autoEnhanceIcon = otherAlbumsLayout.findViewById(R.id.currently_image_auto_enhance_icon);
        autoEnhanceTitle = otherAlbumsLayout.findViewById(R.id.currently_image_auto_enhance_title);

        LinearLayout otherAlbumsView = otherAlbumsLayout.findViewById(R.id.other_albums_container);
        LinearLayout autoEnhanceView = otherAlbumsLayout.findViewById(R.id.currently_image_auto_enhance_container);

        // Tapping this container starts the still-image camera action; startActivity throws
        // ActivityNotFoundException if no app handles it.
        autoEnhanceView.setOnClickListener(view -> {
            Intent cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            startActivity(cameraIntent);
        });

        // The albums button records a statistic and navigates to the album selection route.
        otherAlbumsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameApplication.trackSimpleStatisticEvent("Homescreen", "albums button tap");
                AppNavigator.instance().navigate(FrameRoute.SELECT_ALBUM, getActivity());
            }
        });

        //Consume clicks on the bottom buttons container
        final ViewGroup bottomButtonsContainer = pageRootView.findViewById(R.id.bottom_buttons_container);
        // Setting any click listener makes the container clickable, so taps on it stop there
        // instead of reaching views underneath.
        bottomButtonsContainer.setOnClickListener(view -> {
            //NOP
        });

        //Update current album name
        TextView albumName = pageRootView.findViewById(R.id.currently_selected_album_name);
        // Shows the stored album name, which stays empty when the album came from the fallback in
        // showAlbumThumbnails.
        albumName.setText(PhotoAlbumStateHolder.Instance.getAlbumName());
        // Added last, so the overlay draws above the crop view in the container.
        previewImageContainerView.addView(otherAlbumsLayout, params);
    }

    /**
     * Each call filters the bitmap already shown, so passes stack: auto-enhance then default takes
     * a channel of 100 to 85 and back to 100, clamping aside.
     */
    private void changeAutoEnhance(boolean isEnhance) {
        //Don't do auto-enhance for empty image crop views
        if (cropView == null) {
            return;
        }

        // No bitmap means the image has not loaded yet, so there is nothing to filter.
        if (cropView.getCropImageView().getViewBitmap() == null) {
            return;
        }

        if (isEnhance) {
            cropView.getCropImageView().setImageBitmap(
                    changeBitmapContrastBrightness(cropView.getCropImageView().getViewBitmap(),
                            AUTO_ENHANCE_IMAGE_CONTRAST, AUTO_ENHANCE_IMAGE_BRIGHTNESS));
        } else {
            autoEnhanceIcon.setImageResource(R.drawable.ic_enhance_disabled);
            cropView.getCropImageView().setImageBitmap(
                    changeBitmapContrastBrightness(cropView.getCropImageView().getViewBitmap(),
                            DEFAULT_IMAGE_CONTRAST, DEFAULT_IMAGE_BRIGHTNESS));
        }
    }

    //This method is used in order to do auto-enhance work in the proper way
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness)
    {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });

        // Drawing a recycled bitmap throws, so null is returned instead; callers pass the result
        // straight to setImageBitmap.
        if (bmp.isRecycled()) {
            return null;
        }

        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return ret;
    }


    /**
     * Responsible for visibility of the picker views
     *
     * @param isEmpty indicates if adapter has empty dataset and user can't pick image
     */
    private void updatePickerAreaUI(boolean isEmpty) {
        // Exactly one of the no-images overlay and the grid is visible at a time.
        noImagesOverlay.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        imagesGridView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    private void orientationBasedUI(int orientation) {
    }

    /**
     * Only the extras of the uCrop intent are copied, since no activity is launched;
     * processOptions and previewImage read the options and output URI from them. An IOException
     * from creating the output file reaches the catch in previewImage.
     */
    private Intent createUCropIntent(File selectedFile) throws IOException {
        Uri fileImageUri = Uri.fromFile(selectedFile);
        // The crop output goes to a fresh file from CameraImagesHelper.createImageFile, separate
        // from the source photo.
        UCrop crop = UCrop.of(fileImageUri, Uri.fromFile(CameraImagesHelper.createImageFile()));
        crop.withAspectRatio(IMAGE_WIDTH_PORTION, IMAGE_HEIGHT_PORTION);

        crop = advancedConfig(crop);

        Intent newIntent = new Intent();
        newIntent.putExtras(crop.getIntent(getActivity()).getExtras());
        return newIntent;
    }

    /**
     * Fills the uCrop option extras that processOptions reads back; freestyle crop is off so the
     * 3:2 frame cannot be resized.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(DEFAULT_COMPRESS_FORMAT);
        options.setCompressionQuality(DEFAULT_COMPRESS_QUALITY);
        options.setFreeStyleCropEnabled(false);
        options.setImageToCropBoundsAnimDuration(CROP_BOUNDS_ANIMATION_DURATION);
        options.setShowCropGrid(false);
        options.setCropGridStrokeWidth(1);
        options.setCropGridColor(-1);
        options.setCropFrameStrokeWidth(8);
        options.setCropFrameColor(ContextCompat.getColor(getContext(), R.color.uCrop_custom_frame_color));
        options.setDimmedLayerColor(ContextCompat.getColor(getContext(), R.color.uCrop_dimmed_layer_color));
        options.setCropGridColumnCount(2);
        options.setCropGridRowCount(2);
        // Lets the user zoom up to ten times the initial scale.
        options.setMaxScaleMultiplier(10);
        return uCrop.withOptions(options);
    }

    /**
     * Cancels any pending restore, builds a fresh crop view, configures it from the uCrop extras
     * and starts loading the file; any exception leaves a toast and a log entry instead of a
     * preview.
     */
    private void previewImage(File file) {
        try {
            // Removing the pending restore before cropView is replaced stops it running against
            // the new view before that view's image has loaded.
            handler.removeCallbacks(restoreImageMatrixStateRunnable);

            cropView = inflateAndInitPreviewView();
            Intent uCropIntent = createUCropIntent(file);
            processOptions(uCropIntent, cropView);
            Uri outputUri = uCropIntent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            // The image loads asynchronously; onLoadComplete then restores the saved matrix
            // through applyMatrixToSelectedImage.
            cropView.getCropImageView().setImageUri(Uri.fromFile(file), outputUri);

            cropView.getCropImageView().setTransformImageListener(new TransformImageView.TransformImageListener() {
                @Override
                public void onRotate(float currentAngle) {
                    //NOP
                }

                @Override
                public void onScale(float currentScale) {
                    //NOP
                }

                @Override
                public void onLoadComplete() {
                    applyMatrixToSelectedImage();
                }

                @Override
                public void onLoadFailure(@NonNull Exception e) {
                    //NOP
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.cant_preview_selected_thumbnail, Toast.LENGTH_LONG).show();
            Timber.e(e, "");
        }
    }

    private CustomUCropView inflateAndInitPreviewView() {
        //Remove previous children - we need to have only 1 gesture crop view!
        previewImageContainerView.removeAllViews();
        // Inflated with the container as parent only for layout parameters, then added with
        // explicit full-size parameters.
        CustomUCropView newView = (CustomUCropView) LayoutInflater.from(getActivity())
                .inflate(R.layout.ucrop_view_layout, previewImageContainerView, false);
        final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        previewImageContainerView.addView(newView, params);
        // The overlay is re-added after the crop view so it stays on top.
        showOtherAlbumsView(previewImageContainerView);
        return newView;
    }

    /**
     * Applies uCrop option extras to the embedded view, using a default for any extra that is
     * absent.
     */
    private void processOptions(@NonNull Intent intent, CustomUCropView uCropView) {
        final GestureCropImageView cropImageView = uCropView.getCropImageView();

        // Gestures options
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(true);
        // End of gestures options


        final OverlayView overlayView = uCropView.getOverlayView();
        cropImageView.setMaxBitmapSize(intent.getIntExtra(UCrop.Options.EXTRA_MAX_BITMAP_SIZE, 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra(UCrop.Options.EXTRA_MAX_SCALE_MULTIPLIER, 10f));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra(UCrop.Options.EXTRA_IMAGE_TO_CROP_BOUNDS_ANIM_DURATION, 500));
        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, true));

        overlayView.setDimmedColor(intent.getIntExtra(UCrop.Options.EXTRA_DIMMED_LAYER_COLOR, getResources().getColor(R.color.ucrop_color_default_dimmed)));
        overlayView.setShowCropFrame(intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true));
        overlayView.setCropFrameColor(intent.getIntExtra(UCrop.Options.EXTRA_CROP_FRAME_COLOR, getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra(UCrop.Options.EXTRA_CROP_FRAME_STROKE_WIDTH, getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        // The grid stays hidden whatever the extras say, matching setShowCropGrid(false) in
        // advancedConfig.
        overlayView.setShowCropGrid(false);
        overlayView.setCropGridRowCount(intent.getIntExtra(UCrop.Options.EXTRA_CROP_GRID_ROW_COUNT, 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra(UCrop.Options.EXTRA_CROP_GRID_COLUMN_COUNT, 2));
        overlayView.setCropGridColor(intent.getIntExtra(UCrop.Options.EXTRA_CROP_GRID_COLOR, getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(intent.getIntExtra(UCrop.Options.EXTRA_CROP_GRID_STROKE_WIDTH, getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));


        // With the 3 and 2 set by createUCropIntent the target ratio is 3 / 2 = 1.5; a list entry
        // chosen by index is the fallback and 0f the last resort.
        float aspectRatioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float aspectRatioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        // These two extras are read by their literal key strings.
        int aspectRatioSelectedByDefault = intent.getIntExtra("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("com.yalantis.ucrop.AspectRatioOptions");

        if (aspectRatioX > 0 && aspectRatioY > 0) {
            cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else if (aspectRatioList != null && aspectRatioSelectedByDefault < aspectRatioList.size()) {
            cropImageView.setTargetAspectRatio(
                    aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioX() /
                            aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioY());
        } else {
            cropImageView.setTargetAspectRatio(0f);
        }

        // createUCropIntent sets no maximum result size, so both read 0 and the limit is left
        // unset.
        int maxSizeX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxSizeY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);

        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        }
    }

    /**
     * Crop image and move user to the next page
     */
    private void prepareImageAndMoveNext() {

        // A second tap on next while a crop runs is ignored rather than starting another.
        if (isProcessingImage) {
            Log.d(TAG, "Skipping image processing request - already in the processing state");
            return;
        }

        // The flag is set and the spinner shown on subscribe, and both are reset when the single
        // succeeds or fails; the flag is also cleared if the pool disposes the subscription first.
        addToDisposablePool(
                processImage()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> {
                            isProcessingImage = true;
                            imageProcessingDialog.show();
                        })
                        .doOnEach(e -> {
                            isProcessingImage = false;
                            imageProcessingDialog.dismiss();
                        })
                        .doOnUnsubscribe(() -> isProcessingImage = false)
                        .subscribe(new SingleSubscriber<ImageProcessingResult>() {
                            @Override
                            public void onSuccess(ImageProcessingResult result) {
                                Log.d(TAG, "Image processed OK result = " + result);
                                FrameApplication.trackSimpleStatisticEvent("Homescreen", "next tap");
                                // The image path is stored before the branch so both the dialog
                                // path and direct navigation have it.
                                CardCreator.getInstance().setCardImageLocalUrl(result.getImageFilePath());
                                // Any resolution other than normal goes through the warning
                                // dialog; a normal one goes straight to the next page.
                                if (!result.isNormalResolution()) {
                                    showImageResolutionDialog(result);
                                } else {
                                    navigateToContactPage();
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                Log.e(TAG, "Error while processing image", error);
                                ErrorUtils.createErrorDialog(error, getActivity()).show();
                            }

                        })
        );
    }

    /**
     * Wraps uCrop's callback-based cropAndSaveImage in a Single, emitting a result for the saved
     * file, then flatMaps it through CameraImagesHelper.updateImageResolution so the resolution is
     * attached before the subscriber sees it.
     */
    private Single<ImageProcessingResult> processImage() {
        return Single.<ImageProcessingResult>create(subscriber ->
                cropView.getCropImageView().cropAndSaveImage(DEFAULT_COMPRESS_FORMAT,
                        DEFAULT_COMPRESS_QUALITY, new BitmapCropCallback() {
                            @Override
                            public void onBitmapCropped(@NonNull Uri resultUri,
                                                        int imageWidth, int imageHeight) {
                                // A URI without a path cannot be turned into a File, so it is
                                // reported as an error.
                                if (resultUri.getPath() == null) {
                                    String errorMsg =
                                            "Error while processing image. Can't save image processing result " +
                                            "into the file.";
                                    subscriber.onError(new Exception(errorMsg));
                                } else {
                                    subscriber.onSuccess(new ImageProcessingResult(new File(resultUri.getPath())));
                                }
                            }

                            @Override
                            public void onCropFailure(@NonNull Throwable t) {
                                subscriber.onError(t);
                            }
                        })
        ).flatMap(CameraImagesHelper::updateImageResolution);
    }

    /**
     * Shows dialog with info about image resolution
     *
     * @param result all input details about image processing
     */
    private void showImageResolutionDialog(@NonNull ImageProcessingResult result) {
        // The back button re-runs onResume, resetting the guard and toolbar, and the dialog cannot
        // be dismissed by touching outside it.
        final ImageResolution resolution = result.getImageResolution();
        final MaterialDialog.Builder materialDialogBuilder =
                new MaterialDialog.Builder(getActivity())
                        .title(getResolutionDialogTitle(resolution))
                        .content(getResolutionDialogContent(resolution))
                        .positiveText(R.string.back_text_label)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                onResume();
                                isProcessingImage = false;
                            }
                        })
                        .canceledOnTouchOutside(false);

        // Only a low resolution offers sending anyway; very low and high offer only going back.
        if (resolution == ImageResolution.Low) {
            materialDialogBuilder.negativeText(R.string.send_anyway_text_label)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            navigateToContactPage();
                            isProcessingImage = false;
                        }
                    });
        }
        // Recorded before the dialog is shown; a low resolution records no event.
        trackResolutionStatisticEvents(result);
        materialDialogBuilder.show();
    }

    /**
     * track statistic event related to particular image processing result
     *
     * @param result result of image processing
     */
    private void trackResolutionStatisticEvents(@NonNull ImageProcessingResult result) {
        final ImageResolution resolution = result.getImageResolution();
        if (resolution == ImageResolution.VeryLow) {
            FrameApplication.trackSimpleStatisticEvent("Homescreen", "Too low resolution popup appears");
        } else if (resolution == ImageResolution.High) {
            FrameApplication.trackSimpleStatisticEvent("Homescreen", "Too high resolution popup appears");
        }
    }

    /**
     * Shows the guide once: the stored flag starts false, is set right after the dialog appears,
     * and makes later calls return early. getPreferences stores it per activity.
     */
    private void showGuideModalDialog() {
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean enabledForFirstTime = sharedPref.getBoolean(SHARED_PREF_ID_GUIDE_MODAL, false);
        if (enabledForFirstTime) {
            return;
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.guide_dialog_title)
                .content(R.string.guide_dialog_content)
                .cancelable(false)
                .positiveText(R.string.guide_dialog_button_title)
                .show();

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(SHARED_PREF_ID_GUIDE_MODAL, true);
        editor.apply();
    }



    private void navigateToContactPage() {
        // Navigates to the CAMPAIGN_SELECTION route.
        AppNavigator.instance().navigate(FrameRoute.CAMPAIGN_SELECTION, getActivity());
    }

    /**
     * @param resolution selected image resolution
     * @return title for resolution validation dialog according to result
     */
    @NonNull
    private String getResolutionDialogTitle(@Nullable ImageResolution resolution) {
        // Any other resolution, null included, gives an empty title.
        if (resolution == ImageResolution.VeryLow) {
            return getString(R.string.resolution_warning_title, getString(R.string.very_low_resolution_label));
        } else if (resolution == ImageResolution.Low) {
            return getString(R.string.resolution_warning_title, getString(R.string.low_resolution_label));
        } else if (resolution == ImageResolution.High) {
            return getString(R.string.resolution_warning_title, getString(R.string.too_high_resolution_label));
        } else {
            return "";
        }
    }

    /**
     * @param resolution selected image resolution
     * @return content for resolution validation dialog according to result
     */
    @NonNull
    private String getResolutionDialogContent(@Nullable ImageResolution resolution) {
        // A low resolution uses the acceptable-content string; very low and high use the
        // inappropriate one.
        if (resolution == ImageResolution.VeryLow) {
            return getString(R.string.inappropriate_resolution_dialog_content, getString(R.string.very_low_resolution_label));
        } else if (resolution == ImageResolution.Low) {
            return getString(R.string.appropriate_resolution_dialog_content, getString(R.string.low_resolution_label));
        } else if (resolution == ImageResolution.High) {
            return getString(R.string.inappropriate_resolution_dialog_content, getString(R.string.too_high_resolution_label));
        } else {
            return "";
        }
    }

    /**
     * Skips when the dialog is already showing or the user is anonymous; a first-sent time of 0 in
     * the default preferences means no card sent yet, so user info is fetched only after a first
     * send.
     */
    private void showEmailVerificationModalIfNecessary() {
        if (emailVerificationDialog != null && emailVerificationDialog.isShowing()) {
            // already showing
            return;
        }

        if (AuthManager.Instance.isAnonymousUser()) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        long firstCardSentTimeMillis =
                preferences.getLong(DeliverySummaryFragment.cardFirstSentDateKey, 0L);

        if (firstCardSentTimeMillis != 0) {
            // At least one card was sent - check whether the user's email is verified
            FrameRestApi.Instance.getUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((UserInfo userInfo) -> {
                        // The modal is shown only when the server reports the email as not
                        // verified.
                        if (!userInfo.getEmailVerified()) {
                            showEmailVerificationModal(userInfo.getEmail());
                        }
                    }, (Throwable err) -> {
                        Log.e(TAG, "Error while loading userInfo", err);
                    });
        }
    }

    /**
     * Builds a non-cancelable reminder: the positive button resends the verification email, the
     * negative opens a support mail and the neutral one closes without further action.
     */
    private void showEmailVerificationModal(String userEmail) {
        final MaterialDialog.Builder builder =
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.verification_reminder_popup_title)
                        .titleColor(Color.BLACK)
                        .contentColor(Color.BLACK)
                        .content(getString(R.string.verification_reminder_popup_body, userEmail))
                        .backgroundColor(Color.WHITE)
                        .widgetColorRes(R.color.dialog_controls_green_color)
                        .cancelable(false);

        builder.positiveText(R.string.verification_reminder_popup_resend_button)
                .negativeText(R.string.verification_reminder_popup_contact_support_button)
                .neutralText(R.string.verification_reminder_popup_close_button)
                .positiveColor(Color.GRAY)
                .negativeColor(Color.GRAY)
                .neutralColorRes(R.color.dialog_controls_green_color)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        contactSupport(userEmail);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        resendVerificationEmail();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                });

        // Kept in the field so onPause and onStop can dismiss it.
        emailVerificationDialog = builder.build();
        if (emailVerificationDialog != null && emailVerificationDialog.isShowing()) {
            // already showing
            return;
        }

        if (emailVerificationDialog != null) {
            emailVerificationDialog.show();
        }
    }

    /**
     * Requests the email on an io thread and handles the reply on the main thread; isAdded checks
     * stop UI work once the fragment has left its activity.
     */
    private void resendVerificationEmail() {
        ApiFacade.restApi().resendVerificationEmail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResendVerificationEmailResponse>() {
                    @Override
                    public void onNext(ResendVerificationEmailResponse response) {
                        Log.d(TAG, "Successfully requested re-sent verification email");
                        if (isAdded()) {
                            showToast("Verification email sent");
                        }
                    }

                    @Override
                    public void onError(Throwable thrown) {
                        Log.d(TAG, thrown.getMessage());
                        if (isAdded()) {
                            ErrorUtils.createErrorDialog(thrown, getActivity()).show();
                        }
                        super.onError(thrown);
                    }
                });
    }

    /**
     * Builds a mailto intent whose subject and body are written already percent-encoded; with a
     * null email the subject omits the address.
     */
    private void contactSupport(String email) {
        String subject;
        if (email != null) {
            subject = "Please%20change%20my%20email%20address%20from%20" + email;
        } else {
            subject = "Please%20change%20my%20email%20address";
        }
        String body = "I%20would%20like%20to%20use%3A%20%5BENTER%20YOUR%20EMAIL%20ADDRESS%5D";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse keeps the escapes as written, so %20 reaches the mail app as a space; the
        // email is appended unescaped.
        intent.setData(Uri.parse("mailto:support@company.example?subject=" +
                subject + "&body=" + body));
        startActivity(intent);
    }
}
