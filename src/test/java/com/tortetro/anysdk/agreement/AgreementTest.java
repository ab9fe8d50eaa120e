/*
 * Robolectric tests of the agreement flow and of TaskFlow. Each test starts from a cleared show
 * control and a fresh AgreementCallback that appends what it is told to answers: the Activity on
 * agree, the string "exit" on exit. Tests launch AgreementActivity, find the page dialog's WebView
 * and Buttons by walking the latest dialog's view tree, drive the countdown by idling the main
 * looper, and check the agreement flag stored in the package-named shared preferences. The last
 * test checks that TaskFlow runs a step only after the step before it calls next.
 */
package com.tortetro.anysdk.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * Answers in arrival order, so a test can check both what came and how many times.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // The show control lives in a singleton that outlasts each test, so a forced value set by
        // isShowAgreement in one test would otherwise leak into the next.
        SnailAgreementContext.getInstance().setShowCtrl(null);
        SnailAgreementSDK.init(new SnailAgreementSDK.AgreementCallback() {
            @Override
            public void onClickAgree(Activity activity) {
                answers.add(activity);
            }

            @Override
            public void onClickExit() {
                answers.add("exit");
            }
        });
    }

    /**
     * Pre-order walk that adds each matching view before its children, so list indexes follow
     * layout order; on the page dialog, index 0 is the exit button and index 1 is agree.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T extends View> List<T> latestDialogViews(Class<T> type) {
        // Searches the dialog Robolectric saw shown most recently, so it must be called after the
        // dialog under test appears.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, new ArrayList<>());
    }

    private AgreementActivity launch() {
        // setup drives the activity through create, start and resume, which is when the page
        // dialog or the immediate agree happens.
        return Robolectric.buildActivity(AgreementActivity.class).setup().get();
    }

    /**
     * True once the agreement flag key exists in the shared preferences named after the package;
     * only presence is checked, not the stored value.
     */
    private boolean flagStored(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .contains("ANYSDK_AGREEMENT_FLAG");
    }

    /**
     * Covers the first launch, where agree starts disabled with a 5-second countdown in its label,
     * and a second launch, which agrees at once because the flag is stored.
     */
    @Test
    public void firstLaunchShowsThePagesThenAgreesAndLaterLaunchesAgreeAtOnce() {
        AgreementActivity activity = launch();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        WebView webView = latestDialogViews(WebView.class).get(0);
        assertEquals(SnailAgreementSDK.SNAIL_AGREEMENT_URL, shadowOf(webView).getLastLoadedUrl());
        Button agree = latestDialogViews(Button.class).get(1);
        assertFalse(agree.isEnabled());
        assertEquals("确认(5)", agree.getText().toString());

        // Advancing the main looper 5 seconds runs the countdown to zero, which enables the button
        // and drops the number from its label.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(agree.isEnabled());
        assertEquals("确认", agree.getText().toString());
        agree.performClick();
        assertFalse(page.isShowing());
        assertEquals(List.of(activity), answers);
        assertTrue(flagStored(activity));

        // No new dialog appears, so the latest is still the first page, and onClickAgree receives
        // the second activity immediately.
        AgreementActivity second = launch();
        assertSame(page, ShadowDialog.getLatestDialog());
        assertSame(second, answers.get(1));
    }

    /**
     * The first Button on the page is exit; clicking it closes the page and reports only "exit".
     */
    @Test
    public void exitReportsExitAndNoAgree() {
        launch();
        latestDialogViews(Button.class).get(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("exit"), answers);
    }

    /**
     * Checks that a forced show control decides on its own, without the stored flag. With false,
     * the activity agrees without a dialog and stores no flag. After the control is cleared,
     * needShowResult stores the flag. Forcing true then shows the page despite that flag, and no
     * second agree arrives.
     */
    @Test
    public void showControlOverridesTheFlagAndStoresNothing() {
        SnailAgreementSDK.isShowAgreement(false);
        AgreementActivity activity = launch();
        assertEquals(List.of(activity), answers);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(flagStored(activity));

        SnailAgreementContext.getInstance().setShowCtrl(null);
        activity.needShowResult();
        assertTrue(flagStored(activity));
        SnailAgreementSDK.isShowAgreement(true);
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, answers.size());
    }

    /**
     * Checks that showAgreement, called on a plain Activity, opens a one-button dialog. On the
     * first page the button closes the dialog. Once the WebView has history and a page load
     * starts, the button is relabelled and goes back one page instead, leaving the dialog open.
     */
    @Test
    public void showAgreementDialogClosesOrGoesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnailAgreementSDK.showAgreement(activity);
        WebView webView = latestDialogViews(WebView.class).get(0);
        assertEquals(SnailAgreementSDK.SNAIL_AGREEMENT_URL, shadowOf(webView).getLastLoadedUrl());
        Button button = latestDialogViews(Button.class).get(0);
        assertEquals("确认", button.getText().toString());
        button.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // setDialogUrl changes what the next showAgreement loads; setIndexUrl is stored in the
        // shared context.
        SnailAgreementSDK.setDialogUrl("https://example.org/terms");
        SnailAgreementSDK.setIndexUrl("https://example.org/index");
        assertEquals("https://example.org/index", SnailAgreementContext.getInstance().getIndexUrl());
        SnailAgreementSDK.showAgreement(activity);
        webView = latestDialogViews(WebView.class).get(0);
        assertEquals("https://example.org/terms", shadowOf(webView).getLastLoadedUrl());
        // Two history entries let the WebView go back, and onPageStarted is what prompts the
        // dialog to relabel its button.
        shadowOf(webView).pushEntryToHistory("https://example.org/terms");
        shadowOf(webView).pushEntryToHistory("https://example.org/terms/2");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.org/terms/2", null);
        button = latestDialogViews(Button.class).get(0);
        assertEquals("返回", button.getText().toString());
        button.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Restores the static dialog URL so later tests load the default page again.
        SnailAgreementSDK.setDialogUrl(SnailAgreementSDK.SNAIL_AGREEMENT_URL);
    }

    /**
     * Checks that submit runs only step 1, that each chain.next() runs the following step, and
     * that next on the last chain runs nothing more.
     */
    @Test
    public void taskFlowRunsEachStepOnTheOneBeforesNext() {
        List<Integer> ran = new ArrayList<>();
        List<TaskFlow.Chain> chains = new ArrayList<>();
        TaskFlow.Task task = TaskFlow.init();
        for (int i = 1; i <= 3; i++) {
            int step = i;
            task = task.then(chain -> {
                ran.add(step);
                chains.add(chain);
            });
        }
        task.submit();
        assertEquals(List.of(1), ran);
        chains.get(0).next();
        chains.get(1).next();
        assertEquals(List.of(1, 2, 3), ran);
        chains.get(2).next();
        assertEquals(List.of(1, 2, 3), ran);
    }
}
