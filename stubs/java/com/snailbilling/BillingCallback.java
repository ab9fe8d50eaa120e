// Stand-in for the outside billing and sign-in service, which cannot be had here.
package com.snailbilling;

import java.util.HashMap;
import java.util.Map;

/** The results a caller registered by action; the service answers an action through answer. */
public class BillingCallback {

    private final Map<String, BillingCallbackResult> results = new HashMap<>();

    public void addAction(String action, BillingCallbackResult result) {
        results.put(action, result);
    }

    public void answer(int resultCode, String action, String[] args) {
        BillingCallbackResult result = results.get(action);
        if (result != null) {
            result.onResult(resultCode, action, args);
        }
    }
}
