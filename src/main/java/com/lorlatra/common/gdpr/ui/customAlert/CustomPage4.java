/*
 * Builds a simpler page with no check boxes. It inflates the portrait or landscape layout, sets
 * the title, subtitle and confirm texts, hides the check-more button, and shows a bottom tip made
 * by joining two strings with a comma.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarix.adjh.R;

public class CustomPage4 extends CustomBasePage{

    public CustomPage4(Context context, CustomAlert.ItemClickListener itemListener) {
        super(context, itemListener);
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        getContext().getLayoutInflater().inflate(isPortrait()?R.layout.gdpr_page4:R.layout.gdpr_page4_l, contentFrameView);

        titleTV.setText(R.string.DBT_GDPR_PAGE1_1);
        subTitleTV.setText(R.string.DBT_GDPR_PAGE1_2);
        confirmBtn.setText(R.string.DBT_GDPR_PAGE1_5);
        checkMoreBtn.setVisibility(View.GONE);

        bottomTips.setVisibility(View.VISIBLE);
        // For example, texts A and B become A,B with no space after the comma.
        String tip1 = getContext().getResources().getString(R.string.DBT_GDPR_PAGE1_3)+",";
        String tip2 = getContext().getResources().getString(R.string.DBT_GDPR_PAGE1_4);
        bottomTips.setText(tip1+tip2);
    }

    @Override
    protected void afterLayoutScaleFactor(float scale, View view) {
        super.afterLayoutScaleFactor(scale, view);
        // Only the container with id xx gets its padding and margins scaled.
        LinearLayout linear = view.findViewById(R.id.xx);
        scalePaddingAndMargin(scale, linear);
    }
}
