/*
 * Shows a page of three described items under a heading, with no interactive state of its own.
 * resetContentViewSize, run from the base onCreateContentView, inflates the orientation-specific
 * page2 layout into contentFrameView and fills the titles, descriptions and both button labels,
 * using the _app variants when isNotGame is set. afterLayoutScaleFactor extends the base shrinking
 * to the three groups, their sub-rows, icons and description texts.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdarix.adjh.R;

public class CustomPage2 extends CustomBasePage {
    public CustomPage2(Context context, ItemClickListener itemL) {
        super(context, itemL);
    }

    /**
     * Assigned during superclass construction through resetContentViewSize; with no initializers,
     * they keep those values.
     */
    private TextView desc1MsgTV, desc2MsgTV, desc3MsgTV, descTitleTV;

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.gdpr_page2 : R.layout.gdpr_page2_l, contentFrameView);
        descTitleTV = contentFrameView.findViewById(R.id.dataDesc);
        desc1MsgTV = contentFrameView.findViewById(R.id.desc1Msg);
        desc2MsgTV = contentFrameView.findViewById(R.id.desc2Msg);
        desc3MsgTV = contentFrameView.findViewById(R.id.desc3Msg);
        titleTV.setText(isNotGame ? R.string.DBT_GDPR_PAGE2_1_app : R.string.DBT_GDPR_PAGE2_1);
        subTitleTV.setText(isNotGame ? R.string.DBT_GDPR_PAGE2_2_app : R.string.DBT_GDPR_PAGE2_2);
        descTitleTV.setText(R.string.DBT_GDPR_PAGE2_3);
        desc1MsgTV.setText(isNotGame ? R.string.DBT_GDPR_PAGE2_4_app : R.string.DBT_GDPR_PAGE2_4);
        desc2MsgTV.setText(R.string.DBT_GDPR_PAGE2_5);
        desc3MsgTV.setText(R.string.DBT_GDPR_PAGE2_6);
        confirmBtn.setText(R.string.DBT_GDPR_PAGE2_7);
        checkMoreBtn.setText(R.string.DBT_GDPR_PAGE2_8);
    }

    @Override
    protected void afterLayoutScaleFactor(float scale, View superView){
        super.afterLayoutScaleFactor(scale,superView);
        // All these ids must exist in both page2 layouts, because findViewById returns null for a
        // missing one and ScaleViewUtil receives that null as it is.
        scalePaddingAndMargin(scale,
                superView.findViewById(R.id.group1),
                superView.findViewById(R.id.group2),
                superView.findViewById(R.id.group3),
                superView.findViewById(R.id.group_sub1),
                superView.findViewById(R.id.group_sub2),
                superView.findViewById(R.id.group_sub3),
                superView.findViewById(R.id.imageV1),
                superView.findViewById(R.id.imageV2),
                superView.findViewById(R.id.imageV3),
                desc1MsgTV, desc2MsgTV, desc3MsgTV,
                descTitleTV
        );

    }
}
