/*
 * Base for in-app alerts. Subclasses name a layout and may override the size and dismissal rules,
 * and create() builds the dialog from them. create() must run before show() or dismiss(), which
 * use the dialog it assigns. The context must be an Activity; any other Context fails the cast in
 * the constructor.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Full-screen alert shell over an Activity: the content view comes from getMainLayoutId(), is
 * shown in a dialog window, and back press and outside taps close it only as the two flags allow.
 */
public abstract class BaseAlert {

    /** Window size in pixels; a null size fills the screen. */
    public static class Size {
        /**
         * Passed straight to Window.setLayout, so the MATCH_PARENT and WRAP_CONTENT constants work
         * here as well as pixel values.
         */
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Activity activity;
    protected Dialog dialog;

    public BaseAlert(Context context) {
        this.activity = (Activity) context;
    }

    /** Inflates the main layout, puts it in the dialog and applies the settings. */
    protected void create() {
        View contentView = onCreateContentView(activity);
        // Translucent theme with no title bar, so the inflated layout draws all of the visible
        // alert.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(contentView);
        // Runs after setContentView, so the window settings apply to the dialog that now holds the
        // view.
        configuration();
    }

    public Activity getContext() {
        return activity;
    }

    /**
     * Returns a Configuration orientation constant such as ORIENTATION_PORTRAIT.
     */
    public int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    protected abstract int getMainLayoutId();

    protected Size getDesireDialogSize() {
        return null;
    }

    protected boolean allowBackPress() {
        return true;
    }

    protected boolean clickBackgroundDismiss() {
        return true;
    }

    protected void configuration() {
        dialog.setCancelable(allowBackPress());
        dialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        Window window = dialog.getWindow();
        if (window != null) {
            Size size = getDesireDialogSize();
            if (size == null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                window.setLayout(size.width, size.height);
            }
        }
    }

    public View onCreateContentView(Context ctx) {
        // With a null root, the layout_ attributes of the XML's top-level view are not applied.
        return LayoutInflater.from(ctx).inflate(getMainLayoutId(), null);
    }

    public void show() {
        // A finishing Activity cannot host a new window, so in that case the alert is not shown
        // and nothing is reported.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
