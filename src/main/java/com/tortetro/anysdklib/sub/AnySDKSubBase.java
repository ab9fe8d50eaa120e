/*
 * Abstract base that each platform implementation extends in order to receive the facade's
 * requests. The facade creates a subclass instance reflectively and calls initActivity and the on*
 * hooks by name. Every request hook is abstract except the ones for switching accounts and
 * entering the user center, which do nothing by default. All Activity lifecycle callbacks have
 * empty default bodies. The Activity is held per instance, while the application context and the
 * debug flag are static and shared.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.anysdklib.callback.ActivityLifecycle;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.util.LogTool;

public abstract class AnySDKSubBase implements ActivityLifecycle {

    /**
     * Set from the Activity's application context on each initActivity call with a non-null
     * Activity. It stays null until then and keeps its last value if a null Activity is passed
     * later.
     */
    public static Context appContext;
    /**
     * Null until initActivity runs. The facade refuses to dispatch any hook while this field is
     * null.
     */
    public Activity activity;
    /**
     * Boxed, and null until setDebugMode or onSetDebugMode assigns it, so unboxing it before then
     * throws NullPointerException.
     */
    public static Boolean isDebugMode;

    private static final String TAG = "AnySDKSubBase";


    /**
     * Private, but invoked by name from the facade's replaceActivity, so renaming it or changing
     * its parameter type breaks that call. The field is assigned even when the Activity is null,
     * which makes the facade reject later requests.
     */
    private void initActivity(Activity activity) {
        this.activity = activity;

        if(activity == null) {
            LogTool.w(TAG, "initActivity gameActivity is null");
        }else {
            appContext = activity.getApplicationContext();
        }
    }

    protected abstract void onInit(InitParam params, InitCallback initCallback);

    protected abstract void onLogin(LoginParam params, LoginCallback loginCallback);

    protected abstract void onCreateOrder(CreateOrderParam params, CreateOrderCallback createOrderCallback);

    protected abstract void onPay(PayParam params, PayCallback payCallback);

    protected abstract void onExitGame(ExitGameParam params);

    protected abstract void onSubmitLoginInfo(SubmitLoginInfoParam params);

    protected abstract void onRoleLevelUp(RoleLevelUpParam params);

    protected abstract void onCreateRole(CreateRoleParam params);

    protected abstract void onLogout(LogoutParam params, LogoutCallback logoutCallback);

    /**
     * Optional hooks with empty defaults. Unlike the abstract hooks, a subclass may leave these
     * out.
     */
    protected void onSwitchAccount(SwitchAccountParam params) {}

    protected void onEnterUserCenter(EnterUserCenterParam params) {}

    private void onSetDebugMode(boolean isDebug) {
        isDebugMode = isDebug;
    }

    /**
     * Empty lifecycle defaults that satisfy ActivityLifecycle; subclasses override only the ones
     * they need.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

}
