/*
 * Callback a caller sets to learn that the dialog was closed through its Done action.
 */
package nortadex.com.frame.summary;

public interface CardSentSuccessDialogFragmentDelegate {
    void onDismiss();
}
