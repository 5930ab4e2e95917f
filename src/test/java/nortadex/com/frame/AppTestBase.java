package nortadex.com.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import device.DeviceContactsProvider;
import device.DeviceMediaStoreProvider;
import localbackend.LocalBackend;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.navigation.AppNavigator;

/**
 * Runs the app as a user does: the local backend on this machine, the device's providers, and
 * MainActivity opened from the package's launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBackend() {
        LocalBackend.start(LocalBackend.DEFAULT_PORT);
    }

    @Before
    public void registerDeviceProviders() {
        DeviceMediaStoreProvider.clear();
        DeviceContactsProvider.clear();
        Robolectric.setupContentProvider(DeviceMediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(DeviceContactsProvider.class, "com.android.contacts");
    }

    /** Opens the launcher activity of the package, as the launcher does. */
    protected MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle();
        return controller.get();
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
