/*
 * Static helper that multiplies a view's sizes in place, once per call. Values are cut to int
 * after scaling, and the factor compounds, so scaling the same view twice by 0.8 leaves it at 0.64
 * of its size.
 */
package com.lorlatra.common.gdpr.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shrinks views for short screens by one factor: text size, padding, fixed width and height, and
 * LinearLayout margins. MATCH_PARENT and WRAP_CONTENT are left as they are; null views (ids a
 * layout does not hold) are skipped.
 */
public class ScaleViewUtil {

    public static void scaleViewsMarginFontsizePaddingWidth(float scale, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // Views with no layout params are skipped entirely, including their text and padding.
            if (view == null || view.getLayoutParams() == null) {
                continue;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // getTextSize is in pixels, so the new size is set in pixels too; 36 px at 0.75
                // becomes 27 px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
            }
            view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                    (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Only positive values are fixed sizes; MATCH_PARENT and WRAP_CONTENT are negative,
            // and they and 0 stay as they are.
            if (params.width > 0) {
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            // Margins in other layout param types are left unscaled.
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) params;
                margins.topMargin = (int) (margins.topMargin * scale);
                margins.bottomMargin = (int) (margins.bottomMargin * scale);
                margins.leftMargin = (int) (margins.leftMargin * scale);
                margins.rightMargin = (int) (margins.rightMargin * scale);
            }
            // Setting the params back makes the view lay itself out again with the new sizes.
            view.setLayoutParams(params);
        }
    }
}
