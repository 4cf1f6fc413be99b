// Stand-in for the pay library's callback type: how a purchase manager reports queries and flows.
package com.prosfun.core.pay;

import com.android.billingclient.api.PKjnr;

import java.util.List;

public interface YxSVj {
    void onQuerySuccess(String type, List<PKjnr> purchases);

    void onPaySuccess(String type, PKjnr purchase);

    void onPayFail(String type, String id, PKjnr purchase, PayResult payResult);
}
