/*
 * Gives the device a persistent identifier made of 16 uppercase hex characters from 8 secure
 * random bytes. getDeviceToken looks first in the external props file, then in the app's private
 * shared preferences. When neither has an id, it generates one and writes it to both stores. If
 * external storage is unavailable or an I/O error occurs, it falls back to the preferences store
 * alone. validateFirstTimeOpen tracks a "Reinstall" event and clears the first-time-open flag when
 * that flag is set and the props file exists, then makes sure a token exists.
 */
package nortadex.com.frame.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.SecureRandom;

import nortadex.com.frame.FrameApplication;

/**
 * Builds and saves device token to SDCARD or to application preferences(if no external storage
 * available).
 */
public class DeviceIdentifierManager {

    private static final String DEVICE_IDENTIFIER_SHARED_PREFERENCES_KEY = "device_id_storage";
    private static final String DEVICE_IDENTIFIER_KEY = "device_identifier";
    /**
     * Hex digits indexed by a 4-bit value from 0 to 15.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Get or create device token and save token to SDCARD or to application preferences(if no external
     * storage available).
     *
     * @return String
     */
    public static String getDeviceToken() {
        String deviceIdentifier;
        try {
            // When both stores hold an id, the external file's value wins and the preferences are
            // not read.
            deviceIdentifier = ExternalStorageManager.Instance.readStringByKey(DEVICE_IDENTIFIER_KEY);
            if (deviceIdentifier == null) {
                final SharedPreferences preferences = FrameApplication.getInstance()
                        .getSharedPreferences(DEVICE_IDENTIFIER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

                // If preferences already hold an id while the external file has none, that id is
                // returned as is and is not copied to the external file.
                deviceIdentifier = preferences.getString(DEVICE_IDENTIFIER_KEY, null);
                if (deviceIdentifier == null) {
                    deviceIdentifier = generateDeviceIdentifier();
                    ExternalStorageManager.Instance.writeStringByKey(DEVICE_IDENTIFIER_KEY, deviceIdentifier);
                    preferences.edit().putString(DEVICE_IDENTIFIER_KEY, deviceIdentifier).apply();
                }
            }
        } catch (ExternalStorageMissingException | IOException exception) {
            final SharedPreferences preferences = FrameApplication.getInstance()
                    .getSharedPreferences(DEVICE_IDENTIFIER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
            deviceIdentifier = preferences.getString(DEVICE_IDENTIFIER_KEY, null);
            if (deviceIdentifier == null) {
                deviceIdentifier = generateDeviceIdentifier();
                preferences.edit().putString(DEVICE_IDENTIFIER_KEY, deviceIdentifier).apply();
            }
        }
        return deviceIdentifier;
    }

    private static String generateDeviceIdentifier() {
        final SecureRandom secureRandom = new SecureRandom();
        // 8 bytes become 16 hex characters through bytesToHex.
        final byte[] token = new byte[8];
        secureRandom.nextBytes(token);
        return bytesToHex(token);
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255; for example byte -1 becomes 255
            // and gives "FF", and 0x3C (60) gives '3' from v>>>4 and 'C' from v&0x0F.
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Tracks a "Reinstall" event and clears the first-time-open flag when the flag is set and the
     * props file already exists on the external storage, then makes sure a device token exists.
     */
    public static void validateFirstTimeOpen() {
        // A "Reinstall" is tracked only when the flag is present in shared preferences and the
        // props file already exists; the flag is removed so the event is tracked once per flag.
        if (FrameApplication.sharedPrefs().getString(ExternalStorageManager.OPEN_FIRST_TIME_KEY, null)
                != null) {
            if (ExternalStorageManager.Instance.isPropsFileExists()) {
                FrameApplication.getStatisticEventAPI().track("Reinstall");
                FrameApplication.sharedPrefs()
                        .edit()
                        .remove(ExternalStorageManager.OPEN_FIRST_TIME_KEY)
                        .apply();
            }
        }
        // Called whatever the branches above decide, so a token exists after this method returns.
        getDeviceToken();
    }

}
