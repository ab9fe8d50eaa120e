/*
 * Implementation loaded by the facade that maps its requests onto the snailbilling BillingService.
 * onInit configures the service and registers the login handler on a shared BillingCallback.
 * onLogin and onSwitchAccount both report through that handler to the callback stored by the
 * latest onLogin. Order creation and payment each build their own BillingCallback and report only
 * successful results. After the game submits server and account ids, the service is told of the
 * login and the user-center float button is shown, with its buttons chosen from string resources.
 */
package com.tortetro.anysdksub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.snailbilling.BillingCallback;
import com.snailbilling.BillingCallbackResult;
import com.snailbilling.BillingLanguage;
import com.snailbilling.BillingLoginCallbackType;
import com.snailbilling.BillingService;
import com.snailbilling.BillingVersion;
import com.snailbilling.data.AccountManager;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdklib.util.LogTool;

import java.util.UUID;

public class AnySDKSub extends AnySDKSubBase {

    private static final String TAG = "AnySDKSub_american";

    /**
     * Set by onLogin and read by the shared login handler. It stays null until the first login,
     * and the handler ignores results until then.
     */
    private LoginCallback mLoginCallback;

    /**
     * A single callback shared by login and account switching, so results from both reach the same
     * handler registered in addAction.
     */
    private BillingCallback billingCallback = new BillingCallback();

    @Override
    protected void onInit(InitParam params, InitCallback initCallback) {

        Log.i(TAG, "onInit");

        // isDebug is unboxed at the if below, so a null result from AnySDKUtil would throw
        // NullPointerException there.
        Boolean isDebug = AnySDKUtil.isDebugMode();
        Log.i(TAG, "onInit isDebug=" + isDebug);

        String gameId = AnySDKUtil.getGameId(String.class);

        // Optional settings are read by key. A value of another type throws ClassCastException
        // here, and absent keys are given defaults below.
        Integer language = (Integer) params.param("language");

        Boolean isOverseas = (Boolean) params.param("overseas_migration_home");

        // A null language becomes 0, which setLanguage maps to English. The overseas flag defaults
        // to false.
        if (language == null) {
            language = 0;
        }
        Log.i(TAG, "onInit: language =" + language);

        if (isOverseas == null) {
            isOverseas = false;
        }

        // Outside debug mode neither setter is called, so the service keeps its own defaults.
        if (isDebug) {
            BillingService.setSandBox(true);
            BillingService.setTestOnlinePayment(true);
        }

        BillingService.setVersion(BillingVersion.GOOGLE);
        BillingService.setGameId(gameId);

        if (isOverseas) {
            BillingService.setOverseasMigrationHome(true);
        }

        setLanguage(language);

        // Runs on every onInit, after the service is configured, so the handler is in place before
        // onLogin starts a login.
        addAction();
    }

    private void addAction() {
        this.billingCallback.addAction("action.login", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] args) {

                Log.i(TAG, "login action=" + action + " , resultCode=" + resultCode);

                // Results that arrive before any onLogin are dropped.
                if (mLoginCallback == null) {
                    return;
                }

                // Only resultCode 1 for the login action counts as success. Any other result
                // reports onLoginFailed, with the code in the message.
                if ("action.login".equals(action) && resultCode == 1) {

                    // args[0] names the account type, which decides how many further entries are
                    // read. A type not listed here sends no success callback but still reaches
                    // loginSuccess below.
                    String type = args[0];
                    switch (type) {
                        // For account-style logins, the user name also serves as the userId,
                        // args[2] is passed as the token, and loginString is empty. onLogin sets
                        // the callback type to PWD_MD5 before starting the login.
                        case "type.common":
                        case "type.random":
                        case "type.random.old":
                        case "type.mobile":
                            String userName = args[1];
                            String pwd = args[2];
                            Log.i(TAG, "snail login userName=" + userName);
                            Log.d(TAG, "snail login pwd=***");

                            mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(userName).token(pwd).param("userName",
                                    userName).param("loginType", type).loginString(""));


                            break;
                        // Facebook logins read four entries: user name, user id, token and
                        // business token.
                        case "type.facebook":

                            userName = args[1];
                            String userId = args[2];
                            String token = args[3];

                            String businessToken = args[4];

                            Log.i(TAG, "fb login userName=" + userName + " ,userId=" + userId + " ,token=***" +
                                    " ," + "businessToken=***");

                            // An empty Facebook user id is replaced by a fixed prefix plus a
                            // random UUID with its dashes removed (32 hex digits). The id is
                            // therefore never empty, but it differs on every such login.
                            if (TextUtils.isEmpty(userId)) {
                                userId = "FUCKFBNONEUID" + UUID.randomUUID().toString().replaceAll("-", "");
                            }

                            // Example: token t, userId u and business token b give
                            // #facebook_gmidt,u$b,2,v2.0.
                            String loginString = "#facebook_gmid" + token + "," + userId + "$" + businessToken + ",2," +
                                    "v2.0";

                            mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(userId).token(token).param("userName",
                                    userName).param("loginType", type).loginString(loginString));
                            break;
                        case "type.google":

                            userName = args[1];
                            userId = args[2];
                            token = args[3];
                            Log.i(TAG, "google login userName=" + userName + " ,userId=" + userId + " ,token=***");
                            // Example: token t and userId u give #google_gmidt,u,1,v3.
                            loginString = "#google_gmid" + token + "," + userId + ",1,v3";
                            mLoginCallback.onLoginSuccess(new LoginSuccessParam().userId(userId).token(token)
                                    .param
                                            ("userName", userName).param("loginType", type).loginString(loginString));

                            break;
                    }

