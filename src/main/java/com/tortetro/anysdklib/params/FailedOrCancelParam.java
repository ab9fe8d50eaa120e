/*
 * Carries a failure's exception and message under the keys "exception" and "msg". Each setter
 * returns this for chaining, and each getter casts the stored value, returning null when nothing
 * was set.
 */
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam extends BaseParam<FailedOrCancelParam> {

    public FailedOrCancelParam exception(Exception exception) {
        return param("exception", exception);
    }

    public Exception exception() {
        return (Exception) param("exception");
    }

    public FailedOrCancelParam msg(String msg) {
        return param("msg", msg);
    }

    public String msg() {
        return (String) param("msg");
    }
}
