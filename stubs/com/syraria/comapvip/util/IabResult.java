/*
 * Success means only response code 0, the OK code. Every other code, a user cancel included,
 * counts as a failure.
 */
package com.syraria.comapvip.util;

// part of the Google Play billing stand-in (see IabHelper)
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
