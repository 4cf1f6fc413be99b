// Stand-in for the pay library's subscription manager: the in-app manager's flow, under type
// "subs", and a query of the subscriptions owned.
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.prosfun.core.pay.YxSVj;

import java.util.ArrayList;

public class OpZAr extends BLeZm {
    public OpZAr(Context context, String[] skuIds, YxSVj payCallBack) {
        super("subs", payCallBack);
    }

    public void subs(Activity activity, String productId) {
        rgDjg(activity, productId);
    }

    public void queryPurchases() {
        payCallBack.onQuerySuccess(type, new ArrayList<>(owned));
    }
}
