/*
 * Single-instance store of string key-value pairs, kept as one JSON object in the PROPS file under
 * the public FrameshotProduction/data directory. Reads and writes go through getPropsFromFile. It
 * requires mounted storage, creates the directory and the file when they are missing, reads the
 * whole file and parses it, and falls back to an empty object when the content is not valid JSON.
 * A write reads the current object, sets one key and rewrites the whole file. Failures reach
 * callers as ExternalStorageMissingException or IOException.
 */
package nortadex.com.frame.storage;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interacts with application directory under public frameshot storage section on the
 * phone - SDCARD/FrameshotProduction/data/PROPS file.
 */
public enum ExternalStorageManager {

    Instance;
    public static final String OPEN_FIRST_TIME_KEY = "first_time_open";
    private static final String PROPERTIES_FILE_NAME = "PROPS";
    private static final String LOG_TAG = ExternalStorageManager.class.getSimpleName();
    /**
     * Both paths are static, so they are resolved once when the enum is initialized.
     */
    private static final File frameshotDataDirectory = new File(
            Environment.getExternalStoragePublicDirectory("FrameshotProduction"),
            "data"
    );
    private static final File frameshotDataFile = new File(
            frameshotDataDirectory.getPath().concat("/" + PROPERTIES_FILE_NAME)
    );

    /**
     * Throws ExternalStorageMissingException when storage is not mounted or the directory or file
     * cannot be created.
     */
    private JSONObject getPropsFromFile() throws ExternalStorageMissingException, IOException {
        if (!isExternalStorageWritable()) {
            throw new ExternalStorageMissingException();
        }
        if (!frameshotDataDirectory.exists()) {
            boolean result = frameshotDataDirectory.mkdirs();
            if (!result) {
                Log.e(LOG_TAG, "Directory not created");
                throw new ExternalStorageMissingException();
            }
        }
        if (!frameshotDataFile.exists()) {
            boolean result = frameshotDataFile.createNewFile();
            if (!result) {
                Log.e(LOG_TAG, "File not created");
                throw new ExternalStorageMissingException();
            }
        }
        FileInputStream fstream = new FileInputStream(frameshotDataFile);
        DataInputStream in = new DataInputStream(fstream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuilder jsonString = new StringBuilder();
        String strLine;
        while ((strLine = br.readLine()) != null) {
            // Lines are joined without their line breaks, which JSON parsing tolerates outside
            // string values.
            jsonString.append(strLine);
        }
        // Closing the DataInputStream also closes the FileInputStream it wraps.
        in.close();
        String file_data = jsonString.toString();
        JSONObject json_data;
        try {
            json_data = new JSONObject(file_data);
        } catch (JSONException exception) {
            // A freshly created empty file fails to parse, so the first write starts from an empty
            // object.
            json_data = new JSONObject();
        }
        return json_data;
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public void writeStringByKey(String key, String value)
            throws ExternalStorageMissingException, IOException {
        JSONObject json = getPropsFromFile();
        try {
            // If put throws, the error is logged and the unchanged object is still written back.
            json.put(key, value);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "JSON Exception with external storage should never happen, " + e
                    .getMessage());
        }
        // FileOutputStream truncates the file, so each write replaces the whole content with the
        // serialized object; try-with-resources closes the stream.
        try (FileOutputStream os = new FileOutputStream(frameshotDataFile)) {
            os.write(json.toString().getBytes());
        }
    }

    public String readStringByKey(String key)
            throws ExternalStorageMissingException, IOException {
        // Returns null when the key is absent, which DeviceIdentifierManager takes to mean no id
        // is stored; this read still creates the directory and file when they are missing.
        return getPropsFromFile().optString(key, null);
    }

    /**
     * Unlike the read and write paths, this does not check the mount state or create anything, and
     * any exception is reported as false.
     */
    public boolean isPropsFileExists() {
        try {
            return frameshotDataFile.exists();
        } catch (Exception exception) {
            return false;
        }
    }
}
