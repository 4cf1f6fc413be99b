// Stand-in for the settings library: gives the app's stored settings.
package unnamed;

import android.content.Context;

public class mKcTv {
    public static rtjkd rgDjg(Context context) {
        return new rtjkd(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
    }
}
