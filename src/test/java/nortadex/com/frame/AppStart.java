/*
 * Starts the app as on a device and prints what its first screen shows. main runs the open test
 * through JUnitCore, so it works from a command line as well as from a test runner. open
 * optionally scans a photo folder into the media provider, launches MainActivity through
 * AppTestBase, waits for a page, then prints the toolbar title, the drawer items, the drawer
 * header and the page's visible text with the recursive print helper.
 */
package nortadex.com.frame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.RuntimeEnvironment;

import device.DeviceMediaStoreProvider;
import nortadex.com.frame.activity.MainActivity;

/**
 * The start (README): the local backend, then MainActivity opened under Robolectric from the
 * launcher intent; prints what the screen shows. -Dphotos=DIR gives the device's photos.
 */
public class AppStart extends AppTestBase {

    public static void main(String[] args) {
        // JUnitCore runs the class's @Before steps from AppTestBase, so the local backend starts
        // before open.
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status is 0 only when every test passed, so scripts can test the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() {
        String photos = System.getProperty("photos");
        if (photos != null && !photos.isEmpty()) {
            // The folder's images go into the media provider and storage access is granted, so the
            // photo screens can list them.
            DeviceMediaStoreProvider.scanFolder(new File(photos));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity activity = launch();
        // Any current fragment means the first page is attached and can be printed.
        waitFor("the home screen", () -> currentFragment() != null);
        System.out.println("Toolbar: " + activity.getToolbarView().getTitle());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        System.out.println("Drawer:");
        for (int i = 0; i < nav.getMenu().size(); i++) {
            System.out.println("  " + nav.getMenu().getItem(i).getTitle());
        }
        // The drawer header is printed separately because its views are not menu items.
        print(nav.getHeaderView(0), "  ");
        System.out.println("Page: " + currentFragment().getClass().getSimpleName());
        print(activity.findViewById(R.id.fragments_container), "  ");
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped with their whole subtree, both INVISIBLE and GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with non-empty text print, so empty labels and fields add no blank
        // lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children print depth-first with the same indent, giving one flat list in layout
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
