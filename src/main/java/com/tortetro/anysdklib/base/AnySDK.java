/*
 * Static entry point that sends each game request to one implementation object, created lazily by
 * reflection, and calls that object's matching on* method by name. init first stores the Activity
 * in the implementation. Every later request through call is refused with a warning until that
 * Activity is set. If the implementation class cannot be loaded, each request only logs a warning
 * and returns null. A string-keyed registry lets code pass callback parameters to whichever
 * listener was last registered under a key.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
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
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.DynamicExecutor;
import com.tortetro.anysdklib.util.LogTool;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

public class AnySDK {

    private static final String TAG = "AnySDK";

    /**
     * Fully qualified name of the class loaded at runtime. It must extend AnySDKSubBase and have
     * an accessible no-argument constructor, or loading fails in getSnailAnySDKSub.
     */
    private static final String CLASS_NAME = "com.tortetro.anysdksub.AnySDKSub";
    /**
     * A concurrent map, so listeners can be registered and emitted from different threads. Being a
     * ConcurrentHashMap, it rejects null keys and null listeners with NullPointerException.
     */
    private static Map<String, AnySDKListener> listeners = new ConcurrentHashMap<>();

    /**
     * The single cached implementation, created on first use by getSnailAnySDKSub and then reused
     * for every request.
     */
    private static AnySDKSubBase snailAnySDKSub;

    /**
     * Overloads without a param object pass a newly built empty one, so these paths never hand the
     * implementation a null params argument.
     */
    public static void init(Activity activity, InitCallback initCallback) {
        init(activity, new InitParam(), initCallback);
    }
    /**
     * replaceActivity must run before call: call checks the instance's activity field and would
     * refuse onInit with only a warning if it were still null.
     */
    public static void init(Activity activity, InitParam params, InitCallback initCallback) {
        replaceActivity(activity);
        call("onInit", params, initCallback);
    }


    public static void login(LoginCallback loginCallback) {
        login(new LoginParam(), loginCallback);
    }
    public static void login(LoginParam params, LoginCallback loginCallback) {
        call("onLogin", params, loginCallback);
    }

    public static void createOrder(CreateOrderParam params, CreateOrderCallback createOrderCallback) {
        call("onCreateOrder", params, createOrderCallback);
    }

    public static void pay(PayParam params, PayCallback payCallback) {
        call("onPay", params, payCallback);
    }


    public static void logout(LogoutCallback logoutCallback) {
        logout(new LogoutParam(), logoutCallback);
    }
    public static void logout(LogoutParam params, LogoutCallback logoutCallback) {
        call("onLogout", params, logoutCallback);
    }


    public static void enterUserCenter() {
        enterUserCenter(new EnterUserCenterParam());
    }
    public static void enterUserCenter(EnterUserCenterParam params) {
        call("onEnterUserCenter", params);
    }

    public static void exitGame() {
        exitGame(new ExitGameParam());
    }
    public static void exitGame(ExitGameParam params) {

        call("onExitGame", params);
    }

    public static void switchAccount() {
        switchAccount(new SwitchAccountParam());
    }
    public static void switchAccount(SwitchAccountParam params) {
        call("onSwitchAccount", params);
    }


    public static void submitLoginInfo(SubmitLoginInfoParam params) {
        call("onSubmitLoginInfo", params);
    }

    public static void createRole(CreateRoleParam params) {
        call("onCreateRole", params);
    }

    public static void roleLevelUp(RoleLevelUpParam params) {
        call("onRoleLevelUp", params);
    }

    /**
     * Only the shared static flag is written. getSnailAnySDKSub is called to confirm the class
     * loads, and as a side effect this creates the instance if it does not exist yet.
     */
    public static void setDebugMode(boolean isDebug) {
        if(getSnailAnySDKSub() != null) {
            AnySDKSubBase.isDebugMode = isDebug;
        } else {
            LogTool.w(TAG, "Unable to find " + CLASS_NAME + " class. Make sure it's in your project, or AnySDK won't be able to find setDebugMode() method that you're calling.");
        }
    }

    /**
     * Can be called again later to point the implementation at a new Activity. initActivity is
     * invoked by name through DynamicExecutor, and any failure there is only logged.
     */
    public static void replaceActivity(Activity activity) {
        AnySDKSubBase snailAnySDKSub = getSnailAnySDKSub();

        if(snailAnySDKSub != null) {
            try {
                DynamicExecutor.call(snailAnySDKSub, "initActivity", activity);

            } catch(Exception e) {
                LogTool.w(TAG, e);
            }

        } else {
            LogTool.w(TAG, "Unable to find " + CLASS_NAME + " class. Make sure it's in your project, or AnySDK won't be able to find replaceActivity() method that you're calling.");
        }
    }

    /**
     * The result is cast to whatever type the caller assigns it to. The cast is unchecked, so a
     * mismatch shows up as ClassCastException at the caller rather than here. Null is returned
     * when the class is missing, when the Activity was never set, or when the invoked method
     * failed.
     */
    public static <T> T call(String methodName, Object... args) {
        T resultValue = null;
        AnySDKSubBase snailAnySDKSub = getSnailAnySDKSub();

        if (snailAnySDKSub != null) {
            if(snailAnySDKSub.activity != null) {
                resultValue = callDirectly(snailAnySDKSub, methodName, args);

            } else {
                LogTool.w(TAG, "In order to call AnySDK." + methodName + "() method. You have to call AnySDK.init() method first and pass a valid Activity instance.");
            }

        } else {
            LogTool.w(TAG, "Unable to find " + CLASS_NAME + " class. Make sure it's in your project, or AnySDK won't be able to find " + methodName + "() method that you're calling.");
        }

        return resultValue;
    }


    /**
     * Posts the invocation to the UI thread as a FutureTask, then blocks on get until it finishes.
     * When called from the UI thread, runOnUiThread runs the task immediately, so get does not
     * wait. Exceptions from waiting are printed and give null.
     */
    private static <T> T callInMainThread(final AnySDKSubBase anySDKSubInstance, final String methodName, final Object... parameters) {
        T result = null;
        FutureTask<T> task = new FutureTask<>(new Callable<T>() {

            @Override
            public T call() {
                return AnySDK.<T>callDirectly(anySDKSubInstance, methodName, parameters);
            }
        });

        anySDKSubInstance.activity.runOnUiThread(task);
        try {
            result = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Any exception from the dispatch is printed and swallowed, so callers see null instead of an
     * error.
     */
    private static <T> T callDirectly(AnySDKSubBase anySDKSubInstance, String methodName, Object... parameters) {
        T result = null;
        try {
            result = (T) DynamicExecutor.call(anySDKSubInstance, methodName, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Synchronized so that concurrent first calls create only one instance. A missing class
     * returns null without caching anything, so each later call tries the lookup again. Any other
     * failure, such as no usable constructor or the wrong type, is rethrown as a RuntimeException
     * carrying only the message.
     */
    private synchronized static AnySDKSubBase getSnailAnySDKSub() {
        if(snailAnySDKSub == null) {
            try {
                snailAnySDKSub = (AnySDKSubBase) Class.forName(CLASS_NAME).newInstance();

            } catch (ClassNotFoundException e) {
                LogTool.w(TAG, e);
                return null;

            } catch (Exception e) {
                LogTool.e(TAG, e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
            }
        }

        return snailAnySDKSub;
    }

    /**
     * Does nothing when no listener is registered under key. Otherwise the listener runs on the
     * caller's thread.
     */
    public static void emitListener(String key, AnySDKCallbackParam params) {
        if (listeners.containsKey(key)) {
            listeners.get(key).onCallback(params);
        }

    }

    /**
     * A second registration under the same key replaces the first.
     */
    public static void registerListener(String key, AnySDKListener listener) {
        listeners.put(key, listener);
    }

}
