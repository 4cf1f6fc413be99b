// Stand-in for the utility library's link opener.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class HcXID {
    /** Opens the url in the app that views it; newTask starts that app in a task of its own. */
    public static void rgDjg(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
