package nortadex.com.frame.account;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The loading dialog shown while a login is being authorized; MainActivity shows it under TAG and
 * dismisses it when the login ends.
 */
public class LoadingInformationFragment extends DialogFragment {

    public static final String TAG = LoadingInformationFragment.class.getCanonicalName();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(requireActivity())
                .content("Loading...")
                .progress(true, 0)
                .build();
    }
}
