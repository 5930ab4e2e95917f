/*
 * Checks, through Robolectric, that the launcher opens the home page under the toolbar and drawer,
 * and that the drawer's Legal item opens a two-tab page whose web views load the terms and privacy
 * assets. Each test launches the activity with the base class's launch, then drives the drawer and
 * waits with waitFor for the shown fragment to change.
 */
package nortadex.com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.albums.review.AlbumReviewFragment;
import nortadex.com.frame.legal.LegalFragment;
import nortadex.com.frame.legal.LegalPrivacyFragment;
import nortadex.com.frame.legal.LegalTOSFragment;

/** Job 1 (start) and job 15 (legal). */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensHomeUnderToolbarAndDrawer() {
        MainActivity activity = launch();

        assertNotNull(activity.getToolbarView());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Send a Frame", menu.findItem(R.id.nav_send_a_frame).getTitle().toString());
        assertEquals("Past frames", menu.findItem(R.id.nav_past_frames).getTitle().toString());
        assertEquals("Account", menu.findItem(R.id.nav_account).getTitle().toString());
        assertEquals("Legal", menu.findItem(R.id.nav_legal).getTitle().toString());
        // Only the prefix is checked, since the rest is the build's version name.
        assertTrue(menu.findItem(R.id.nav_version_item).getTitle().toString().startsWith("Version: "));
        assertTrue(currentFragment() instanceof AlbumReviewFragment);
    }

    @Test
    public void drawerLegalShowsTermsAndPrivacyTabs() {
        MainActivity activity = launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);

        // Runs the drawer's handler for the item as a tap would; the page swap may land later,
        // hence the waitFor.
        nav.getMenu().performIdentifierAction(R.id.nav_legal, 0);
        waitFor("legal page", () -> currentFragment() instanceof LegalFragment);

        TabLayout tabs = activity.findViewById(R.id.legal_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tos), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.privacy), tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.legal_view_pager)).getAdapter().getCount());
        assertLoadedAssetHasTitle(activity, activity.findViewById(R.id.legal_tos_view), "<title>Terms of Use</title>");
        assertLoadedAssetHasTitle(activity, activity.findViewById(R.id.legal_privacy_view), "<title>Privacy Policy</title>");

        // The tab pages go with the Legal page.
        tapDrawerItem(R.id.nav_send_a_frame);
        // Leaving Legal must take its tab fragments along; any tab page left in the manager fails
        // here, named by its toString.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment.toString(), fragment instanceof LegalTOSFragment || fragment instanceof LegalPrivacyFragment);
        }
    }

    private static void assertLoadedAssetHasTitle(MainActivity activity, WebView view, String title) {
        // Robolectric's WebView renders nothing, so the test reads the asset behind the last
        // loaded URL itself.
        String url = Shadows.shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The "\\A" delimiter makes the whole stream one token, e.g. the full HTML file; an
            // empty asset makes next throw instead.
            assertTrue(url, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(title));
        } catch (IOException e) {
            // A missing asset fails as an assertion carrying its URL.
            throw new AssertionError(url, e);
        }
    }
}
