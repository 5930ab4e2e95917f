/*
 * Checks that the app's REST client reaches the local backend: one test reads the seeded campaigns
 * through the campaign selection page, the other makes a refused call and checks the error text
 * that reaches the caller. Both launch MainActivity first so the app's setup has run, then use
 * waitFor to run the main looper until the asynchronous answer arrives.
 */
package nortadex.com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.campaign_selection.CampaignSelectionFragment;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.CampaignParticipantValidationSubmission;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.ErrorUtils;

/** The app's REST calls reach the local backend as a Cognito identity (issue 3). */
public class BackendTest extends AppTestBase {

    @Test
    public void campaignSelectionListsSeededCampaignsOneRowPerMailOption() {
        MainActivity activity = launch();

        // Navigating directly skips the photo steps; the page loads its list from the backend.
        AppNavigator.instance().navigate(FrameRoute.CAMPAIGN_SELECTION, activity);
        waitFor("campaign selection", () -> currentFragment() instanceof CampaignSelectionFragment);
        ListView list = activity.findViewById(R.id.campaign_selection_list_view);
        // Three rows: one per campaign mail option, so a campaign with two options gives two rows.
        waitFor("the campaigns", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        list.measure(0, 0);
        // The list is given a size before rows are built against it as their parent.
        list.layout(0, 0, 1000, 5000);
        // Rows are read through the adapter by position, so the order is the backend's order.
        assertEquals("Mail your friends", rowName(list, 0));
        assertEquals("Mail your colleagues", rowName(list, 1));
        assertEquals("Mail your Portland friends", rowName(list, 2));
    }

    @Test
    public void refusedCallReachesCallerAsServerErrorText() {
        launch();
        CampaignParticipantValidationSubmission wrongCode = new CampaignParticipantValidationSubmission()
                .setCampaignId("teachers-2026").setFirstName("Ann").setLastName("Lee")
                .setZip("94110").setAccessCode("WRONG");
        AtomicReference<Throwable> refused = new AtomicReference<>();
        // The success path fails the test, and the error is kept for the text check.
        FrameRestApi.Instance.checkIfUserIsInCampaign(wrongCode).subscribe(
                contact -> fail("the backend accepted a wrong access code"), refused::set);
        // The refusal arrives on the main looper, so waitFor runs it until the error is set.
        waitFor("the refusal", () -> refused.get() != null);

        // extractErrorTextFromException turns the refused call's error into the text the backend
        // sent.
        assertEquals("We could not find you in this campaign. Please check your name, zip code and access code.",
                ErrorUtils.extractErrorTextFromException(refused.get()));
    }

    private static String rowName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.campaignSelectionItemNameTextView)).getText().toString();
    }
}
