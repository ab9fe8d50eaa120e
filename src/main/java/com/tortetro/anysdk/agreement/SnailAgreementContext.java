/*
 * Keeps one process-wide, lazily created instance holding the settings shared by SnailAgreementSDK
 * and AgreementActivity. These are the result callback, an optional show control that overrides
 * the stored first-run flag, and two page URLs that both default to the bundled agreement asset.
 */
package com.tortetro.anysdk.agreement;

class SnailAgreementContext {
    private SnailAgreementContext() {}

    private static SnailAgreementContext context;

    /**
     * Double-checked locking creates the instance on the first call only.
     */
    public static SnailAgreementContext getInstance() {
        if (context == null) {
            synchronized (SnailAgreementContext.class) {
                if (context == null) {
                    context = new SnailAgreementContext();
                }
            }
        }
        return context;
    }

    private SnailAgreementSDK.AgreementCallback callback = null;

    public void setCallback(SnailAgreementSDK.AgreementCallback callback) {
        this.callback = callback;
    }

    SnailAgreementSDK.AgreementCallback getCallback() {
        return this.callback;
    }

    /**
     * While this is null, AgreementActivity falls back to its stored preference flag.
     */
    private AgreementShowCtrl showCtrl = null;

    AgreementShowCtrl getShowCtrl() {
        return showCtrl;
    }

    public void setShowCtrl(AgreementShowCtrl ctrl) {
        this.showCtrl = ctrl;
    }

    private String indexUrl = SnailAgreementSDK.SNAIL_AGREEMENT_URL;

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String url) {
        this.indexUrl = url;
    }

    private String dialogUrl = SnailAgreementSDK.SNAIL_AGREEMENT_URL;

    public String getDialogUrl() {
        return dialogUrl;
    }

    public void setDialogUrl(String url) {
        this.dialogUrl = url;
    }

    @FunctionalInterface
    public interface AgreementShowCtrl {
        boolean needShow();
    }
}
