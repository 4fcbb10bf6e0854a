/*
 * Process-wide wrapper around two private SharedPreferences files, of which only user_data is read
 * or written by these methods. getInstance builds the single instance on its first call, and each
 * put method commits synchronously through one reused editor.
 */
package rh.rach.battery.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceManager2 {

    private static PreferenceManager2 instance;
    private static SharedPreferences userPrefs;
    private static SharedPreferences hintPrefs;
    private SharedPreferences.Editor hintEditor;
    private SharedPreferences.Editor userEditor;

    /** This is the Main Constructor */
    private PreferenceManager2(Context context){
        userPrefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        userEditor = userPrefs.edit();

        hintPrefs = context.getSharedPreferences("app_hint_data",Context.MODE_PRIVATE);
        hintEditor = hintPrefs.edit();

    }


    /** Static 'instance' method */
    public static  synchronized PreferenceManager2 getInstance(Context context) {

        // Only the first caller's context is used, and later contexts passed here are ignored.
        // synchronized keeps two threads from both seeing null and building two instances.
        if(instance==null){
            instance = new PreferenceManager2(context);
        }
        return instance;

    }


    //***USER_DATA_PREF METHODS***//

    /**String Getter method*/
    public String getString(String key, String defaultVal) {
        // Returns defaultVal when the key is absent; a key stored with another type throws
        // ClassCastException, as SharedPreferences does.
        return userPrefs.getString(key, defaultVal);
    }

    /**Integer Getter method*/
    public int getInt(String key, int defaultVal) {
        return userPrefs.getInt(key, defaultVal);
    }

    /**Long Getter method*/
    public long getLong(String key, long defaultVal) {
        return userPrefs.getLong(key,defaultVal);
    }

    /**Boolean Getter method*/
    public boolean getBoolean(String key, boolean defaultVal) {
        return userPrefs.getBoolean(key, defaultVal);
    }

    /**String Setter method*/
    public void putString(String key, String value) {
        // commit writes to disk before it returns, so the value persists even if the process ends
        // right after; its boolean result is ignored.
        userEditor.putString(key, value).commit();
    }

    /**Integer Setter method*/
    public void putInt(String key, int value) {
        userEditor.putInt(key, value).commit();
    }

    /**Long Setter method*/
    public void putLong(String key, long value) {
        userEditor.putLong(key, value).commit();
    }

    /**Boolean Setter method*/
    public void putBoolean(String key, boolean value) {
        userEditor.putBoolean(key, value).commit();
    }

}
