/*
 * Builds a consent page with two check boxes, a grid of partner entries and an HTML footer whose
 * links can be tapped. The view fields are bound in resetContentViewSize, and
 * afterLayoutScaleFactor records the layout scale; both must have run before the constructor uses
 * them. The constructor then restores the starting check states, wires the listeners and fills the
 * grid. Grid taps go to the grid listener and toggles go to the state listener. Confirm and
 * footer-link taps go out through bindingClickWithView, each with its own code.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.gdpr.PrivacyPartnerAdapter;
import com.valdarix.adjh.R;

import java.util.List;

public class CustomPage3 extends CustomBasePage {

    public interface GridItemClickListener {

        public void itemClick(PrivacyPartnerAdapter.PartnerBean bean, int position);
    }

    public interface AnchorTagClickListener {

        public void tagClick(String url);
    }

    private CustomImageView checkBoxPrivacy;
    private CustomImageView checkBoxCollection;
    private TextView check2MSG;
    private TextView check1MSG;
    private TextView privacyDesc;
    private TextView checkBottomMSG;
    private TextView sdkList;
    private GridView gridView;
    private TextView coinTips;

    /**
     * This is nullable so the constructor can tell whether afterLayoutScaleFactor ran. It has no
     * initializer, so a value stored while the super constructor runs is not cleared afterwards.
     */
    private Float scale;
    private List<PrivacyPartnerAdapter.PartnerBean> lists;

    /**
     * These hold the current check states. They start from the constructor arguments, each toggle
     * overwrites them, and confirm reads them to build its code.
     */
    private boolean originCollectionState;
    private boolean originPrivacyState;

    private CustomPage1.CheckStateChangeListener stateListener;
    private AnchorTagClickListener anchorListener;

    /**
     * The view fields have no initializers, so the values bound while super(...) runs are kept.
     * Adding an initializer such as = null would clear them before the calls below.
     */
    public CustomPage3(Context context, boolean privacy, boolean collection, String coinTip, final List<PrivacyPartnerAdapter.PartnerBean> list, final CustomAlert.ItemClickListener itemListener, final CustomPage1.CheckStateChangeListener state, final GridItemClickListener gridL) {
        super(context, itemListener);
        this.originCollectionState = collection;
        this.originPrivacyState = privacy;
        this.stateListener = state;
        this.lists = list;

        checkBoxPrivacy.setChecked(originPrivacyState);
        checkBoxCollection.setChecked(originCollectionState);

        // Local state is always updated so confirm sends the user's choice; the listener, if any,
        // is told as well.
        checkBoxCollection.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean check) {
                originCollectionState = check;
                if (state != null){
                    // The collection box reports id 2 to the shared listener, and the privacy box
                    // below reports id 1.
                    state.stateChange(2, check);
                }
            }
        });
        checkBoxPrivacy.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean check) {
                originPrivacyState = check;
                if (state != null){
                    state.stateChange(1, check);
                }
            }
        });

        // A null or empty tip leaves coinTips with whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(coinTip)){
            coinTips.setVisibility(View.VISIBLE);
            coinTips.setText(coinTip);
        }

        final PrivacyPartnerAdapter adapter = new PrivacyPartnerAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the same list handed to the adapter, so the grid and
                // lists must stay in step.
                PrivacyPartnerAdapter.PartnerBean bean = lists.get(position);
                gridL.itemClick(bean, position);
            }
        });
        // The scale is handed over before setData and is skipped when afterLayoutScaleFactor
        // stored none.
        if (scale != null){
            adapter.setScale(scale);
        }
        adapter.setData(lists, getContext());

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collection adds 10 and privacy adds 100. Both checked gives 110, only privacy
                // gives 100, only collection gives 10 and neither gives 0, so no result ever
                // equals the 1000 sent by footer links.
                int returnCode = 0;
                if (originCollectionState){
                    returnCode +=10;
                }
                if (originPrivacyState){
                    returnCode +=100;
                }
                bindingClickWithView(v, returnCode);
            }
        });

        //landscape mode: tighter title margin, no subtitle
        if (!isPortrait()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
                layoutParams.bottomMargin = dip2px(getContext(), 5);
                titleTV.setLayoutParams(layoutParams);
                subTitleTV.setVisibility(View.GONE);
        }
    }

    /**
     * On API 24 and later the HTML is parsed in compact mode, and earlier versions use the
     * one-argument parser. The result is copied into a mutable builder so that every URLSpan in
     * the whole text can be replaced.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = null;

        if(Build.VERSION.SDK_INT>=24){
            spannedHtml = Html.fromHtml(html,Html.FROM_HTML_MODE_COMPACT);
        }else {
            spannedHtml = Html.fromHtml(html);
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for(final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * The ClickableSpan is added with the URLSpan's own range and flags; the URLSpan is removed,
     * and the original URL is not passed on.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                bindingClickWithView(view, 1000);
            }
        };
        clickableHtmlBuilder.setSpan(clickable, start, end, flags);
        // Removing the URLSpan leaves the new span as the only clickable one on that range, so
        // LinkMovementMethod cannot pick the URLSpan and open its URL.
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        // The landscape variant is inflated when isPortrait() is false, so both variants must
        // define every id looked up below. Privacy is bound to view check2 and collection to
        // check1.
        getContext().getLayoutInflater().inflate(isPortrait()?R.layout.gdpr_page3:R.layout.gdpr_page3_l, contentFrameView);

        checkBoxPrivacy = contentFrameView.findViewById(R.id.check2);
        checkBoxCollection = contentFrameView.findViewById(R.id.check1);
        checkBottomMSG = contentFrameView.findViewById(R.id.checkBottomMsg);
        privacyDesc = contentFrameView.findViewById(R.id.privacyDesc);
        sdkList = contentFrameView.findViewById(R.id.sdkList);
        gridView = contentFrameView.findViewById(R.id.gridView);
        coinTips = contentFrameView.findViewById(R.id.coinTips);
        check1MSG = contentFrameView.findViewById(R.id.check1Msg);
        check2MSG = contentFrameView.findViewById(R.id.check2Msg);

        titleTV.setText(R.string.DBT_GDPR_PAGE3_1);
        privacyDesc.setText(R.string.DBT_GDPR_PAGE3_2);
        check1MSG.setText(R.string.DBT_GDPR_PAGE3_3);
        check2MSG.setText(R.string.DBT_GDPR_PAGE3_4);
        String bottomHtml = getContext().getResources().getString(R.string.DBT_GDPR_PAGE3_5);
        checkBottomMSG.setText(getClickableHtml(bottomHtml));
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans
        // made by getClickableHtml.
        checkBottomMSG.setMovementMethod(LinkMovementMethod.getInstance());
        sdkList.setText(R.string.DBT_GDPR_PAGE3_6);
        confirmBtn.setText(R.string.DBT_GDPR_PAGE3_7);
        checkMoreBtn.setText(R.string.DBT_GDPR_PAGE3_8);

        //if need to change coin tips relative position when check msg is too long
        if ((check2MSG.getText().length() > check1MSG.getText().length()) && (coinTips.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            // For example, with a 40-character check2Msg text and a 25-character check1Msg text,
            // coinTips gains a RIGHT_OF rl2 rule.
            RelativeLayout.LayoutParams relativeParms = (RelativeLayout.LayoutParams) coinTips.getLayoutParams();
            relativeParms.addRule(RelativeLayout.RIGHT_OF, R.id.rl2);
            coinTips.setLayoutParams(relativeParms);
        }
    }

    @Override
    protected void afterLayoutScaleFactor(float scale, View view) {
        super.afterLayoutScaleFactor(scale, view);
        // The scale is kept so the constructor can hand it to the partner adapter.
        this.scale = scale;

        View check1 = view.findViewById(R.id.rl1);
        View check2 = view.findViewById(R.id.rl2);
        // rl1 and rl2 come from the passed view, not contentFrameView, and every listed view is
        // scaled by the same factor.
        scalePaddingAndMargin(scale, sdkList, checkBottomMSG, coinTips, check2MSG, check1MSG, check1, check2, privacyDesc, checkBoxPrivacy, checkBoxCollection);
    }
}
