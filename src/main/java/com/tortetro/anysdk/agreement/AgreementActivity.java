/*
 * Shows each agreement page listed in a resource array as a sequence of modal web dialogs, one at
 * a time, and reports the outcome through the callback stored in SnailAgreementContext. onCreate
 * first asks needShow whether anything must be shown; if not, it reports agreement at once.
 * Otherwise it builds a TaskFlow chain with one step per URL: agreeing in a dialog advances the
 * chain, while exiting reports exit and stops it. The last step records the result through
 * needShowResult and then reports agreement. disableSec must be loaded before any dialog is built,
 * because each dialog's countdown reads it.
 */
package com.tortetro.anysdk.agreement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.concurrent.TimeUnit;

public class AgreementActivity extends Activity {
    /**
     * Preference key for the first-run flag, kept in a private preferences file named after the
     * package.
     */
    private final String KEY_FIRST_IN = "ANYSDK_AGREEMENT_FLAG";

    /**
     * A show control set on the context takes precedence; without one, the stored flag is read and
     * defaults to true, so a fresh install shows the dialogs.
     */
    private boolean needShow() {
        if (SnailAgreementContext.getInstance().getShowCtrl() != null) {
            return SnailAgreementContext.getInstance().getShowCtrl().needShow();
        } else {
            SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            return sp.getBoolean(KEY_FIRST_IN, true);
        }
    }

    /**
     * Clears the stored flag so later launches skip the dialogs, but only when no show control is
     * set, since needShow ignores the flag in that case. commit writes synchronously, before the
     * final step's callback runs.
     */
    protected void needShowResult() {
        if (SnailAgreementContext.getInstance().getShowCtrl() == null) {
            SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefedit = sp.edit();
            prefedit.putBoolean(KEY_FIRST_IN, false); // 默认不首次进入
            prefedit.commit();
        }
    }

    /**
     * Seconds the agree button stays disabled; onCreate overwrites it from a resource before any
     * dialog reads it.
     */
    private int disableSec = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When nothing needs showing, agreement is reported straight away with this activity, and
        // no layout or dialog is created.
        if (!needShow()) {
            SnailAgreementSDK.AgreementCallback callback = SnailAgreementContext.getInstance().getCallback();
            if (callback != null) {
                callback.onClickAgree(this);
            }
            return; // skip show
        }

