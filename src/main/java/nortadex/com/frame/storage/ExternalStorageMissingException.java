/*
 * Checked exception raised when external storage is unmounted or its data directory or file cannot
 * be created.
 */
package nortadex.com.frame.storage;

public class ExternalStorageMissingException extends Exception {

}
