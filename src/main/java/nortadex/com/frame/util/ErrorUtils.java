package nortadex.com.frame.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonParser;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.model.rest.FrameApiException;

/**
 * Turns a failure into the text and dialogs the user sees. A backend failure carries the backend's
 * error body, {"error_code": "0", "error_text": "..."}, in its message; the app's own failures
 * (FrameApiException) carry the text of their error code.
 */
public final class ErrorUtils {

    private static final String ERROR_TEXT_KEY = "error_text";
    private static final String ERROR_DIALOG_TITLE = "Error";
    private static final String PROMO_CODE_NOT_REDEEMED = "The promo code could not be redeemed.";

    private ErrorUtils() {
        throw new AssertionError("No instances");
    }

    /**
     * The dialog is built only; the caller shows it.
     */
    public static AlertDialog createErrorDialog(Throwable throwable, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(ERROR_DIALOG_TITLE)
                .setMessage(extractErrorTextFromException(throwable))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * The dialog is built only; the caller shows it.
     */
    public static MaterialDialog createMaterialErrorDialog(Throwable throwable, Activity activity) {
        return new MaterialDialog.Builder(activity)
                .title(ERROR_DIALOG_TITLE)
                .content(extractErrorTextFromException(throwable))
                .positiveText(android.R.string.ok)
                .build();
    }

    /**
     * The backend's error text, the text of a FrameApiException's code, or the generic error text.
     */
    public static String extractErrorTextFromException(Throwable throwable) {
        return extractErrorText(throwable, FrameApplication.resources().getString(R.string.unknown_error_msg));
    }

    /**
     * As extractErrorTextFromException, with a promo code text when the failure names none.
     */
    public static String handleMessageForRedeemPromoCode(Throwable throwable) {
        return extractErrorText(throwable, PROMO_CODE_NOT_REDEEMED);
    }

    private static String extractErrorText(Throwable throwable, String fallbackText) {
        if (FrameApiException.isApiException(throwable)) {
            return throwable.getMessage();
        }
        final String backendErrorText = readBackendErrorText(throwable.getMessage());
        return backendErrorText != null ? backendErrorText : fallbackText;
    }

    /**
     * Reads error_text from the JSON body in the message; null when the message holds none or the
     * body does not parse.
     */
    private static String readBackendErrorText(String message) {
        if (message == null || !message.contains(ERROR_TEXT_KEY)) {
            return null;
        }
        try {
            final String body = message.substring(message.indexOf('{'), message.lastIndexOf('}') + 1);
            return JsonParser.parseString(body).getAsJsonObject().get(ERROR_TEXT_KEY).getAsString();
        } catch (RuntimeException exception) {
            return null;
        }
    }
}
