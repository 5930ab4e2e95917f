package nortadex.com.frame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.auth0.android.lock.LockActivity;
import com.google.android.material.navigation.NavigationView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import device.DeviceContactsProvider;
import device.DeviceMediaStoreProvider;
import localbackend.LocalBackend;
import nortadex.com.frame.account.OnBoardProfileFragment;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.albums.review.CustomUCropView;
import nortadex.com.frame.campaign_selection.CampaignSelectionFragment;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.storage.ExternalStorageManager;
import nortadex.com.frame.navigation.AppNavigator;

/**
 * Runs the app as a user does: the local backend on this machine, the device's providers, and
 * MainActivity opened from the package's launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;

    private ServiceController<TransferService> transferService;
    private int transferServiceStarts;

    @Before
    public void startBackendAndDevice() throws Exception {
        // Android grants the manifest's normal permissions at install (Branch checks INTERNET).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The backend listens where the app's setting points.
        LocalBackend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.backend_endpoint)).getPort());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A new device: no user has signed in on it yet (the flag lives in external storage).
        ExternalStorageManager.Instance.writeStringByKey("single_login_lock", "");
        DeviceMediaStoreProvider.clear();
        DeviceContactsProvider.clear();
        Robolectric.setupContentProvider(DeviceMediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(DeviceContactsProvider.class, "com.android.contacts");
    }

    @After
    public void stopTransferService() {
        if (transferService != null) {
            transferService.destroy();
        }
    }

    /**
     * Hands each start of the S3 transfer service that the app asked for to the one running
     * service, as Android does, until an upload has been handed over.
     */
    protected void runStartedTransferService() {
        AtomicBoolean uploadStarted = new AtomicBoolean();
        waitFor("the upload's start", () -> {
            for (Intent started; !uploadStarted.get()
                    && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (TransferService.class.getName().equals(started.getComponent().getClassName())) {
                    transferService = transferService == null
                            ? Robolectric.buildService(TransferService.class, started).create()
                            : transferService.withIntent(started);
                    transferService.startCommand(0, ++transferServiceStarts);
                    uploadStarted.set("add_transfer".equals(started.getAction()));
                }
            }
            return uploadStarted.get();
        });
    }

    /** Opens the launcher activity of the package, as the launcher does. */
    protected MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            // The activity the launcher intent names, as Android resolves it.
            @SuppressWarnings("unchecked")
            Class<MainActivity> launched = (Class<MainActivity>) Class.forName(launcher.getComponent().getClassName());
            controller = Robolectric.buildActivity(launched, launcher).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        return controller.get();
    }

    /**
     * Signs in on the login screen the app has just started (the Lock stand-in), as a user types
     * it, while MainActivity waits in the background; returns once the app has the session.
     */
    protected void signIn(String email, int buttonId) {
        Intent lockIntent = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
        ((EditText) lock.findViewById(LockActivity.EMAIL_FIELD_ID)).setText(email);
        ((EditText) lock.findViewById(LockActivity.PASSWORD_FIELD_ID)).setText("secret");
        lock.findViewById(buttonId).performClick();
        controller.restart().resume();
        waitFor("the signed-in session", () -> AuthManager.Instance.isLoggedInUser());
    }

    /** A new account: the drawer's Account item, sign-up, then onboarding with names and a zip. */
    protected String signUpAndOnboard(String firstName, String zip) {
        String email = firstName.toLowerCase() + "." + System.nanoTime() + "@example.com";
        tapDrawerItem(R.id.nav_account);
        signIn(email, LockActivity.SIGN_UP_BUTTON_ID);
        waitFor("onboarding", () -> currentFragment() instanceof OnBoardProfileFragment);
        MainActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.name_address_first_name)).setText(firstName);
        ((EditText) activity.findViewById(R.id.name_address_last_name)).setText("Tester");
        ((EditText) activity.findViewById(R.id.name_address_zip)).setText(zip);
        ((CheckBox) activity.findViewById(R.id.tos_checkbox)).setChecked(true);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // A new e-mail is unverified: the app asks the user to verify it, and OK goes on.
        String verifyTitle = activity.getString(R.string.verify_email_address_title);
        waitFor("the verify-email dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && verifyTitle.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("onboarding done", () -> !(currentFragment() instanceof OnBoardProfileFragment));
        return email;
    }

    /**
     * In an app the caller has launched: grants the storage permissions, provides a normal-size
     * photo (an 1800 x 1200 JPEG, the newest) to the device, opens home from the drawer's Send a
     * Frame, taps the photo's thumbnail and Next, and returns once campaign selection is shown.
     */
    protected void choosePhotoAndGoOn() {
        MainActivity activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMediaStoreProvider.addImage(writeJpeg(1800, 1200), "Camera", System.currentTimeMillis());
        tapDrawerItem(R.id.nav_send_a_frame);
        RecyclerView grid = activity.findViewById(R.id.images_grid_view);
        waitFor("the photo's thumbnail", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        ViewGroup preview = activity.findViewById(R.id.preview_image_container);
        waitFor("the photo in the crop view", () -> ((CustomUCropView) preview.getChildAt(0))
                .getCropImageView().getViewBitmap() != null);
        shadowOf(activity).clickMenuItem(R.id.action_move_next);
        waitFor("campaign selection", () -> currentFragment() instanceof CampaignSelectionFragment);
    }

    /** A new JPEG file of that size. */
    protected static File writeJpeg(int width, int height) {
        try {
            File file = File.createTempFile("photo", ".jpg");
            file.deleteOnExit();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A messaging app on the device that takes shared text, labelled "Messages". */
    protected static ComponentName addMessagingApp(Activity activity) throws IntentFilter.MalformedMimeTypeException {
        ComponentName messages = new ComponentName("com.example.messages", "com.example.messages.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messages).nonLocalizedLabel = "Messages";
        IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
        sendText.addCategory(Intent.CATEGORY_DEFAULT);
        sendText.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messages, sendText);
        return messages;
    }

    /**
     * Waits for the text a share sends to an app and takes it. Home's earlier storage-permission
     * request may still wait in the started list, so only a send counts.
     */
    protected static Intent takeSharedIntent(Activity activity) {
        waitFor("the shared text", () -> shadowOf(activity).peekNextStartedActivity() != null
                && Intent.ACTION_SEND.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void tapDrawerItem(int itemId) {
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    protected Fragment currentFragment() {
        return AppNavigator.instance().getCurrentFragment(controller.get());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work finishes. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
