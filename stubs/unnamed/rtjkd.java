// Stand-in for the settings library's store, over SharedPreferences.
package unnamed;

import android.content.SharedPreferences;

public class rtjkd {
    private final SharedPreferences preferences;

    rtjkd(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value);
    }
}
