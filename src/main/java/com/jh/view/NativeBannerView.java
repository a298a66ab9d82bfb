/*
 * Builds a native ad banner as a view tree inside this RelativeLayout from materials held in a
 * Builder, and reports the outcome through OnRenderCallback. render picks one of three paths by
 * render type. The data path downloads the media image with Volley and then reuses the view-based
 * path. The view-based path lays the platform-supplied views out around a 56dp strip, and the
 * template path builds empty placeholder views whose ids are returned by getters. getMediaSize and
 * its two helpers turn the Builder's media settings into a width and height, while the isTimeOut
 * flag, set by setTimeOut, is checked between steps so a late build never replaces this view's
 * children.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class NativeBannerView extends RelativeLayout {

    private String TAG = "NativeBannerView";
    private Context context;
    private Builder builder;
    /**
     * Set only by setTimeOut and never cleared; every render path checks it before attaching
     * anything to this view.
     */
    private boolean isTimeOut;
    /**
     * Holds the white wrapper built by the last render; it becomes this view's child only at the
     * end of a build that was not stopped.
     */
    private RelativeLayout rootView;
    private VolleySingleton mSingleton;
    private ImageRequest mIconRequest;
    private ImageRequest mMediaRequest;


    /**
     * Fixed view ids, 100 to 106, given to views in the built tree so RelativeLayout rules such as
     * BELOW, RIGHT_OF and LEFT_OF can refer to them; the getters at the end return them.
     */
    private int adchoiceContainerResId = 0x64;
    private int adchoiceViewResId = 0x65;
    private int iconViewResId = 0x66;
    private final int mediaViewResId = 0x67;
    private final int actionResId = 0x68;
    private final int titleResId = 0x69;
    private final int descResId = 0x6a;

    /**
     * Kept in a field because the data path reports from inside the asynchronous Volley listeners.
     */
    private OnRenderCallback onRenderCallback;

    /**
     * Keeps the Builder by reference, so changes made to it before render, including those the
     * data path makes itself, are seen when rendering.
     */
    public NativeBannerView(Context context, Builder builder) {
        super(context);
        this.context = context;
        this.builder = builder;
    }

    /**
     * 渲染view
     */
    public void render(OnRenderCallback onRenderCallback) {
        // A render type other than the three constants matches no case, so nothing is built and no
        // callback fires.
        int renderType = builder.getRenderType();
        this.onRenderCallback = onRenderCallback;
        switch (renderType) {
            case Builder.DATA_TYPE://data类型
                // Returns at once; the layout is built later from the Volley response listener.
                renderDataBanner();
                break;
            case Builder.DATA_VIEW_TYPE://信息流浮标类型
                renderBannerLayout();
                break;
            case Builder.TEMPLATE_VIEW_TYPE://信息流模板类型

                renderTemplateBannerLayout();
                break;
        }
    }

    /**
     * 信息流浮标渲染
     */
    private void renderBannerLayout() {
        // The view-based path needs both the platform's ad layout and a media view. A timeout
        // already set here is reported as a failure, unlike timeouts noticed later in the build,
        // which return without any callback.
        if (builder.getNativeAdLayout() == null || builder.getMediaView() == null || isTimeOut) {
            if (onRenderCallback != null) {
                onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
            }
            return;
        }
        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        // 平台返回的广告hierarchy
        ViewGroup mNativeAdLayout = builder.getNativeAdLayout();
        LayoutParams mNativeLayoutP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The platform layout is placed under rootView; Android's addView throws
        // IllegalStateException if that layout still has another parent, so it must be detached
        // before render.
        rootView.addView(mNativeAdLayout, mNativeLayoutP);

        RelativeLayout root;
        // Views are added into the platform layout itself when it is a RelativeLayout, so the
        // layout rules below take effect; otherwise an inner RelativeLayout is inserted to host
        // them.
        if (mNativeAdLayout instanceof RelativeLayout) {
            root = (RelativeLayout) mNativeAdLayout;
        } else {
            root = new RelativeLayout(context);
            mNativeAdLayout.addView(root, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout adchoiceContainer = new RelativeLayout(context);
        adchoiceContainer.setId(adchoiceContainerResId);
        LayoutParams adchoiceContainerLayoutParams;
        // The top row puts the ad options view on the left and the icon view on the right; when
        // neither exists it collapses to a 1px-high strip so root_mid still has an anchor for its
        // BELOW rule.
        if (builder.getIconView() != null || builder.getAdOptionsView() != null) {
            adchoiceContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (builder.getAdOptionsView() != null) {
                LayoutParams adoptionsP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                adoptionsP.addRule(ALIGN_PARENT_LEFT, TRUE);
                adoptionsP.setMargins(5, 0, 0, 0);
                adchoiceContainer.addView(builder.getAdOptionsView(), adoptionsP);
            }
            if (builder.getIconView() != null) {
                LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                iconParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
                iconParams.setMargins(0, 0, 5, 0);
                adchoiceContainer.addView(builder.getIconView(), iconParams);
            }
        } else {
            adchoiceContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        }
        adchoiceContainerLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
        root.addView(adchoiceContainer, adchoiceContainerLayoutParams);

        RelativeLayout root_mid = new RelativeLayout(context);
        // Middle strip, 56dp high, placed under the top row; media, action button, AD label, title
        // and description all go in here.
        LayoutParams root_mid_p = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 56));
        root_mid_p.addRule(RelativeLayout.BELOW, adchoiceContainerResId);
        root.addView(root_mid, root_mid_p);

        //平台提供容器
        if (isTimeOut) {
            return;
        }

        // The timeout checks before each addView stop the build as soon as setTimeOut is seen.
        // Because this view's children are only swapped at the end, a stopped build leaves the
        // previous content shown, though views already added into the platform layout stay there.
        Size size = getMediaSize();
        LayoutParams imgp = new LayoutParams(size.getW(), size.getH());
        imgp.addRule(ALIGN_PARENT_LEFT, TRUE);
        imgp.addRule(CENTER_VERTICAL, TRUE);
        // The media view gets mediaViewResId so title and description can be placed RIGHT_OF it.
        builder.getMediaView().setId(mediaViewResId);
        if (isTimeOut) {
            return;
        }
        root_mid.addView(builder.getMediaView(), imgp);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);//设置背景颜色
        drawable.setCornerRadius(10);
        TextView action;
        // A supplied action view must be a TextView, since it is cast. Either way it is restyled
        // as an 80x24dp black rounded button showing the call-to-action text, or an empty string
        // when that text is null or empty.
        if (builder.getActionView() != null) {
            action = (TextView) builder.getActionView();
        } else {
            action = new TextView(context);
        }
        action.setBackground(drawable);
        action.setGravity(Gravity.CENTER);
        action.setText(TextUtils.isEmpty(builder.getCtaText()) ? "" : builder.getCtaText());
        action.setTextColor(Color.WHITE);
        action.setSingleLine();
        action.setEllipsize(TextUtils.TruncateAt.END);
        action.setTextSize(10);
        action.setId(actionResId);
        LayoutParams ap = new LayoutParams(CommonUtil.dip2px(context, 80), CommonUtil.dip2px(context, 24));
        ap.addRule(CENTER_VERTICAL, TRUE);
        ap.addRule(ALIGN_PARENT_RIGHT, TRUE);
        ap.setMargins(0, 0, CommonUtil.dip2px(context, 5), 0);
        if (isTimeOut) {
            return;
        }
        root_mid.addView(action, ap);

        // Fixed AD label pinned to the bottom-right corner of the strip with 5px margins.
        TextView adlogo = new TextView(context);
        adlogo.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adlogo.setTextColor(Color.rgb(180, 180, 180));
        adlogo.setTextSize(10);
        adlogo.setText("AD");
        adlogo.setPadding(5, 0, 5, 0);
        RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        alp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        alp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        alp.setMargins(0, 0, 5, 5);
        if (isTimeOut) {
            return;
        }
        root_mid.addView(adlogo, alp);

        TextView title;
        // The title sits at the top of the strip between the media and the action button; a
        // supplied title view must also be a TextView, and a null or empty title shows as empty
        // text.
        if (builder.getTitleView() != null) {
            title = (TextView) builder.getTitleView();
        } else {
            title = new TextView(context);
        }
        title.setText(builder.getTitle() != null && !TextUtils.isEmpty(builder.getTitle()) ? builder.getTitle() : "");
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(14);
        title.setTextColor(Color.argb(180, 0, 0, 0));
        title.setId(titleResId);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.RIGHT_OF, mediaViewResId);
        tlp.addRule(RelativeLayout.LEFT_OF, actionResId);
        tlp.addRule(ALIGN_PARENT_TOP, TRUE);
        tlp.setMargins(CommonUtil.dip2px(context, 5), CommonUtil.dip2px(context, 5), CommonUtil.dip2px(context, 5), 0);
        if (isTimeOut) {
            return;
        }
        root_mid.addView(title, tlp);

        TextView desc;
        // The description takes the bottom of the same column with the same TextView rule; unlike
        // in the template path, it gets no id here.
        if (builder.getDescView() != null) {
            desc = (TextView) builder.getDescView();
        } else {
            desc = new TextView(context);
        }
        desc.setText(builder.getDesc() != null && !TextUtils.isEmpty(builder.getDesc()) ? builder.getDesc() : "");
        desc.setSingleLine();
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setTextSize(12);
        desc.setTextColor(Color.argb(120, 0, 0, 0));
        LayoutParams dp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dp.addRule(RelativeLayout.RIGHT_OF, mediaViewResId);
        dp.addRule(RelativeLayout.LEFT_OF, actionResId);
        dp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        dp.setMargins(CommonUtil.dip2px(context, 5), 0, CommonUtil.dip2px(context, 5), CommonUtil.dip2px(context, 5));
        if (isTimeOut) {
            return;
        }
        root_mid.addView(desc, dp);

        // Only now is the old content removed and the new tree attached, followed by the success
        // callback with this view.
        removeAllViews();
        LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, rp);
        if (onRenderCallback != null) {
            onRenderCallback.onRenderSuccess(this);
        }
    }

    /**
     * data类型的Native banner广告
     */
    private void renderDataBanner() {
        // Uses the shared Volley queue obtained with the application object rather than with the
        // view's context.
        mSingleton = VolleySingleton.getInstance(UserApp.curApp());
        final String mediaUrl = builder.getMediaUrl();
        // A null or empty media URL fails at once, before any request is made.
        if (TextUtils.isEmpty(mediaUrl)) {
            if (onRenderCallback != null) {
                onRenderCallback.onRenderFail("mediaUrl is empty");
            }
            return;
        }
        // Max width and height of 0 tell Volley not to scale the decoded bitmap down; RGB_565
        // decodes without alpha at two bytes per pixel.
        mMediaRequest = new ImageRequest(mediaUrl, new com.android.volley.Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // A response arriving after setTimeOut is dropped without any callback.
                if (isTimeOut) {
                    return;
                }
                // The downloaded bitmap becomes the media view, and the Builder is switched to
                // drawable-based sizing with a fixed height, so getMediaSize derives the width
                // from the image's aspect. For example, an intrinsic 300x150 drawable with
                // dip2px(56) returning 168 gives 336x168. renderBannerLayout then runs its usual
                // checks, so a native ad layout must still be set on the Builder.
                ImageView imgv = new ImageView(context);
                imgv.setScaleType(ImageView.ScaleType.FIT_XY);
                imgv.setImageBitmap(bitmap);
                builder.setMediaView(imgv);
                builder.setMediaLayoutType(Builder.MEDIA_TYPE_UNSPECIFIC);
                builder.setFixType(Builder.FIX_H);
                builder.setMainDrawable(imgv.getDrawable());
                renderBannerLayout();
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and decode failures are both reported with this fixed message;
                        // the VolleyError itself is not passed on.
                        if (onRenderCallback != null) {
                            onRenderCallback.onRenderFail("mediaView请求失败");
                        }
                    }
                });
        mSingleton.addToRequestQueue(mMediaRequest);
    }

    /**
     * 信息流模板
     */
    private void renderTemplateBannerLayout() {
        // The template path reads nothing from the Builder besides the platform layout and the
        // media sizing. The media, icon, title, description and action views it creates stay empty
        // and can be reached through the ids the public getters return.
        if (builder.getNativeAdLayout() == null || isTimeOut) {
            if (onRenderCallback != null) {
                onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
            }
            return;
        }
        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        // 平台返回的广告hierarchy
        ViewGroup mNativeAdLayout = builder.getNativeAdLayout();
        LayoutParams mNativeLayoutP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.addView(mNativeAdLayout, mNativeLayoutP);

        RelativeLayout root;
        if (mNativeAdLayout instanceof RelativeLayout) {
            root = (RelativeLayout) mNativeAdLayout;
        } else {
            root = new RelativeLayout(context);
            mNativeAdLayout.addView(root, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout adchoiceContainer = new RelativeLayout(context);
        adchoiceContainer.setId(adchoiceContainerResId);
        LayoutParams adchoiceContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adchoiceContainerLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE);
        // Empty FrameLayout at the left of the top row, identified by adchoiceViewResId, acts as
        // the ad choices slot.
        FrameLayout flayout = new FrameLayout(context);
        flayout.setId(adchoiceViewResId);
        RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fp.addRule(ALIGN_PARENT_LEFT, TRUE);
        fp.setMargins(5, 0, 0, 0);
        adchoiceContainer.addView(flayout, fp);
        root.addView(adchoiceContainer, adchoiceContainerLayoutParams);


        RelativeLayout root_mid = new RelativeLayout(context);
        LayoutParams root_mid_p = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 56));
        root_mid_p.addRule(RelativeLayout.BELOW, adchoiceContainerResId);
        root.addView(root_mid, root_mid_p);

        //平台提供容器
        if (isTimeOut) {
            return;
        }

        Size size = getMediaSize();
        LayoutParams imgp = new LayoutParams(size.getW(), size.getH());
        imgp.addRule(ALIGN_PARENT_LEFT, TRUE);
        imgp.addRule(CENTER_VERTICAL, TRUE);
        // The media slot is an empty FrameLayout sized by getMediaSize; in UNSPECIFIC mode with no
        // main drawable it stays WRAP_CONTENT on both sides.
        FrameLayout img = new FrameLayout(context);
        img.setId(mediaViewResId);
        if (isTimeOut) {
            return;
        }
        root_mid.addView(img, imgp);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);
        drawable.setCornerRadius(10);
        // Styled like the action button of the view-based path, but it is always a new view and
        // gets no text.
        TextView action = new TextView(context);
        action.setId(actionResId);
        action.setBackground(drawable);
        action.setGravity(Gravity.CENTER);
        action.setTextColor(Color.WHITE);
        action.setSingleLine();
        action.setEllipsize(TextUtils.TruncateAt.END);
        action.setTextSize(10);
        LayoutParams ap = new LayoutParams(CommonUtil.dip2px(context, 80), CommonUtil.dip2px(context, 24));
        ap.addRule(CENTER_VERTICAL, TRUE);
        ap.addRule(ALIGN_PARENT_RIGHT, TRUE);
        ap.setMargins(0, 0, CommonUtil.dip2px(context, 5), 0);
        if (isTimeOut) {
            return;
        }
        root_mid.addView(action, ap);

        TextView adlogo = new TextView(context);
        adlogo.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adlogo.setTextColor(Color.rgb(180, 180, 180));
        adlogo.setTextSize(10);
        adlogo.setText("AD");
        adlogo.setPadding(5, 0, 5, 0);
        RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        alp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        alp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        alp.setMargins(0, 0, 5, 5);
        if (isTimeOut) {
            return;
        }
        root_mid.addView(adlogo, alp);

        // The 20dp icon slot is vertically centred with a 100dp right margin. That keeps it clear
        // of the 80dp action button and its 5dp margin, leaving about 15dp between them.
        RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 20), CommonUtil.dip2px(context, 20));
        ImageView iv_icon = new ImageView(context);
        iv_icon.setId(iconViewResId);
        ilp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ilp.addRule(RelativeLayout.CENTER_VERTICAL);
        ilp.setMargins(0, 0, CommonUtil.dip2px(context, 100), 0);
        root_mid.addView(iv_icon, ilp);

        TextView title = new TextView(context);
        title.setId(titleResId);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(14);
        title.setTextColor(Color.argb(180, 0, 0, 0));
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // In this path title and description end LEFT_OF the icon slot instead of the action
        // button.
        tlp.addRule(RelativeLayout.RIGHT_OF, mediaViewResId);
        tlp.addRule(RelativeLayout.LEFT_OF, iconViewResId);
        tlp.addRule(ALIGN_PARENT_TOP, TRUE);
        tlp.setMargins(CommonUtil.dip2px(context, 5), CommonUtil.dip2px(context, 5), CommonUtil.dip2px(context, 5), 0);
        if (isTimeOut) {
            return;
        }
        root_mid.addView(title, tlp);

        TextView desc = new TextView(context);
        // Here the description gets descResId so it can be found through getDescResId.
        desc.setId(descResId);
        desc.setSingleLine();
        desc.setEllipsize(TextUtils.TruncateAt.END);
        desc.setTextSize(12);
        desc.setTextColor(Color.argb(120, 0, 0, 0));
        LayoutParams dp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dp.addRule(RelativeLayout.RIGHT_OF, mediaViewResId);
        dp.addRule(RelativeLayout.LEFT_OF, iconViewResId);
        dp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        dp.setMargins(CommonUtil.dip2px(context, 5), 0, CommonUtil.dip2px(context, 5), CommonUtil.dip2px(context, 5));
        if (isTimeOut) {
            return;
        }
        root_mid.addView(desc, dp);

        // As in the view-based path, the old content is replaced only after the whole tree is
        // built.
        removeAllViews();
        LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, rp);
        if (onRenderCallback != null) {
            onRenderCallback.onRenderSuccess(this);
        }
    }

    /**
     * 获取媒体大小
     */
    private Size getMediaSize() {
        // Falls back to WRAP_CONTENT on both sides whenever the chosen mode lacks usable input.
        // EXACT needs both sizes above zero, UNSPECIFIC a main drawable, RATIO a positive ratio,
        // and DIMENSION a fix type of FIX_W or FIX_H.
        Size size = new Size(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Since mediaLayoutType defaults to 0, a Builder that never sets it takes the UNSPECIFIC
        // branch.
        if (builder.getMediaLayoutType() == Builder.MEDIA_TYPE_EXACT) {
            //精确的点
            if (builder.getMediaW() > 0 && builder.getMediaH() > 0) {
                size = new Size(builder.getMediaW(), builder.getMediaH());
            }
        } else if (builder.getMediaLayoutType() == Builder.MEDIA_TYPE_UNSPECIFIC) {
            //动态获取
            Drawable drawable = builder.getMainDrawable();
            if (drawable != null) {
                size = getMediaSizeFromDrawable(drawable, builder.getFixType());
            }
        } else if (builder.getMediaLayoutType() == Builder.MEDIA_TYPE_DIMENSION) {
            //固定某一边
            if (builder.getFixType() == Builder.FIX_W) {//固定宽
                // DIMENSION fixes one side to the Builder's pixel value as given and lets the
                // other side wrap; only the fixed side's value is read.
                size = new Size(builder.getMediaW(), LayoutParams.WRAP_CONTENT);
            } else if (builder.getFixType() == Builder.FIX_H) {//固定高
                size = new Size(LayoutParams.WRAP_CONTENT, builder.getMediaH());
            }
        } else if (builder.getMediaLayoutType() == Builder.MEDIA_TYPE_RATIO) {
            float ratio = builder.getRatio();
            if (ratio > 0) {
                size = getMediaSizeFromRatio(ratio, builder.getFixType());
            }
        }
        return size;
    }


    /**
     * 按图片原始宽高比例计算媒体大小
     */
    private Size getMediaSizeFromDrawable(Drawable drawable, int fixType) {
        // Keeps the drawable's aspect by fixing one side, dip2px(100) for FIX_W or the 56dp strip
        // height for FIX_H, and scaling the other with integer division, which rounds down. For
        // example, FIX_W with a 300px width and an intrinsic 400x100 drawable gives 300x75. Both
        // intrinsic sizes must be nonzero for that division, and any other fix type yields 0x0.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int w = 0, h = 0;
        switch (fixType) {
            case Builder.FIX_W:
                w = CommonUtil.dip2px(context, 100);
                h = (w * intrinsicHeight) / intrinsicWidth;
                break;
            case Builder.FIX_H:
                h = CommonUtil.dip2px(context, 56);
                w = (h * intrinsicWidth) / intrinsicHeight;
                break;
        }
        return new Size(w, h);
    }

    /**
     * 按照给定比例计算媒体大小
     *
     * @param ratio   w/h
     */
    private Size getMediaSizeFromRatio(float ratio, int fixType) {
        // Ratio is width over height. With FIX_W and dip2px(100) returning 300, a ratio of 1.5
        // gives a height of 200; with FIX_H and a 168px height it gives a width of 252. The int
        // cast truncates the float result, and any other fix type yields 0x0.
        int w = 0, h = 0;
        switch (fixType) {
            case Builder.FIX_W:
                w = CommonUtil.dip2px(context, 100);
                h = (int) (w / ratio);
                break;
            case Builder.FIX_H:
                h = CommonUtil.dip2px(context, 56);
                w = (int) (h * ratio);
                break;
        }
        return new Size(w, h);
    }

    /**
     * Mutable holder of everything a render needs: platform views, texts, URLs and media sizing
     * settings. Setters return this for chaining, and build passes this same object to the new
     * view, so later changes still affect that view.
     */
    public static class Builder {
        private ViewGroup nativeAdLayout;
        private View mediaView;
        private View iconView;
        private View titleView;
        private View descView;
        private View adOptionsView;
        private View actionView;

        private String title;
        private String desc;
        private String ctaText;
        private String mediaUrl;
        private String iconUrl;

        /**
         * Defaults to FIX_W, so drawable and ratio sizing fix the width unless told otherwise.
         */
        private int fixType = FIX_W;
        private Drawable mainDrawable;

        private int mediaLayoutType;
        /**
         * Pixel sizes used by the EXACT and DIMENSION modes and passed straight into layout
         * params.
         */
        private int mediaW;
        private int mediaH;
        /**
         * Width divided by height, read only in RATIO mode.
         */
        private float ratio;

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getDesc() {
            return desc;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public String getCtaText() {
            return ctaText;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public ViewGroup getNativeAdLayout() {
            return nativeAdLayout;
        }

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public View getMediaView() {
            return mediaView;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public View getIconView() {
            return iconView;
        }

        public Builder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public View getAdOptionsView() {
            return adOptionsView;
        }

        public Builder setAdOptionsView(View adOptionsView) {
            this.adOptionsView = adOptionsView;
            return this;
        }

        public View getTitleView() {
            return titleView;
        }

        public Builder setTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public View getDescView() {
            return descView;
        }

        public Builder setDescView(View descView) {
            this.descView = descView;
            return this;
        }

        public View getActionView() {
            return actionView;
        }

        public Builder setActionView(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public Drawable getMainDrawable() {
            return mainDrawable;
        }

        public Builder setMainDrawable(Drawable mainDrawable) {
            this.mainDrawable = mainDrawable;
            return this;
        }

        public int getFixType() {
            return fixType;
        }

        public Builder setFixType(int fixType) {
            this.fixType = fixType;
            return this;
        }

        public int getMediaLayoutType() {
            return mediaLayoutType;
        }

        public Builder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public int getMediaW() {
            return mediaW;
        }

        public Builder setMediaW(int mediaW) {
            this.mediaW = mediaW;
            return this;
        }

        public int getMediaH() {
            return mediaH;
        }

        public Builder setMediaH(int mediaH) {
            this.mediaH = mediaH;
            return this;
        }

        public float getRatio() {
            return ratio;
        }

        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public int getRenderType() {
            return renderType;
        }

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        //dataType类型
        public static final int DATA_TYPE = 0;
        //信息流 浮标类型
        public static final int DATA_VIEW_TYPE = 1;
        //信息流 模板类型
        public static final int TEMPLATE_VIEW_TYPE = 2;
        /**
         * FIX_W and FIX_H choose which media side is fixed when the other one is derived.
         */
        public static final int FIX_W = 1;
        public static final int FIX_H = 2;
        public static final int MEDIA_TYPE_UNSPECIFIC = 0;//获取当前图片src的宽高大小
        public static final int MEDIA_TYPE_EXACT = 1;//精确宽高
        public static final int MEDIA_TYPE_DIMENSION = 2;//给定高宽中的任意一个
        public static final int MEDIA_TYPE_RATIO = 3;//按照比例设置高宽


        /**
         * Defaults to 0, DATA_TYPE, when never set.
         */
        private int renderType;

        public Builder() {

        }

        /**
         * Each call returns a new view that shares this Builder.
         */
        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }
    }

    /**
     * Width and height pair in pixels; either side may also be WRAP_CONTENT, since the values go
     * straight into LayoutParams.
     */
    public static class Size {
        private int w;
        private int h;

        public Size(int w, int h) {
            this.w = w;
            this.h = h;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

    /**
     * Success hands back this view with its new tree attached; failure carries a short message.
     * Neither method is called when a build stops on a timeout noticed mid-way.
     */
    public interface OnRenderCallback {
        void onRenderSuccess(NativeBannerView view);

        void onRenderFail(String errMessage);
    }


    /**
     * Once set, no render of this view can reach the success callback again, and renders still in
     * progress stop before attaching anything.
     */
    public void setTimeOut() {
        this.isTimeOut = true;
    }

    /**
     * These getters let code holding the rendered view find its parts with findViewById.
     * adchoiceViewResId and iconViewResId name template-path slots only; in the view-based path
     * the icon view is added without an id.
     */
    public int getAdchoiceContainerResId() {
        return adchoiceContainerResId;
    }

    public int getAdchoiceViewResId() {
        return adchoiceViewResId;
    }

    public int getIconViewResId() {
        return iconViewResId;
    }

    /**
     * Prefixes each message with the TAG field before handing it to the debug logger.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + msg);
    }

    public int getActionResId() {
        return actionResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getMediaViewResId() {
        return mediaViewResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
