// Stand-in for the outside billing and sign-in service, which cannot be had here.
package com.snailbilling;

public interface BillingCallbackResult {
    void onResult(int resultCode, String action, String[] args);
}
