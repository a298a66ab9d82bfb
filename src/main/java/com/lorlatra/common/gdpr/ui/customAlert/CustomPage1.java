/*
 * Shows a page with two check boxes, privacy (index 1) and collection (index 2), seeded from the
 * constructor arguments. resetContentViewSize, run from the base onCreateContentView, inflates the
 * orientation-specific content, finds the boxes and sets all texts; afterLayoutScaleFactor adds
 * the box rows to the base scaling. Each toggle updates the stored state, reports it to the
 * caller's listener and re-evaluates the confirm button, which is enabled and theme-colored only
 * while both boxes are checked.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarix.adjh.R;

public class CustomPage1 extends CustomBasePage{
    private CheckStateChangeListener stateListener ;
    /**
     * Assigned in resetContentViewSize during the superclass constructor. They have no
     * initializers, so Java keeps those values when this class's own initialization runs
     * afterwards.
     */
    private CustomImageView checkBoxPrivacy,checkBoxCollection;
    private TextView check1MSG,check2MSG;
    public CustomPage1(Context context,  boolean privacyState,boolean collectionState, ItemClickListener itemL,CheckStateChangeListener state) {
        super(context, itemL);
        this.originCollectionState = collectionState;
        this.originPrivacyState = privacyState;
        stateListener = state;
        checkBoxPrivacy.setChecked(originPrivacyState);
        checkBoxCollection.setChecked(originCollectionState);
        checkBoxCollection.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean newState) {
                // With a null listener, neither the stored state nor the confirm button follows
                // the toggle.
                if(state!=null){
                    originCollectionState = newState;
                    state.stateChange(2,newState);
                    resetBtnState();
                }
            }
        });
        checkBoxPrivacy.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean newState) {
                if(state!=null){
                    originPrivacyState = newState;
                    state.stateChange(1,newState);
                    resetBtnState();
                }
            }
        });
        // Sets the button from the initial states, overriding the enable done in
        // onCreateContentView. For example, privacy true and collection false leaves it disabled
        // and translucent.
        resetBtnState();
    }

    /**
     * These hold the latest toggled values, not only the starting ones.
     */
    private boolean originPrivacyState,originCollectionState;

    void resetBtnState(){
        if(originCollectionState&&originPrivacyState){
            confirmBtn.setEnabled(true);
            enableConfirmBtn();
        }else {
            confirmBtn.setEnabled(false);
            disableConfirmBtn();
        }
    }

    @Override
    protected void resetContentViewSize(){
        super.resetContentViewSize();
        // Inflated straight into contentFrameView, so the ids looked up next come from the page1
        // layout that matches the orientation.
        getContext().getLayoutInflater().inflate(isPortrait()?R.layout.gdpr_page1:R.layout.gdpr_page1_l,contentFrameView);
        checkBoxPrivacy = contentFrameView.findViewById(R.id.check1);
        checkBoxCollection = contentFrameView.findViewById(R.id.check2);
        check1MSG = contentFrameView.findViewById(R.id.check1Msg);
        check2MSG = contentFrameView.findViewById(R.id.check2Msg);
        titleTV.setText(isNotGame?R.string.DBT_GDPR_PAGE1_1_app:R.string.DBT_GDPR_PAGE1_1);
        subTitleTV.setText(isNotGame?R.string.DBT_GDPR_PAGE1_2_app:R.string.DBT_GDPR_PAGE1_2);
        check1MSG.setText(R.string.DBT_GDPR_PAGE1_3);
        check2MSG.setText(isNotGame?R.string.DBT_GDPR_PAGE1_4_app:R.string.DBT_GDPR_PAGE1_4);
        confirmBtn.setText(isNotGame?R.string.DBT_GDPR_PAGE1_5_app:R.string.DBT_GDPR_PAGE1_5);
        checkMoreBtn.setText(R.string.DBT_GDPR_PAGE1_6);
    }

    @Override
    protected void afterLayoutScaleFactor(float scale, View superView){
        super.afterLayoutScaleFactor(scale,superView);
        LinearLayout checkContainer = superView.findViewById(R.id.group_l);
        LinearLayout checkContainer2_0 = superView.findViewById(R.id.group_ll);
        LinearLayout checkContainer2_1 = superView.findViewById(R.id.group2_l);
        scalePaddingAndMargin(scale,check1MSG,check2MSG,
                checkBoxCollection, checkBoxPrivacy,
                checkContainer,checkContainer2_0,checkContainer2_1
        );
    }

    public interface CheckStateChangeListener{
        //index 1-privacy 2-collection
        void stateChange(int index,boolean newState);
    }
}
