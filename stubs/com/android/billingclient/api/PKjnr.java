// Stand-in for the billing library's purchase: only its product id is read.
package com.android.billingclient.api;

public class PKjnr {
    private final String productId;

    public PKjnr(String productId) {
        this.productId = productId;
    }

    public String VcNta() {
        return productId;
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + "}";
    }
}
