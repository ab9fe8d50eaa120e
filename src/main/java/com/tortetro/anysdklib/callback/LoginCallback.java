/*
 * Login outcome: success gets user id, token and login string; failure gets a FailedOrCancelParam.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

public interface LoginCallback {
    void onLoginSuccess(LoginSuccessParam params);

    void onLoginFailed(FailedOrCancelParam params);
}
