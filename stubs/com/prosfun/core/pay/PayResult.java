// Stand-in for the pay library's result of a failed purchase flow.
package com.prosfun.core.pay;

public class PayResult {
    public int resultCode;
    private final String message;

    public PayResult(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "PayResult{code=" + resultCode + ", " + message + "}";
    }
}
