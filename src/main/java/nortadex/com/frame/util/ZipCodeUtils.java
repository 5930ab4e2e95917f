package nortadex.com.frame.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;

/**
 * Local zip code lookup: a 5-digit US zip code is known when its three-digit prefix is in use.
 * The prefixes and their states are in res/raw/us_zip_prefixes.txt ("941 CA" per line), taken from
 * the zip code list of the npm package zipcodes 8.0.0 (BSD).
 */
public final class ZipCodeUtils {

    private static final Pattern US_ZIP_CODE = Pattern.compile("\\d{5}");

    private ZipCodeUtils() {
        throw new AssertionError("No instances");
    }

    /**
     * @return the information of the zip code, or null when the zip code is unknown
     */
    public static ZipCodeInformation findZipCodeInformation(String zipCode) {
        if (zipCode == null || !US_ZIP_CODE.matcher(zipCode).matches()) {
            return null;
        }
        String state = Prefixes.STATES.get(zipCode.substring(0, 3));
        return state == null ? null : new ZipCodeInformation(zipCode, state);
    }

    /** The state of each prefix in use, read once on the first lookup. */
    private static final class Prefixes {
        static final Map<String, String> STATES = new HashMap<>();

        static {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    FrameApplication.resources().openRawResource(R.raw.us_zip_prefixes), StandardCharsets.US_ASCII))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    STATES.put(line.substring(0, 3), line.substring(4));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * What is known of a zip code: the code itself and the state of its area.
     */
    public static final class ZipCodeInformation {
        public final String zipCode;
        public final String state;

        private ZipCodeInformation(String zipCode, String state) {
            this.zipCode = zipCode;
            this.state = state;
        }
    }
}
