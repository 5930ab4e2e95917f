/*
 * Records in external storage that a user has logged in, and reports whether that record exists.
 * Any non-empty stored value counts as set. A read failure is logged and treated as not set, and
 * setUserFlag writes only when no record is found.
 */
package nortadex.com.frame.model.auth;

import android.util.Log;

import nortadex.com.frame.storage.ExternalStorageManager;

import org.apache.commons.lang3.StringUtils;

public enum  SingleLoginVerifier {
    instance;
    private static final String LOCK_KEY = "single_login_lock";
    private static final String TAG = SingleLoginVerifier.class.getCanonicalName();


    public boolean isSingleUser() {
        try{
            return StringUtils.isNotEmpty(ExternalStorageManager.Instance.readStringByKey(LOCK_KEY));
        }catch (Exception ex){
            Log.e(TAG, "Error in isSingleUser method ", ex);
        }
        return false;
    }

    public void setUserFlag(){
        if (isSingleUser())
            return;
        try{
            ExternalStorageManager.Instance.writeStringByKey(LOCK_KEY, "true");
        }catch (Exception ex){
            Log.e(TAG, "Error in setUserFlag method ", ex);
        }
    }


}
