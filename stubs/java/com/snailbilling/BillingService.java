// Stand-in for the outside billing and sign-in service, which cannot be had here.
// It keeps what it is handed in static fields. Its sign-in screen and its payment are not shown:
// a caller puts in the sign-in the user made with signIn, and payments stay unpaid unless a test
// calls setPaid.
package com.snailbilling;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.snailbilling.data.AccountManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BillingService {

    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = 0;

    public static boolean sandBox;
    public static boolean testOnlinePayment;
    public static BillingVersion version;
    public static String gameId;
    public static boolean overseasMigrationHome;
    public static BillingLanguage language;
    public static BillingLoginCallbackType loginCallbackType;
    public static String serverId;
    public static String accountId;
    public static int loginSuccessCount;
    public static Bundle loginForm;
    public static Bundle floatViewButtons;
    public static Context userCenterContext;
    public static final Set<String> orders = new HashSet<>();

    private static String[] signIn;
    private static boolean paid;

    /**
     * What the user enters on the sign-in screen, answered to the next login or loginChange:
     * [type, userName, password], or [type, userName, userId, token(, businessToken)] for
     * type.facebook and type.google.
     */
    public static void signIn(String... args) {
        signIn = args;
    }

    /** For tests only: whether the next payments go through. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void setSandBox(boolean sandBox) {
        BillingService.sandBox = sandBox;
    }

    public static void setTestOnlinePayment(boolean testOnlinePayment) {
        BillingService.testOnlinePayment = testOnlinePayment;
    }

    public static void setVersion(BillingVersion version) {
        BillingService.version = version;
    }

    public static void setGameId(String gameId) {
        BillingService.gameId = gameId;
    }

    public static void setOverseasMigrationHome(boolean overseasMigrationHome) {
        BillingService.overseasMigrationHome = overseasMigrationHome;
    }

    public static void setLanguage(BillingLanguage language) {
        BillingService.language = language;
    }

    public static void setLoginCallbackType(BillingLoginCallbackType loginCallbackType) {
        BillingService.loginCallbackType = loginCallbackType;
    }

    public static void setServerId(String serverId) {
        BillingService.serverId = serverId;
    }

    public static void setAccountId(Context context, String accountId) {
        BillingService.accountId = accountId;
    }

    public static void login(Context context, Bundle bundle, BillingCallback callback) {
        String[] args = signIn;
        signIn = null;
        if (args == null) {
            callback.answer(RESULT_FAILED, "action.login", null);
            return;
        }
        AccountManager.currentAccount = args[1];
        callback.answer(RESULT_OK, "action.login", args);
    }

    public static void loginChange(Context context, Bundle bundle, BillingCallback callback) {
        login(context, bundle, callback);
    }

    public static void loginSuccess(Context context) {
        loginSuccessCount++;
    }

    public static void createOrderAbroad(Context context, String amount, String productId, String productPrice,
                                         String extra1, String extra2, String extra3, String extra4,
                                         BillingCallback callback) {
        if (TextUtils.isEmpty(productId)) {
            callback.answer(RESULT_FAILED, "action.create.order", null);
            return;
        }
        String orderNumber = UUID.randomUUID().toString().replace("-", "");
        orders.add(orderNumber);
        callback.answer(RESULT_OK, "action.create.order", new String[]{orderNumber});
    }

    public static void paymentAbroad(Context context, String orderNumber, BillingCallback callback) {
        boolean ok = paid && orders.contains(orderNumber);
        callback.answer(ok ? RESULT_OK : RESULT_FAILED, "action.payment", null);
    }

    public static void sendLoginForm(Context context, Bundle bundle) {
        loginForm = bundle;
    }

    public static void userCenterFloatViewShow(Context context, Bundle buttons, BillingCallback callback) {
        floatViewButtons = buttons;
    }

    public static void userCenterButton(Context context, Bundle bundle, BillingCallback callback) {
        userCenterContext = context;
    }
}
