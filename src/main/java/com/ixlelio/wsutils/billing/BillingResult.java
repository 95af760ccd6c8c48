package com.ixlelio.wsutils.billing;

/**
 * Outcome of a billing operation: the store's response code (BillingHelper's codes; 0 is
 * success) and a message saying what happened.
 */
public class BillingResult {

    private final int mResponse;
    private final String mMessage;

    public BillingResult(int response, String message) {
        mResponse = response;
        // The message carries the code: ("Success", 0) gives "Success (response: 0)".
        mMessage = message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        // Only 0 counts as success; every helper code is negative.
        return mResponse == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + mMessage;
    }
}
