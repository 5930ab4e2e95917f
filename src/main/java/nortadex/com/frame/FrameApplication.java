package nortadex.com.frame;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import branch.LocalBranchRemoteInterface;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.branch.referral.Branch;

import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.storage.ExternalStorageManager;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The app's Application. It keeps the process-wide instance and hands out the shared preferences,
 * the local broadcast manager, the resources, the JSON mapper of the backend's answers and the
 * statistics API.
 */
public class FrameApplication extends Application {

    private static final String SHARED_PREFERENCES_NAME = "frame_preferences";
    /**
     * Set once the first start has written OPEN_FIRST_TIME_KEY, so the flag is not written again
     * after DeviceIdentifierManager.validateFirstTimeOpen has removed it.
     */
    private static final String FIRST_START_DONE_KEY = "first_start_done";
    private static final String STATISTIC_ACTION_PROPERTY = "action";

    /**
     * Dates of the backend come as yyyy-MM-dd'T'HH:mm:ssXXX, e.g. 2026-12-17T10:00:00Z.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();

    private static FrameApplication instance;

    public static FrameApplication getInstance() {
        return instance;
    }

    public static SharedPreferences sharedPrefs() {
        return instance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static LocalBroadcastManager localBroadcastManager() {
        return LocalBroadcastManager.getInstance(instance);
    }

    public static Resources resources() {
        return instance.getResources();
    }

    public static Gson getGson() {
        return gson;
    }

    public static MixpanelAPI getStatisticEventAPI() {
        return MixpanelAPI.getInstance(instance, instance.getString(R.string.mixpanel_token));
    }

    /**
     * Tracks an event named after the screen, with the action as its property.
     */
    public static void trackSimpleStatisticEvent(String screen, String action) {
        track(screen, action, null, 0);
    }

    /**
     * Tracks an event named after the screen, with the action and one more named value as its
     * properties.
     */
    public static void trackSimpleStatisticEvent(String screen, String action, String propertyName, int propertyValue) {
        track(screen, action, propertyName, propertyValue);
    }

    private static void track(String screen, String action, String propertyName, int propertyValue) {
        final JSONObject properties = new JSONObject();
        try {
            properties.put(STATISTIC_ACTION_PROPERTY, action);
            if (propertyName != null) {
                properties.put(propertyName, propertyValue);
            }
        } catch (JSONException exception) {
            Timber.e(exception, "Can't build the properties of %s", screen);
        }
        getStatisticEventAPI().track(screen, properties);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Before anything touches AmazonS3Manager.Instance, which takes AuthManager's credentials.
        AuthManager.Instance.initialize(this);
        Timber.plant(new Timber.DebugTree());
        // Branch's service cannot be had: the stand-in answers its requests on this machine and
        // makes the links under the branch_link_base setting.
        Branch.getAutoInstance(this).setBranchRemoteInterface(
                new LocalBranchRemoteInterface(getString(R.string.branch_link_base)));
        // From the google_app_id settings, as Firebase's init provider does.
        FirebaseApp.initializeApp(this);

        // The first start after install marks the first open; DeviceIdentifierManager reads the
        // mark, tracks a reinstall when the external props file is already there, and removes it.
        final SharedPreferences preferences = sharedPrefs();
        if (!preferences.getBoolean(FIRST_START_DONE_KEY, false)) {
            preferences.edit()
                    .putString(ExternalStorageManager.OPEN_FIRST_TIME_KEY, Boolean.TRUE.toString())
                    .putBoolean(FIRST_START_DONE_KEY, true)
                    .apply();
        }
    }
}