                    // Runs for every successful login result of any type, after the game callback
                    // has been called.
                    BillingService.loginSuccess(activity);
                } else {
                    mLoginCallback.onLoginFailed(new FailedOrCancelParam().msg("resultCode=" + resultCode));
                }
            }
        });
    }

    /**
     * Values 1 to 6 select specific languages; 0 and every other value fall through to English. A
     * null argument would throw NullPointerException on unboxing, which onInit prevents by
     * defaulting it.
     */
    private void setLanguage(Integer language) {

        switch (language) {
            case 1:
                BillingService.setLanguage(BillingLanguage.KOREAN);
                break;
            case 2:
                BillingService.setLanguage(BillingLanguage.THAI);
                break;
            case 3:
                BillingService.setLanguage(BillingLanguage.INDONESIAN);
                break;
            case 4:
                BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);
                break;
            case 5:
                BillingService.setLanguage(BillingLanguage.CHINESE_SIMPLIFIED);
                break;
            case 6:
                BillingService.setLanguage(BillingLanguage.JAPANESE);
                break;
            default:
                BillingService.setLanguage(BillingLanguage.ENGLISH);
                break;
        }
    }

    @Override
    protected void onLogin(LoginParam params, LoginCallback loginCallback) {

        Log.i(TAG, "onLogin");

        // Overwrites any earlier callback, so only the latest caller receives results, including
        // results from later account switches.
        mLoginCallback = loginCallback;

        // Set on every login, before BillingService.login starts it.
        BillingService.setLoginCallbackType(BillingLoginCallbackType.PWD_MD5);
        BillingService.login(activity, null, this.billingCallback);

    }

    @Override
    protected void onCreateOrder(CreateOrderParam params, final CreateOrderCallback callback) {

        Log.i(TAG, "onCreateOrder");


        // Both values must be Strings in the params, or these casts throw ClassCastException.
        // Missing keys pass null on to the service.
        final String productId = (String) params.param("product_id");
        final String productPrice = (String) params.param("product_price");

        Log.i(TAG, "productId=" + productId + " , productPrice=" + productPrice);

        Log.i(TAG, "handlePay: current account is " + AccountManager.getCurrentAccount());

        // A new callback is built for each order, so each order's result reaches only the callback
        // passed in with it.
        BillingCallback orderCallback = new BillingCallback();
        orderCallback.addAction("action.create.order", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] args) {

                Log.i(TAG, "onResult: resultCode=" + resultCode + "action=" + action);


                // Only a successful result with at least one entry reaches the caller, with
                // args[0] as the order number. Failures and empty results give the caller no
                // callback at all.
                if (resultCode == 1 && "action.create.order".equals(action)) {

                    if (args == null || args.length == 0) {
                        Log.i(TAG, "args is null or empty.");
                        return;
                    }

                    String orderNumber = args[0];

                    Log.i(TAG, "order number = " + orderNumber);

                    CreateOrderCallbackParam param = new CreateOrderCallbackParam();
                    param.orderNumber(orderNumber);
                    callback.onCreateOrder(param);
                }
            }
        });

        BillingService.createOrderAbroad(activity, "100", productId, productPrice, null, null, null, null, orderCallback);
    }

    @Override
    protected void onPay(PayParam params, final PayCallback callback) {

        Log.i(TAG, "onPay");

        try {
            // Exceptions thrown while reading the order number or starting the payment are
            // reported through onPayFailed. Results the service delivers later are not covered by
            // this catch.
            String orderNumber = params.orderNumber();
            BillingCallback paymentCallback = new BillingCallback();
            paymentCallback.addAction("action.payment", new BillingCallbackResult() {
                @Override
                public void onResult(int resultCode, String action, String[] args) {

                    LogTool.i(TAG, "onResult: resultCode=" + resultCode + "action=" + action);


                    // Only resultCode 1 for the payment action leads to onPaySuccess, with an
                    // empty param. Any other result invokes no callback.
                    if (resultCode == 1 && "action.payment".equals(action)) {

                        PaySuccessParam param = new PaySuccessParam();
                        callback.onPaySuccess(param);
                    }
                }
            });
            BillingService.paymentAbroad(activity, orderNumber, paymentCallback);
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage(), e);
            callback.onPayFailed(new FailedOrCancelParam().exception(e).msg(e.getMessage()));
        }
    }


    @Override
    protected void onLogout(LogoutParam params, LogoutCallback logoutCallback) {

    }


    @Override
    protected void onExitGame(ExitGameParam params) {
        Log.i(TAG, "onExitGame");

        // The dialog is built on the stored Activity, which the facade requires to be set before
        // dispatching here.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Exit Game")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK finishes the stored Activity; no other shutdown work is done here.
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        // This call on the built dialog overrides the builder's setCancelable(false), so the back
        // key dismisses the dialog just as Cancel does.
        alert.setCancelable(true);
        alert.show();
    }


    @Override
    protected void onSubmitLoginInfo(SubmitLoginInfoParam params) {
        Log.i(TAG, "onSubmitLoginInfo");

        // Server and account ids are passed to the service before it is told of the login, so both
        // are set when loginSuccess and sendLoginForm run.
        String serverId = params.serverId();
        String accountId = params.accountId();

        BillingService.setServerId(serverId);
        BillingService.setAccountId(activity, accountId);

        // The login handler also calls loginSuccess, so a normal flow reports it twice: once at
        // login, and again here after the ids are set.
        BillingService.loginSuccess(activity);

        Bundle bundle = new Bundle();
        // A fixed channel id is sent with every login form.
        bundle.putString("channelId", "400101");
        BillingService.sendLoginForm(activity, bundle);

        showUserCenterFloatView();

    }

    @Override
    protected void onRoleLevelUp(RoleLevelUpParam params) {

    }

    @Override
    protected void onCreateRole(CreateRoleParam params) {

    }

    @Override
    protected void onSwitchAccount(SwitchAccountParam params) {
        Log.i(TAG, "onSwitchAccount");
        // Uses the shared callback, so the switch result goes through the login handler to the
        // callback stored by the last onLogin. Without a prior onLogin, the result is ignored.
        BillingService.loginChange(activity, null, this.billingCallback);

    }

    @Override
    protected void onEnterUserCenter(EnterUserCenterParam params) {
        BillingService.userCenterButton(activity, null, null);
    }


    /**
     * 根据string.xml文件中的多个悬浮按钮的配置，展示"用户中心"悬浮按钮
     */
    private void showUserCenterFloatView() {
        // 计算按钮数量，系统最少4个按钮。
        int buttonCount = 4;

        // 按钮数量为第4个起第一个未定义的资源序号
        for (int i = 4; this.isStringDefined("snailbilling_float_url" + i); i++) {
            // Example: with url4 and url5 defined and url6 not, there are 6 buttons. Without url4
            // the count stays at 4. The scan stops at the first gap, so a url7 after a missing
            // url6 is not counted.
            buttonCount = i + 1;
        }

        // 新建按钮配置数值
        int[] buttons = new int[buttonCount];

        // Button 0 is always shown.
        buttons[0] = 1;
        // 第1到3个按钮仅在对应资源存在时显示，其余按钮全部显示
        for (int i = 1; i < buttons.length; i++) {
            // Example: with url1 and url3 defined, url2 missing and a count of 4, the array is
            // {1,1,0,1}. Buttons from index 4 onward are shown, because the scan above found their
            // resources.
            if (i <= 3) {
                if (isStringDefined("snailbilling_float_url" + i)) {
                    buttons[i] = 1;
                }
            } else {
                buttons[i] = 1;
            }
        }

        // 传入对应按钮的配置
        Bundle cusUserCenterButton = new Bundle();
        cusUserCenterButton.putIntArray("extra.key.is.float.button.visible",
                buttons);
        BillingService.userCenterFloatViewShow(activity, cusUserCenterButton, null);
    }

    private boolean isStringDefined(String key) {
        // getIdentifier returns 0 when the app package has no string resource of that name, so
        // this tests only that the resource exists, not its value.
        return activity.getResources().getIdentifier(key, "string",
                activity.getPackageName()) != 0;
    }
}
