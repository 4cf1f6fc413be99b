// Stand-in for the pay library's in-app purchase manager over the billing service, which is not
// rebuilt: every purchase flow it starts ends unpaid. A purchase handed to onPurchasesUpdated
// (only the tests do that) is reported as paid and owned from then on.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.PKjnr;
import com.prosfun.core.pay.PayResult;
import com.prosfun.core.pay.YxSVj;

import java.util.ArrayList;
import java.util.List;

public class BLeZm {
    /** The billing response code of a flow that ended without a purchase. */
    static final int USER_CANCELED = 1;

    final String type;
    final YxSVj payCallBack;
    final List<PKjnr> owned = new ArrayList<>();
    private String pendingProductId;

    public BLeZm(Context context, YxSVj payCallBack) {
        this("inapp", payCallBack);
    }

    BLeZm(String type, YxSVj payCallBack) {
        this.type = type;
        this.payCallBack = payCallBack;
    }

    public void rgDjg(Activity activity, String productId) {
        pendingProductId = productId;
        Log.i("Billing", "purchase flow " + type + ": " + productId);
        onPurchasesUpdated(null);
    }

    public void onPurchasesUpdated(List<PKjnr> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            payCallBack.onPayFail(type, pendingProductId, null, new PayResult(USER_CANCELED, "no purchase"));
            return;
        }
        for (PKjnr purchase : purchases) {
            owned.add(purchase);
            payCallBack.onPaySuccess(type, purchase);
        }
    }
}
