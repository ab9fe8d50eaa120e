/*
 * Runs the agreement page and then a game's SDK calls in order, printing each result. run installs
 * an agreement callback, launches AgreementActivity, and keeps advancing the looper and clicking
 * the confirm button until agree fires. onClickAgree then calls play synchronously, so the whole
 * game flow runs inside that click. play inits AnySDK, gives the stub a Google sign-in before
 * login, creates an order, pays it and submits login info.
 */
package com.tortetro.example;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.snailbilling.BillingService;
import com.tortetro.anysdk.agreement.AgreementActivity;
import com.tortetro.anysdk.agreement.SnailAgreementSDK;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The README's example: Android's part (Robolectric) and a game's part, in the order a game runs
 * them. Run it with mvn -q test -Dtest=ExampleGame; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Set by onClickAgree; ends the click loop in run.
     */
    private boolean agreed;

    @Test
    public void run() {
        SnailAgreementSDK.init(new SnailAgreementSDK.AgreementCallback() {
            @Override
            public void onClickAgree(Activity activity) {
                agreed = true;
                play(activity);
            }

            @Override
            public void onClickExit() {
                System.out.println("The user left at the agreement.");
            }
        });
        // A fresh Robolectric run has no stored agreement flag, so the page dialog is shown.
        Robolectric.buildActivity(AgreementActivity.class).setup();
        while (!agreed) {
            // The user waits out the countdown, then clicks Agree on the page shown.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            ArrayList<View> agree = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, so the button is
            // found whether or not its label still shows the countdown.
            ShadowDialog.getLatestDialog().getWindow().getDecorView()
                    .findViewsWithText(agree, "确认", View.FIND_VIEWS_WITH_TEXT);
            System.out.println("Agreement page: clicking " + ((Button) agree.get(0)).getText());
            agree.get(0).performClick();
        }
    }

    private void play(Activity activity) {
        // A null init callback is passed because InitCallback has no methods to receive anything.
        AnySDK.init(activity, new InitParam().param("language", 6), null);

        // What the user enters on the service's sign-in screen.
        BillingService.signIn("type.google", "player1", "g-10001", "token-abc");
        AnySDK.login(new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginSuccessParam params) {
                System.out.println("Logged in: user id " + params.userId() + ", login string " + params.loginString());
            }

            @Override
            public void onLoginFailed(FailedOrCancelParam params) {
                System.out.println("Login failed: " + params.msg());
            }
        });

        // One-element arrays let the callbacks write results back, since captured locals must be
        // effectively final.
        String[] order = new String[1];
        AnySDK.createOrder(new CreateOrderParam().param("product_id", "gems.100").param("product_price", "0.99"),
                params -> order[0] = params.orderNumber());
        // The stub answers synchronously, so the number is set here, or stays null if creation
        // failed.
        System.out.println("Order number: " + order[0]);

        boolean[] answered = new boolean[1];
        AnySDK.pay(new PayParam().orderNumber(order[0]), new PayCallback() {
            @Override
            public void onPaySuccess(PaySuccessParam params) {
                answered[0] = true;
                System.out.println("Payment: paid");
            }

            @Override
            public void onPayFailed(FailedOrCancelParam params) {
                answered[0] = true;
                System.out.println("Payment failed: " + params.msg());
            }
        });
        // The stub leaves payments unpaid and calls neither callback then, so answered stays
        // false.
        if (!answered[0]) {
            System.out.println("Payment: unpaid (the service gave no success)");
        }

        AnySDK.submitLoginInfo(new SubmitLoginInfoParam().serverId("s1").accountId("player1"));
        System.out.println("Service got server " + BillingService.serverId + ", account " + BillingService.accountId
                + ", float view buttons " + Arrays.toString(
                BillingService.floatViewButtons.getIntArray("extra.key.is.float.button.visible")));
    }
}
