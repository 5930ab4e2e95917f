package nortadex.com.frame.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Keeps a zip code field at five characters and clears its error mark while the user types; the
 * static check marks a field that does not hold a 5-digit zip code.
 */
public class ZipTextWatcher implements TextWatcher {

    private static final int ZIP_CODE_LENGTH = 5;
    private static final Pattern ZIP_CODE = Pattern.compile("\\d{" + ZIP_CODE_LENGTH + "}");
    private static final String ZIP_CODE_ERROR = "Please enter a 5-digit zip code";

    private final EditText zipCodeView;

    public ZipTextWatcher(EditText zipCodeView) {
        this.zipCodeView = zipCodeView;
    }

    /**
     * Marks the field with an error and returns false unless it holds exactly five digits.
     */
    public static boolean validateZipCode(Context context, EditText zipCodeView) {
        if (!ZIP_CODE.matcher(zipCodeView.getText().toString()).matches()) {
            zipCodeView.setError(ZIP_CODE_ERROR);
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Deleting the excess calls this watcher again, with at most five characters.
        if (text.length() > ZIP_CODE_LENGTH) {
            text.delete(ZIP_CODE_LENGTH, text.length());
            return;
        }
        zipCodeView.setError(null);
    }
}
