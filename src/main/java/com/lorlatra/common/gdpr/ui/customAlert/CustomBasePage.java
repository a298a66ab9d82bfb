/*
 * Builds a full-screen page dialog on top of CustomAlert with a title, subtitle, confirm and
 * check-more buttons and bottom tips, choosing a portrait or landscape layout from the current
 * orientation. onCreateContentView looks up the shared views, wires both buttons to
 * bindingClickWithView, lets a subclass fill its content through resetContentViewSize, and then
 * shrinks margins, padding and fonts when the screen is shorter in dp than a reference height. The
 * confirm button is tinted from the static currentThemeColor, which every page shares. The static
 * dp/px helpers convert with the display density and round half up.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.gdpr.tools.ScaleViewUtil;
import com.valdarix.adjh.R;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;

public class CustomBasePage extends CustomAlert {
    /**
     * Reference screen heights in dp. Below 763 in portrait, or below 360 in landscape, the page
     * is scaled by height/reference. At or above them nothing is scaled, so the page is never
     * enlarged.
     */
    public static final int LOW_DP_DEFAULT = 763;
    public static final int LOW_DP_DEFAULT_LANDSCAPE = 360;
    protected TextView titleTV, subTitleTV, bottomTips;
    protected Button confirmBtn, checkMoreBtn;
    private BaseAlert.Size size;
    protected FrameLayout contentView, contentFrameView;
    protected RelativeLayout fatherView;
    /**
     * Set in resetContentViewSize before subclasses pick their text; when it is true, subclasses
     * use the _app string variants.
     */
    protected boolean isNotGame = false;
    /**
     * Theme color as "#RRGGBB". It is static, so all pages share it. When it is empty,
     * enableConfirmBtn and disableConfirmBtn leave the button background untouched.
     */
    public static String currentThemeColor = "";

    /**
     * The one hook that controls both the back key and a tap on the background; a subclass
     * returning true lets either close the page, and by default neither does.
     */
    protected boolean isAllowBackPress() {
        return false;
    }

    @Override
    protected boolean allowBackPress() {
        return isAllowBackPress();
    }

    @Override
    protected boolean clickBackgroundDismiss() {
        return isAllowBackPress();
    }

    public boolean getIsFullScreenDialog() {
        return true;
    }


    /**
     * Recolors the drawable that the StateListDrawable shows for the button's current state. The
     * background must therefore be a StateListDrawable, and its current item must be a
     * GradientDrawable for the change to show.
     */
    protected void disableConfirmBtn() {
        if (TextUtils.isEmpty(currentThemeColor))
            return;
        Drawable drawable = ((StateListDrawable) confirmBtn.getBackground()).getCurrent();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable bgShape = (GradientDrawable) drawable;
            // semi-transparent version of the theme color
            int color = Color.parseColor(currentThemeColor.replace("#", "#88"));
            bgShape.setStroke(1, color);
            bgShape.setColor(color);
        }
    }

    protected void enableConfirmBtn() {
        if (TextUtils.isEmpty(currentThemeColor))
            return;
        Drawable drawable = ((StateListDrawable) confirmBtn.getBackground()).getCurrent();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable bgShape = (GradientDrawable) drawable;
            // Full-opacity theme color for both the fill and the 1-px stroke, which undoes
            // disableConfirmBtn.
            int color = Color.parseColor(currentThemeColor);
            bgShape.setStroke(1, color);
            bgShape.setColor(color);
        }
    }

    /**
     * Order matters here. Shared views are looked up first because a subclass's
     * resetContentViewSize writes texts into titleTV, confirmBtn and others and inflates extra
     * content into contentFrameView, which layoutAfterScaleFactor then scales. Every id looked up
     * must exist in both main layouts from getMainLayoutId, or the null view throws here.
     */
    public View onCreateContentView(Context ctx) {
        View superview = super.onCreateContentView(ctx);
        contentView = superview.findViewById(R.id.contentV);
        fatherView = superview.findViewById(R.id.fatherView);
        contentFrameView = superview.findViewById(R.id.contentFrameView);
        titleTV = contentView.findViewById(R.id.title);
        subTitleTV = contentView.findViewById(R.id.subTitle);
        confirmBtn = contentView.findViewById(R.id.confirmBtn);
        // Tints the button with the theme color at once; CustomPage1 turns it off again through
        // resetBtnState while its boxes are unchecked.
        enableConfirmBtn();
        checkMoreBtn = contentView.findViewById(R.id.lookMoreBtn);
        bottomTips = contentView.findViewById(R.id.bottomTips);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 1 marks the confirm button and position 2 the check-more button.
                bindingClickWithView(v, 1);
            }
        });

        checkMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, 2);
            }
        });
        resetContentViewSize();
        layoutAfterScaleFactor(superview);
        return superview;
    }

    protected void resetContentViewSize() {
        // If the config flag SwitchGdprAppToGame is true, the game texts are used even in a
        // non-game app.
        isNotGame = !UserAppHelper.getInstance().isGameApp();
        if (ConstantReader.getAdsContantValueBool("SwitchGdprAppToGame", false))
            isNotGame = false;
    }

    protected void layoutAfterScaleFactor(View superview) {
        // Both branches measure the screen height in dp, whatever the variable name says. For
        // example, a 640 dp tall portrait screen gives scale 640/763 ≈ 0.839, and a 320 dp
        // landscape screen gives 320/360 ≈ 0.889.
        if (isPortrait()) {
            int currentDpWidth = getScreenDPHeight(getContext());
            if (currentDpWidth < LOW_DP_DEFAULT) {
                float scale = (float) (currentDpWidth * 1.0 / LOW_DP_DEFAULT);
                afterLayoutScaleFactor(scale, superview);
            }
        } else {
            int currentDpWidth = getScreenDPHeight(getContext());
            if (currentDpWidth < LOW_DP_DEFAULT_LANDSCAPE) {
                float scale = (float) (currentDpWidth * 1.0 / LOW_DP_DEFAULT_LANDSCAPE);
                afterLayoutScaleFactor(scale, superview);
            }
        }
    }

    protected void afterLayoutScaleFactor(float scale, View superView) {
        //纵向排列主布局,缩放逻辑
        LinearLayout cV = superView.findViewById(R.id.contentV_L);
        ImageView imageV = superView.findViewById(R.id.imageV);
        LinearLayout titleLL = superView.findViewById(R.id.titleLL);
        LinearLayout bottomLL = superView.findViewById(R.id.bottom_l);
        scalePaddingAndMargin(scale, cV, imageV, titleLL, titleTV,
                subTitleTV, bottomTips, bottomLL,
                confirmBtn, checkMoreBtn);

        if (!isPortrait()) {
            //横向时间文字较长,又是固定宽度,不调整会影响按键可见度
            LinearLayout labelLL = superView.findViewById(R.id.lll);
            scalePaddingAndMargin(scale, new View[]{labelLL});
        }
    }

    /**
     * Varargs entry point that hands every listed view to ScaleViewUtil with the same factor.
     */
    protected void scalePaddingAndMargin(float scale, View... list) {
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scale, list);
    }

    /**
     * Scales one view in place: text size (read and set in pixels), padding, explicit pixel width
     * and height, and margins, the last only for LinearLayout params. Each value is truncated to
     * int, so 15 px of padding at 0.84 becomes 12. The view must already have layout params;
     * otherwise getLayoutParams returns null and the access throws.
     */
    protected void scalePaddingAndMargin(View view, float scale) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize() * scale);
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));

        ViewGroup.LayoutParams vglp = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative sentinel values, so they are left alone and
        // only explicit pixel sizes are scaled.
        if (vglp.width != ViewGroup.LayoutParams.MATCH_PARENT && vglp.width != ViewGroup.LayoutParams.WRAP_CONTENT)
            vglp.width = (int) (vglp.width * scale);
        if (vglp.height != ViewGroup.LayoutParams.MATCH_PARENT && vglp.height != ViewGroup.LayoutParams.WRAP_CONTENT)
            vglp.height = (int) (vglp.height * scale);

        if (vglp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lvglp = (LinearLayout.LayoutParams) vglp;
            lvglp.topMargin = (int) (lvglp.topMargin * scale);
            lvglp.bottomMargin = (int) (lvglp.bottomMargin * scale);

            lvglp.leftMargin = (int) (lvglp.leftMargin * scale);
            lvglp.rightMargin = (int) (lvglp.rightMargin * scale);
        }

        // Setting the params back asks for a new layout pass with the changed sizes.
        view.setLayoutParams(vglp);
    }

    /**
     * Scales only LinearLayout params; a view whose params are of any other type is left
     * unchanged.
     */
    protected void scaleHeight(View view, float scale) {
        ViewGroup.LayoutParams vglp = view.getLayoutParams();
        if (vglp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lvglp = (LinearLayout.LayoutParams) vglp;
            lvglp.height = (int) (lvglp.height * scale);
            view.setLayoutParams(lvglp);
        }
    }

    /**
     * Same rule as scaleHeight, applied to the width.
     */
    protected void scaleWidth(View view, float scale) {
        ViewGroup.LayoutParams vglp = view.getLayoutParams();
        if (vglp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lvglp = (LinearLayout.LayoutParams) vglp;
            lvglp.width = (int) (lvglp.width * scale);
            view.setLayoutParams(lvglp);
        }
    }


    // 获取屏幕宽度 dp
    protected int getScreenDPWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by density, rounded half up: 1080 px at density 2.75 gives 392.7 + 0.5,
        // which truncates to 393 dp.
        return (int) (dm.widthPixels / dm.density + 0.5f);
    }

    // 获取屏幕高度 dp
    protected int getScreenDPHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density + 0.5f);
    }

    protected int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight_static(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth_static(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, so 10 dp at density 3 gives 30.5, which truncates to 30 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * titleTV is read right after the superclass constructor returns, so onCreateContentView must
     * have set it by then. In landscape the title's bottom margin is fixed at 10 dp, which needs
     * LinearLayout params in the landscape layout.
     */
    public CustomBasePage(Context context, ItemClickListener itemL) {
        super(context, itemL);
        if (!isPortrait()) {
            LinearLayout.LayoutParams lvglp = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
            lvglp.bottomMargin = dip2px(getContext(), 10);
            titleTV.setLayoutParams(lvglp);
        }
    }


    @Override
    protected BaseAlert.Size getDesireDialogSize() {
        return null;
    }

    @Override
    protected void configuration() {
        super.configuration();
    }

    protected boolean isPortrait() {
        // This single orientation value picks the main layout, the scaling threshold and each
        // subclass's content layout, so all of them follow it.
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected int getMainLayoutId() {
        int res;
        // The portrait and landscape layouts must share the view ids that onCreateContentView
        // looks up.
        if (isPortrait()) {
            res = R.layout.gdpr_page_main;
        } else {
            res = R.layout.gdpr_page_main_l;
        }
        return res;
    }

    void bindingClickWithView(final View view, final int position) {
        // The listener decides the outcome: if it returns true, it is notified through viewDismiss
        // and then this page closes; if it returns false, the page stays showing.
        if (mItemClick.itemClick(view.getId(), position)) {
            mItemClick.viewDismiss();
            this.dismiss();
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * Base pages handle no extra action and report false.
     */
    public boolean doExtraThing(int actionId, Object obj) {
        return false;
    }
}
