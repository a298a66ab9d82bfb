/*
 * Sets the click listener before create(), so overrides called while the alert is built, such as
 * onCreateContentView, can already use it.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;

/**
 * Alert whose buttons report to an ItemClickListener; the content view is built here, before
 * any subclass constructor body runs.
 */
public abstract class CustomAlert extends BaseAlert {

    public interface ItemClickListener {
        /** Returns true when the alert is to close. */
        boolean itemClick(int viewId, int position);

        void viewDismiss();
    }

    protected ItemClickListener mItemClick;

    public CustomAlert(Context context, ItemClickListener itemClick) {
        super(context);
        this.mItemClick = itemClick;
        create();
    }
}
