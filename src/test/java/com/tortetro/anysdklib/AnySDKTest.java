/*
 * Robolectric tests of AnySDK against the stub BillingService, which records what it is handed in
 * static fields. setUp clears those statics and the debug flag, because static state outlives each
 * test, then inits AnySDK on a fresh Activity. Helpers give the stub a sign-in before login and
 * collect the order number from createOrder. Callbacks append to lists, so a test can check which
 * answer came, in what order, or that none came. Other tests cover switchAccount, pay,
 * submitLoginInfo, the user center, the exit dialog, DynamicExecutor lookup, keyed listeners and a
 * call made with no activity.
 */
package com.tortetro.anysdklib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.snailbilling.BillingLanguage;
import com.snailbilling.BillingService;
import com.snailbilling.BillingVersion;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.DynamicExecutor;
import com.tortetro.anysdksub.AnySDKSub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnySDKTest {

    /**
     * InitCallback has no methods, so an empty anonymous class is enough.
     */
    private final InitCallback initCallback = new InitCallback() {};
    private final List<LoginSuccessParam> logins = new ArrayList<>();
    private final List<FailedOrCancelParam> loginFailures = new ArrayList<>();
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginSuccessParam params) {
            logins.add(params);
        }

        @Override
        public void onLoginFailed(FailedOrCancelParam params) {
            loginFailures.add(params);
        }
    };
    /**
     * Both success and failure params go into one list, so each entry's type shows which callback
     * ran.
     */
    private final List<Object> payments = new ArrayList<>();
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onPaySuccess(PaySuccessParam params) {
            payments.add(params);
        }

        @Override
        public void onPayFailed(FailedOrCancelParam params) {
            payments.add(params);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null debug flag reads as off, since AnySDKUtil tests it with Boolean.TRUE.equals.
        AnySDKSubBase.isDebugMode = null;
        BillingService.sandBox = false;
        BillingService.setPaid(false);
        // The cast makes the varargs array itself null rather than an array holding one null,
        // which the stub's login treats as no sign-in.
        BillingService.signIn((String[]) null);
        BillingService.userCenterContext = null;
        // language 2 yields BillingLanguage.THAI, as initHandsTheSettingsToTheService asserts.
        AnySDK.init(activity, new InitParam().param("language", 2), initCallback);
    }

    /**
     * Gives the stub a sign-in, then logs in. Returns the latest success, which is null only if no
     * login has succeeded; a failure after an earlier success still returns that earlier one.
     */
    private LoginSuccessParam login(String... signIn) {
        BillingService.signIn(signIn);
        AnySDK.login(loginCallback);
        return logins.isEmpty() ? null : logins.get(logins.size() - 1);
    }

    /**
     * Returns null when the callback never runs, as happens when the stub rejects an empty product
     * id.
     */
    private String createOrder(String productId) {
        List<String> numbers = new ArrayList<>();
        CreateOrderCallback callback = p -> numbers.add(p.orderNumber());
        AnySDK.createOrder(new CreateOrderParam().param("product_id", productId).param("product_price", "0.99"), callback);
        return numbers.isEmpty() ? null : numbers.get(0);
    }

    /**
     * Checks the settings init passes to the service. The first init has no debug mode and no
     * meta-data, so gameId is null. A second init with debug on and an int game_id of 1234 sets
     * sandbox and test payment, and turns the id into the String "1234" through getGameId.
     * Language falls back to ENGLISH when no language key is given.
     */
    @Test
    public void initHandsTheSettingsToTheService() {
        assertFalse(BillingService.sandBox);
        assertEquals(BillingLanguage.THAI, BillingService.language);
        assertEquals(BillingVersion.GOOGLE, BillingService.version);
        assertNull(BillingService.gameId);

        Bundle metaData = new Bundle();
        metaData.putInt("game_id", 1234);
        // Writes the meta-data into the package info Robolectric serves, so getApplicationInfo
        // with GET_META_DATA returns it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        AnySDK.setDebugMode(true);
        AnySDK.init(activity, new InitParam().param("overseas_migration_home", true), initCallback);
        assertTrue(BillingService.sandBox);
        assertTrue(BillingService.testOnlinePayment);
        assertTrue(BillingService.overseasMigrationHome);
        assertEquals(BillingLanguage.ENGLISH, BillingService.language);
        assertEquals("1234", BillingService.gameId);
    }

    /**
     * Checks how each login type fills the success param. For type.common, userId and userName
     * come from the name, token from the password, and loginString is empty.
     */
    @Test
    public void loginBuildsTheSuccessParamByType() {
        int reported = BillingService.loginSuccessCount;
        LoginSuccessParam common = login("type.common", "alice", "pwd");
        assertEquals("alice", common.userId());
        assertEquals("pwd", common.token());
        assertEquals("", common.loginString());
        assertEquals("alice", common.param("userName"));
        assertEquals("type.common", common.param("loginType"));
        assertEquals(reported + 1, BillingService.loginSuccessCount);

        // For facebook the given userId is empty and a generated id longer than 20 characters is
        // used. With token fbToken and business token biz, loginString is "#facebook_gmidfbToken,"
        // + id + "$biz,2,v2.0".
        LoginSuccessParam facebook = login("type.facebook", "bob", "", "fbToken", "biz");
        assertTrue(facebook.userId().length() > 20);
        assertEquals("#facebook_gmidfbToken," + facebook.userId() + "$biz,2,v2.0", facebook.loginString());

        // For google, userId comes from the third sign-in field, and loginString is "#google_gmid"
        // + token + "," + userId + ",1,v3", giving "#google_gmidgToken,g1,1,v3".
        LoginSuccessParam google = login("type.google", "carol", "g1", "gToken");
        assertEquals("g1", google.userId());
        assertEquals("#google_gmidgToken,g1,1,v3", google.loginString());
        assertEquals("carol", google.param("userName"));
    }

    /**
     * With no sign-in, the stub answers RESULT_FAILED (0); that surfaces as msg "resultCode=0" and
     * no success.
     */
    @Test
    public void loginWithNoSignInReportsTheFailure() {
        assertNull(login((String[]) null));
        assertEquals("resultCode=0", loginFailures.get(0).msg());
    }

    /**
     * switchAccount takes no callback, yet the second success reaches the same callback login was
     * given.
     */
    @Test
    public void switchAccountAnswersTheLastLoginCallback() {
        login("type.common", "alice", "pwd");
        BillingService.signIn("type.mobile", "dave", "pwd2");
        AnySDK.switchAccount();
        assertEquals(2, logins.size());
        assertEquals("dave", logins.get(1).userId());
        assertEquals("type.mobile", logins.get(1).param("loginType"));
    }

    /**
     * The returned number is one the stub recorded; an empty product id makes the stub fail, and
     * the callback never runs.
     */
    @Test
    public void createOrderGivesTheServiceOrderNumber() {
        String orderNumber = createOrder("gem.1");
        assertTrue(BillingService.orders.contains(orderNumber));
        assertNull(createOrder(""));
    }

    /**
     * Unpaid payments reach neither callback. A null PayParam makes onPayFailed receive the
     * NullPointerException, with msg equal to that exception's message.
     */
    @Test
    public void payReportsSuccessOnlyWhenPaid() {
        String orderNumber = createOrder("gem.1");
        AnySDK.pay(new PayParam().orderNumber(orderNumber), payCallback);
        assertTrue(payments.isEmpty());

        BillingService.setPaid(true);
        AnySDK.pay(new PayParam().orderNumber(orderNumber), payCallback);
        assertTrue(payments.get(0) instanceof PaySuccessParam);

        AnySDK.pay(null, payCallback);
        FailedOrCancelParam failed = (FailedOrCancelParam) payments.get(1);
        assertTrue(failed.exception() instanceof NullPointerException);
        assertEquals(failed.exception().getMessage(), failed.msg());
    }

    /**
     * Checks that submitLoginInfo hands serverId and accountId to the service and counts one more
     * login success. It also sends a form with channelId "400101" and shows the float view with
     * only the first of four buttons visible.
     */
    @Test
    public void submitLoginInfoReachesTheServiceAndShowsTheFloatView() {
        int reported = BillingService.loginSuccessCount;
        AnySDK.submitLoginInfo(new SubmitLoginInfoParam().serverId("s1").accountId("a1"));
        assertEquals("s1", BillingService.serverId);
        assertEquals("a1", BillingService.accountId);
        assertEquals(reported + 1, BillingService.loginSuccessCount);
        assertEquals("400101", BillingService.loginForm.getString("channelId"));
        assertArrayEquals(new int[]{1, 0, 0, 0},
                BillingService.floatViewButtons.getIntArray("extra.key.is.float.button.visible"));
    }

    /**
     * enterUserCenter passes the current activity to the service, and replaceActivity swaps which
     * activity later calls use.
     */
    @Test
    public void enterUserCenterAndReplaceActivity() {
        AnySDK.enterUserCenter();
        assertSame(activity, BillingService.userCenterContext);

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AnySDK.replaceActivity(other);
        AnySDK.enterUserCenter();
        assertSame(other, BillingService.userCenterContext);
    }

    /**
     * Checks the exit dialog, whose message is "Exit Game". The negative button only closes it;
     * the positive button finishes the activity. The looper is idled so the posted click handling
     * runs before the asserts.
     */
    @Test
    public void exitGameDialogOkFinishesAndCancelCloses() {
        AnySDK.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Game", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        AnySDK.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Lookup matches name and argument count: a null second argument fits onLogout's object
     * parameter, while a one-argument onLogout call finds no method and throws
     * NoSuchMethodException.
     */
    @Test
    public void dynamicExecutorFindsTheChannelMethods() throws Exception {
        AnySDKSub sub = new AnySDKSub();
        DynamicExecutor.call(sub, "initActivity", activity);
        assertSame(activity, sub.activity);
        DynamicExecutor.call(sub, "onLogout", new LogoutParam(), null);
        DynamicExecutor.call(sub, "onCreateRole", new CreateRoleParam());
        DynamicExecutor.call(sub, "onRoleLevelUp", new RoleLevelUpParam());
        try {
            DynamicExecutor.call(sub, "onLogout", new LogoutParam());
            throw new AssertionError("found a method of another arity");
        } catch (NoSuchMethodException expected) {
        }
    }

    /**
     * Only the listener registered under the emitted key runs, and it receives the very param
     * instance emitted.
     */
    @Test
    public void listenerOfTheKeyGetsTheParam() {
        List<AnySDKCallbackParam> got = new ArrayList<>();
        AnySDK.registerListener("share", got::add);
        AnySDKCallbackParam param = new AnySDKCallbackParam().param("ok", true);
        AnySDK.emitListener("other", param);
        assertTrue(got.isEmpty());
        AnySDK.emitListener("share", param);
        assertSame(param, got.get(0));
    }

    /**
     * With the activity cleared, call returns null and the service never receives a user-center
     * context.
     */
    @Test
    public void callBeforeInitWarnsAndReturnsNull() {
        AnySDK.replaceActivity(null);
        assertNull(AnySDK.call("onEnterUserCenter", new EnterUserCenterParam()));
        assertNull(BillingService.userCenterContext);
    }
}
