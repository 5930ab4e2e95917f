/*
 * Callback the success dialog calls from onDismiss each time it closes.
 */
package nortadex.com.frame.summary_shared;

public interface CardSentSuccessDialogFragmentDelegate {
    void onDismiss();
}
