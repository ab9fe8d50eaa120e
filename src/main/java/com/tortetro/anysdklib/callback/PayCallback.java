/*
 * Payment outcome: success gets a PaySuccessParam; failure or cancel gets a FailedOrCancelParam
 * with message and exception.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public interface PayCallback {
    void onPaySuccess(PaySuccessParam params);

    void onPayFailed(FailedOrCancelParam params);
}
