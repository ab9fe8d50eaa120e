/*
 * Login result holding userId, token and loginString, each under its own name. Setters chain and
 * getters cast back to String, so a non-String put under one of these keys through param makes
 * that getter throw ClassCastException.
 */
package com.tortetro.anysdklib.params;

public class LoginSuccessParam extends BaseParam<LoginSuccessParam> {

    public LoginSuccessParam userId(String userId) {
        return param("userId", userId);
    }

    public String userId() {
        return (String) param("userId");
    }

    public LoginSuccessParam token(String token) {
        return param("token", token);
    }

    public String token() {
        return (String) param("token");
    }

    public LoginSuccessParam loginString(String loginString) {
        return param("loginString", loginString);
    }

    public String loginString() {
        return (String) param("loginString");
    }
}
