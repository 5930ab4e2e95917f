package nortadex.com.frame.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the screens: the soft keyboard, a plain message popup, the required-field check,
 * the store's rate page and a list copy.
 */
public final class AppUtils {

    private static final String EMPTY_FIELD_ERROR = "This field is required";
    private static final String PLAY_STORE_DETAILS_URI = "market://details?id=";

    private AppUtils() {
        throw new AssertionError("No instances");
    }

    /**
     * Hides the soft keyboard of the focused view, when the context is an activity with one.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final View currentFocus = ((Activity) context).getCurrentFocus();
        if (currentFocus != null) {
            final InputMethodManager inputManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Shows the message with an OK button; a null title shows none.
     */
    public static void showPopup(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Marks the field with an error and returns false when it holds no text (blanks count as none).
     */
    public static boolean checkEditTextEmpty(Context context, EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(EMPTY_FIELD_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Opens the app's page in the store.
     */
    public static void openPlayStoreRate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(PLAY_STORE_DETAILS_URI + activity.getPackageName())));
    }

    /**
     * Returns a copy of the list, so later changes of the given list do not show through.
     */
    public static <T> List<T> safeCopyAsList(List<T> list) {
        return new ArrayList<>(list);
    }
}
