/*
 * ImageView that keeps a boolean and shows one of two drawables, with a matching content
 * description for screen readers.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valdarix.adjh.R;

/**
 * Image checkbox: a tap flips the checked state, swaps the image and tells the listener.
 */
public class CustomImageView extends ImageView {

    public interface CheckStateChange {
        void stateChange(boolean newState);
    }

    private boolean checked;
    private CheckStateChange onCheckStateChange;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the unchecked image and description up front; no listener exists yet, and
        // setChecked never calls one anyway.
        setChecked(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears only taps; setChecked called from code changes the state
                // without telling it.
                setChecked(!checked);
                if (onCheckStateChange != null) {
                    onCheckStateChange.stateChange(checked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.gdpr_check_on : R.drawable.gdpr_check_off);
        setContentDescription(getContext().getString(checked ? R.string.gdpr_check_on : R.string.gdpr_check_off));
    }

    /**
     * Null removes the listener, so taps then only flip the image.
     */
    public void setOnCheckStateChange(CheckStateChange onCheckStateChange) {
        this.onCheckStateChange = onCheckStateChange;
    }
}
