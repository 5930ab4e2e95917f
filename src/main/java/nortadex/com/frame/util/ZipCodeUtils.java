package nortadex.com.frame.util;

import java.util.regex.Pattern;

/**
 * Local zip code lookup: a 5-digit US zip code is known, anything else is not.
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
        return new ZipCodeInformation(zipCode);
    }

    /**
     * What is known of a zip code: the code itself.
     */
    public static final class ZipCodeInformation {
        public final String zipCode;

        private ZipCodeInformation(String zipCode) {
            this.zipCode = zipCode;
        }
    }
}
