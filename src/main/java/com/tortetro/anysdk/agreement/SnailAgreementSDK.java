/*
 * Public entry point of the agreement module: init stores the callback, isShowAgreement fixes
 * whether AgreementActivity shows its dialogs, and the URL setters update the shared context.
 * showAgreement builds a standalone dialog that shows the dialog URL in a WebView with a single
 * bottom button. The button's label follows the page being loaded; it goes back on web pages and
 * closes the dialog on any other page. Unlike AgreementActivity, this dialog reports nothing to
 * the callback.
 */
package com.tortetro.anysdk.agreement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SnailAgreementSDK {
    /**
     * Default for both context URLs: an HTML page in the app's assets, loaded through the WebView
     * asset scheme.
     */
    public static final String SNAIL_AGREEMENT_URL = "file:///android_asset/anysdk/snail_agreement.html";

    public static String TAG = SnailAgreementSDK.class.getSimpleName();

    public static void init(AgreementCallback callback) {
        SnailAgreementContext.getInstance().setCallback(callback);
    }

    /**
     * Installs a show control that always returns the given value; once it is set,
     * AgreementActivity neither reads nor writes its stored flag.
     */
    public static void isShowAgreement(boolean show) {
        SnailAgreementContext.getInstance().setShowCtrl(() -> show);
    }

    public static void showAgreement(Activity activity) {
        showAgreementDialog(activity);
    }

    public interface AgreementCallback {
        void onClickAgree(Activity activity);

        void onClickExit();
    }

    /**
     * Dialog owned by an activity; the constructor casts its context to Activity, so passing any
     * other Context throws ClassCastException.
     */
    static class WebViewDialog extends Dialog {
        public WebViewDialog(Context context) {
            super(context);
            setOwnerActivity((Activity) context);
        }

        public void applyCompat() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4以上沉浸模式
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private static Dialog showAgreementDialog(Activity activity) {
        double widthPercent = Double.valueOf(activity.getString(R.string.snail_agreement_dialog_width_percent));
        double heightPercent = Double.valueOf(activity.getString(R.string.snail_agreement_dialog_height_percent));
        Display display = activity.getWindowManager().getDefaultDisplay();
        int widthAll, heightAll;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            widthAll = size.x;
            heightAll = size.y;
        } else {
            widthAll = display.getWidth();
            heightAll = display.getHeight();
        }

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
        final WebView webView = new WebView(activity);

        /* button */
        final Button closeButton = new Button(activity);

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webParams.setMargins(30, 30, 30, 200);
        webView.setLayoutParams(webParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(SnailAgreementContext.getInstance().getDialogUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "load page started" + url);
                // Pages whose URL starts with http, which includes https, get the back label;
                // anything else, such as the file asset, gets the confirm label.
                if (url.startsWith("http")) {
                    closeButton.setText("返回");
                } else {
                    closeButton.setText("确认");
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "load page finished" + url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // The initial label matches the asset page, and onPageStarted overwrites it for each page.
        closeButton.setText("确认");
        closeButton.setTextColor(Color.parseColor("#FFFFFF"));
        closeButton.setBackgroundColor(Color.parseColor("#FF9C00"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the action: the back label steps the WebView back
                // through its history, and any other label dismisses the dialog.
                if ("返回".equals(closeButton.getText())) {
                    webView.goBack();
                } else {
                    dialog.dismiss();
                }
            }
        });
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeButtonParams.setMargins(30, 10, 30, 20);
        closeButton.setLayoutParams(closeButtonParams);
        // Added first, so the WebView and spinner added later draw above it where they overlap;
        // the WebView's 200 px bottom margin keeps them apart.
        layout.addView(closeButton);

        dialog.applyCompat();

        layout.addView(webView);
        layout.addView(progressBar);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.CENTER);
        lp.x = 0;
        lp.y = 0;
        // The casts truncate; for example, 1920 px × 0.5 gives 960.
        lp.width = (int) (widthAll * widthPercent);
        lp.height = (int) (heightAll * heightPercent);
        w.setAttributes(lp);
        dialog.show();
        // Because this runs after show and after setCanceledOnTouchOutside, neither back nor an
        // outside touch closes the dialog, so only the button does.
        dialog.setCancelable(false);

        return dialog;
    }

    public static void setIndexUrl(String s) {
        SnailAgreementContext.getInstance().setIndexUrl(s);
    }

    public static void setDialogUrl(String s) {
        SnailAgreementContext.getInstance().setDialogUrl(s);
    }
}