        disableSec = getResources().getInteger(R.integer.snail_agreement_wait_sec);
        // Both percentages come from string resources and are parsed as doubles; a non-numeric
        // value throws NumberFormatException here.
        double widthPercent = Double.valueOf(getString(R.string.snail_agreement_dialog_width_percent));
        double heightPercent = Double.valueOf(getString(R.string.snail_agreement_dialog_height_percent));
        setContentView(R.layout.activity_snail_user_agreement);
        String[] agreementArray = getResources().getStringArray(R.array.snail_agreement_urls);
        // init returns a pass-through root step, and each loop pass appends a step and moves task
        // to it, so steps run in array order. With an empty array the chain goes straight from the
        // root to the final step, which reports agreement at once.
        TaskFlow.Task task = TaskFlow.init();
        for (String url : agreementArray) {
            // The chain passed in is this step's own Task. Calling next from the agree button
            // shows the following URL's dialog, so each dialog opens only after the previous one
            // has been agreed to.
            task = task.then((chain) -> {
                showWebPage(AgreementActivity.this, url, Gravity.CENTER, 0, 0, widthPercent, heightPercent,
                        new SnailAgreementSDK.AgreementCallback() {
                            @Override
                            public void onClickAgree(Activity activity) {
                                chain.next();
                            }

                            @Override
                            public void onClickExit() {
                                // Exit never calls chain.next, so the remaining pages and the
                                // final step are not reached.
                                SnailAgreementContext.getInstance().getCallback().onClickExit();
                            }
                        });
            });
        }
        // Final step, reached only after every page has been agreed to; submit starts the whole
        // chain from the root.
        task.then(chain -> {
            AgreementActivity.this.needShowResult();
            SnailAgreementContext.getInstance().getCallback().onClickAgree(AgreementActivity.this);
        }).submit();
    }

    /**
     * Sizes the dialog as fractions of the display and delegates to the pixel overload. getSize is
     * used from API 13 on, and older systems fall back to getWidth and getHeight.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public Dialog showWebPage(Activity activity, String url, int gravity, int x, int y, double widthPercent, double heightPercent, SnailAgreementSDK.AgreementCallback callback) {
        int width;
        int height;
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        // Compound assignment truncates the double product back to int; for example, 1080 px × 0.5
        // gives 540.
        width *= widthPercent;
        height *= heightPercent;
        return showWebPage(activity, url, gravity, x, y, width, height, callback);
    }

    /**
     * Builds a dialog holding a WebView, a centred loading spinner and an exit/agree button row,
     * then sizes and shows it. Exit dismisses the dialog and calls onClickExit. Agree stays
     * disabled until a countdown of disableSec seconds ends, then dismisses the dialog and calls
     * onClickAgree with this activity rather than the activity argument.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public Dialog showWebPage(Activity activity, String url, int gravity, int x, int y, int width, int height, SnailAgreementSDK.AgreementCallback agreementCallback) {
        /* parents layouts */
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        /* loading page */
        final ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams progressLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressLayoutParam);
        progressBar.setVisibility(View.INVISIBLE);

        /* content main view */
        final SnailAgreementSDK.WebViewDialog dialog = new SnailAgreementSDK.WebViewDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //webview
        WebView webView = new WebView(activity);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 200 px bottom margin leaves room for the button row aligned to the parent's bottom;
        // these margins are raw pixels.
        webParams.setMargins(30, 30, 30, 200);
        webView.setLayoutParams(webParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);
        // The spinner is visible from each page start until that page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        dialog.applyCompat();

        layout.addView(webView);
        layout.addView(progressBar);

        /* buttons */
        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLayout.setLayoutParams(layoutParam);

        Button btnExit = new Button(activity);
        btnExit.setText(getString(R.string.snail_agreement_text_exit));
        btnExit.setTextColor(Color.parseColor("#FFFFFF"));
        btnExit.setBackgroundColor(Color.parseColor("#FF9C00"));
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                agreementCallback.onClickExit();
            }
        });
        // Weight 1 on both buttons splits the row evenly, and the inner margins of 15 on each side
        // give a 30 px gap that matches the outer margins.
        LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        exitParams.setMargins(30, 10, 15, 20);
        btnExit.setLayoutParams(exitParams);
        // This drawable background replaces the colour set just above.
        btnExit.setBackgroundResource(R.drawable.snail_agreement_btn_shape);
        btnLayout.addView(btnExit);

        final Button btnAgree = new Button(activity);
        btnAgree.setText(getString(R.string.snail_agreement_text_agree));
        btnAgree.setTextColor(Color.parseColor("#FFFFFF"));
        btnAgree.setBackgroundColor(Color.parseColor("#FF9C00"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                agreementCallback.onClickAgree(AgreementActivity.this);
            }
        });
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        agreeParams.setMargins(15, 10, 30, 20);
        btnAgree.setLayoutParams(agreeParams);
        // The button starts disabled with the disabled drawable; onFinish below swaps in the
        // normal drawable and enables it.
        btnAgree.setBackgroundResource(R.drawable.snail_agreement_btn_disable_shape);
        btnAgree.setEnabled(false);
        btnLayout.addView(btnAgree);

        // Counts down disableSec seconds in one-second ticks, showing the seconds left after the
        // agree label.
        CountDownTimer countDown = new CountDownTimer(TimeUnit.SECONDS.toMillis(disableSec), TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding one rounds partial seconds up: with 4,300 ms left, toSeconds gives 4 and
                // the label shows (5).
                Long secs = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1L;
                btnAgree.setText(String.format(AgreementActivity.this.getString(R.string.snail_agreement_text_agree) + "(%d)", secs));
            }

            @Override
            public void onFinish() {
                btnAgree.setText(AgreementActivity.this.getString(R.string.snail_agreement_text_agree));
                btnAgree.setBackgroundResource(R.drawable.snail_agreement_btn_shape);
                btnAgree.setEnabled(true);
            }
        };
        countDown.start();

        layout.addView(btnLayout);

        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Gravity plus the x and y offsets position the window; width and height are in pixels.
        w.setGravity(gravity);
        lp.x = x;
        lp.y = y;
        lp.width = width;
        lp.height = height;
        w.setAttributes(lp);
        w.setBackgroundDrawableResource(R.drawable.snail_agreement_dialog_shape);
        dialog.show();
        // Because this runs after show and after setCanceledOnTouchOutside, neither back nor an
        // outside touch cancels the dialog, so only the two buttons close it.
        dialog.setCancelable(false);

        return dialog;
    }
}
