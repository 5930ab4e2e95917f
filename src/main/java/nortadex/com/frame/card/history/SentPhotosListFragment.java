/*
 * Shows the postcards the user has already sent and lets them duplicate one or contact support
 * about it. Each time the fragment starts, loadPastFrames fetches the list from the REST API on an
 * IO thread and hands it to the RecyclerView adapter on the main thread, toggling the spinner and
 * the empty-result text. Tapping a row opens a detail dialog built by createDialogView, kept in
 * modalDialog and closed before either action runs and on stop. Duplicate turns the card's image
 * key into a public S3 URL, downloads it with Glide, writes it through saveImage as the current
 * card image and then navigates to campaign selection. The order matters: onCreate builds the
 * progress dialog, onCreateView binds views and creates the adapter, and only then does onStart
 * load data into it.
 */
package nortadex.com.frame.card.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.camera.CameraImagesHelper;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.Postcard;
import nortadex.com.frame.model.rest.aws.entity.Postcards;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ErrorUtils;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SentPhotosListFragment extends BaseFragment {

    public static final String TAG = SentPhotosListFragment.class.getCanonicalName();
    @BindView(R.id.fragment_history_list)
    RecyclerView mHistoryList;
    @BindView(R.id.fragment_history_no_result)
    TextView mHistoryNoResult;
    @BindView(R.id.fragment_history_loading_spinner)
    ProgressBar mHistoryLoadingSpinner;
    @BindView(R.id.history_container)
    FrameLayout mHistoryContainer;

    /**
     * Separators for the dialog text, e.g. city "C", state "S" and zip "Z" become "C, S Z", and
     * first and last names are joined by one space.
     */
    private static final String BLANK = " ";
    private static final String COMMA = ", ";

    /**
     * Created in initUI; loadPastFrames swaps each non-empty response into it.
     */
    private SentPhotosListAdapter mHistoryAdapter;
    private IRestApi restApi;
    /**
     * Built once and reused for every duplicate tap.
     */
    private MaterialDialog duplicationDialog;
    /**
     * Holds only the most recently shown detail dialog; it is null until the first row tap.
     */
    private MaterialDialog modalDialog;

    public static BaseFragment createFragment() {
        return new SentPhotosListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the menu clicks.
        setHasOptionsMenu(true);
        restApi = FrameRestApi.Instance;
        // Built here with getActivity(), so the fragment must already be attached. It is
        // indeterminate and not cancelable, so it stays up until the duplicate handler dismisses
        // it (image ready, no URL, load failed or an exception).
        duplicationDialog = createDuplicationProgressDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View convertView = inflater.inflate(R.layout.fragment_card_history, container, false);
        ButterKnife.bind(this, convertView);
        DimensionUtils.addStatusBarActionBarTopPadding(convertView, getActivity());

        initUI();
        return convertView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen reloads the list; the
        // subscription is handed to addToDisposablePool.
        loadPastFrames();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only when the host implements IPageNavigator, but setupToolbar below
        // casts the host to MainActivity without a check, so the host must be MainActivity.
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.sent_photos));
        }
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // Only the credit counter item is handled; other items return false and are left to other
        // handlers.
        if (item.getItemId() == R.id.credit_counter) {
            showToast("Action credit");
            result = true;
        }
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the detail dialog when the fragment stops being visible, so it does not remain
        // showing over another screen.
        closeModalDialog();
    }

    private void setupToolbar() {
        ((MainActivity) getActivity()).getToolbarView().setBackgroundColor(
                ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((MainActivity) getActivity()).getToolbarView().setNavigationIcon(R.drawable.ic_hamburger_menu);
        ((MainActivity) getActivity()).getToggle().setDrawerIndicatorEnabled(true);
        // The top padding is the action bar height plus the status bar height (e.g. 56 + 24 = 80),
        // so the list starts below the toolbar that overlays it.
        mHistoryContainer.setPadding(0, DimensionUtils.getActionBarHeight(getActivity()) + DimensionUtils.getStatusBarHeight(), 0, 0);
    }

    private void loadPastFrames() {
        // The spinner stays visible until onNext or onError hides it.
        changeSpinnerState(true);
        addToDisposablePool(restApi.getSentPostcards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Postcards>() {
                    @Override
                    public void onNext(Postcards postcards) {
                        changeSpinnerState(false);
                        // An empty response only shows the no-result text and leaves the adapter's
                        // current rows unchanged.
                        if (postcards.size() > 0) {
                            mHistoryNoResult.setVisibility(View.GONE);
                            mHistoryAdapter.swapData(postcards);
                        } else {
                            mHistoryNoResult.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        changeSpinnerState(false);
                        mHistoryNoResult.setVisibility(View.VISIBLE);
                        // The toast is shown only while the fragment is attached, since showToast
                        // needs its context; spinner and text are still updated.
                        if (isAdded()) {
                            showToast(ErrorUtils.extractErrorTextFromException(e));
                        }
                    }
                }));
    }

    private void changeSpinnerState(boolean state) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
        mHistoryLoadingSpinner.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHistoryList.setLayoutManager(layoutManager);
        // Each tap builds a fresh dialog view for that postcard and replaces modalDialog with the
        // new dialog.
        mHistoryAdapter = new SentPhotosListAdapter(getContext(), new SentPhotosListAdapter.HistoryItemClickCallback() {
            @Override
            public void itemClick(final Postcard postcard) {
                modalDialog = new MaterialDialog.Builder(getActivity()).customView(
                        createDialogView(postcard), false).show();
            }
        });
        mHistoryList.setAdapter(mHistoryAdapter);
    }

    private MaterialDialog createDuplicationProgressDialog() {
        // progress(true, 0) makes the bar indeterminate, because no download progress is reported.
        return new MaterialDialog.Builder(getActivity()).title(R.string.duplicate_progress_text).content(R.string.please_wait)
                .progress(true, 0).cancelable(false).build();
    }

    private View createDialogView(final Postcard clickedPostcard) {
        // Inflated without a parent because the dialog attaches it as its custom view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.duplicate_postcard_dialog, null);
        final TextView recipientName = dialogView.findViewById(R.id.dialog_recipient_name);
        final TextView recipientAddress = dialogView.findViewById(R.id.dialog_recipient_address1);
        final TextView recipientPostal = dialogView.findViewById(R.id.dialog_recipient_city_postal);
        final TextView message = dialogView.findViewById(R.id.dialog_recipient_message);
        final TextView date = dialogView.findViewById(R.id.dialog_estimated_delivery_date);
        final TextView duplicate = dialogView.findViewById(R.id.dialog_duplicate_button);
        final TextView support = dialogView.findViewById(R.id.dialog_support_button);

        // With no recipient the name field keeps its layout default.
        if (clickedPostcard.getRecipient() != null) {
            recipientName.setText(clickedPostcard.getRecipient().getFirstName()
                    + BLANK + clickedPostcard.getRecipient().getLastName());
        }

        final String none = getString(R.string.none_message);
        // With no address only the first line gets the "none" text; the city and postal line keeps
        // its layout default.
        if (clickedPostcard.getRecipientAddress() != null) {
            recipientAddress.setText(clickedPostcard.getRecipientAddress().getAddress1());
            recipientPostal.setText(clickedPostcard.getRecipientAddress().getCity()
                    + COMMA + clickedPostcard.getRecipientAddress().getState()
                    + BLANK + clickedPostcard.getRecipientAddress().getZip());
        } else {
            recipientAddress.setText(getString(R.string.sent_photos_dialog_none_address, none));
        }

        // isEmpty treats both null and "" as no message.
        message.setText(StringUtils.isEmpty(clickedPostcard.getMessage()) ? none : clickedPostcard.getMessage());
        // "MMM dd" gives an abbreviated month and two-digit day in the device locale, e.g. "Mar
        // 05" in English; both delivery dates must be non-null for format to succeed.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
        date.setText(getString(R.string.sent_photos_estimated_date,
                dateFormat.format(clickedPostcard.getExpectedDeliveryDate()),
                dateFormat.format(clickedPostcard.getExpectedDeliveryDateEnd())));

        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModalDialog();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK lets the chooser and mail app start in their own task.
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This MIME type limits the chooser to apps that handle email.
                emailIntent.setType("vnd.android.cursor.item/email");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.support_mail)});
                // The card's UUID goes into the subject so the message can be matched to the
                // postcard.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_card_email_subject, clickedPostcard.getUuid()));
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_using)));
            }
        });

        duplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeModalDialog();
                // Shown before the download starts; dismissed when the image is ready, when no URL
                // is present, when the load fails, or in the catch block below.
                duplicationDialog.show();
                try {
                    // The lookup returns an Optional, and an absent URL takes the else branch
                    // below; anything thrown here, or while starting the load, reaches the catch
                    // block.
                    Optional<URL> url = ApiFacade.s3Manager().getS3PublicUrl(clickedPostcard.getImageUrl());
                    if (url.isPresent()) {
                        // The download runs asynchronously; its result arrives in exactly one of
                        // the two callbacks below.
                        Glide.with(getActivity())
                                .load(url.get().toString())
                                .asBitmap()
                                .centerCrop()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        duplicationDialog.dismiss();
                                        // Navigation happens only after the file is written; on
                                        // failure saveImage has already shown its own error popup.
                                        if (saveImage(resource)) {
                                            AppNavigator.instance().navigate(FrameRoute.CAMPAIGN_SELECTION, getActivity());
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                                        duplicationDialog.dismiss();
                                        AppUtils.showPopup(getActivity(), getString(R.string.duplicate_error_text),
                                                getString(R.string.duplicate_error_title));
                                    }
                                });
                    } else {
                        duplicationDialog.dismiss();
                        AppUtils.showPopup(getActivity(), getString(R.string.duplicate_error_text),
                                getString(R.string.duplicate_error_title));
                    }
                } catch (Exception e) {
                    duplicationDialog.dismiss();
                    AppUtils.showPopup(getActivity(), getString(R.string.duplicate_error_text),
                            getString(R.string.duplicate_error_title));
                }
            }
        });
        return dialogView;
    }

    private void closeModalDialog() {
        // Null before the first tap, so onStop and the button handlers can call this at any time.
        if (modalDialog != null) {
            modalDialog.dismiss();
        }
    }

    /**
     * Writes the bitmap to a new image file as JPEG at quality 100 and makes that file the current
     * card image. Does nothing if the fragment is no longer attached. Returns whether the file was
     * written.
     */
    private boolean saveImage(Bitmap bitmap) {
        final Context context = getActivity();
        // getActivity is null once the fragment is detached, e.g. when the download finishes after
        // the user has left.
        if (context == null) {
            return false;
        }

        OutputStream outputStream = null;
        try {
            File imageFile = CameraImagesHelper.createImageFile();
            // The new path is recorded in CardCreator before the bytes are written, so the card
            // image points at this file from here on.
            CardCreator.getInstance().setCardImageLocalUrl(imageFile.getAbsolutePath());
            outputStream = context.getContentResolver().openOutputStream(Uri.fromFile(imageFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // The bitmap stays Glide's (its cache and pool reuse it), so it is not recycled here.
            return true;
        } catch (Exception e) {
            AppUtils.showPopup(getActivity(), getString(R.string.duplicate_error_text),
                    getString(R.string.duplicate_error_title));
            return false;
        } finally {
            // Runs on both the success and the error path; outputStream is still null if the file
            // could not be created or opened.
            BitmapLoadUtils.close(outputStream);
        }
    }
}
