/*
 * Keeps one close Button and overlays it, vertically centered at the right, on a FrameLayout
 * chosen by getActivityRoot. When the "AppLocation" constant is 0, that is the last root view in
 * the window manager's global list if it is a FrameLayout; otherwise it is the activity's content
 * frame. attach builds the button on first use and moves it into the new container, which is held
 * only weakly. setOnClickListener acts only on an existing button, so it must follow attach.
 * detach hides and removes the button, while remove clears state and drops the button on the main
 * thread, so the next attach builds a new one.
 */
package com.jh.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.weltaria.common.ContantReader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class FloatCloseButton {
    private static volatile FloatCloseButton mInstance;
    /**
     * Held weakly, so this singleton does not keep a removed layout or its activity in memory;
     * getContainer turns a cleared reference into null.
     */
    private WeakReference<FrameLayout> mContainer;
    private Button btn;
    private String TAG = "AdsCloseButton";
    private ViewGroup.LayoutParams mLayoutParams = getParams();
    private long beginShowTime;
    private String platformName;
    /**
     * A strong reference set by attach(Activity), so that detach() can resolve the root again.
     */
    private Activity activity;

    private FloatCloseButton() {
    }

    public static FloatCloseButton getInstance() {
        if (mInstance == null) {
            synchronized (FloatCloseButton.class) {
                if (mInstance == null) {
                    mInstance = new FloatCloseButton();
                }
            }
        }
        return mInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The fields reset at once, but the view work is posted to the main looper and runs after this
     * call returns. The button is dropped even when it was not attached or its container is gone.
     */
    public FloatCloseButton remove() {
        DAULogger.LogDByDebug(TAG + " FloatCloseButton remove");

        beginShowTime = 0;
        platformName = "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (btn == null) {
                    return;
                }

                if (ViewCompat.isAttachedToWindow(btn)) {
                    if (getContainer() != null) {
                        getContainer().removeView(btn);
                    }
                }
                btn = null;
            }
        });
        return mInstance;
    }

    public FloatCloseButton attach(Activity activity) {
        this.activity = activity;
        DAULogger.LogDByDebug(TAG + " attach");
        attach(getActivityRoot(activity));
        return mInstance;
    }

    public FloatCloseButton attach(FrameLayout ll) {
        if (btn == null && ll != null) {
            // A null ll skips creation here; the null check below then records it.
            btn = new Button(ll.getContext());
            btn.setId(200001);
            btn.setText("dbtclose");

            // 设置关闭按钮的布局参数
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // 设置关闭按钮的布局位置
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            btn.setLayoutParams(layoutParams);
        }

        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
        }

        if (ll == null) {
            mContainer = new WeakReference<>(ll);
            return mInstance;
        }
        // The button is already in this container and adding it again would fail, so only the
        // visibility change above applies.
        if (btn.getParent() == ll) {
            return mInstance;
        }

        // ViewGroup.addView throws IllegalStateException for a child that still has a parent, so
        // the button is taken out of its previous container first.
        if (btn.getParent() != null) {
            ((ViewGroup) btn.getParent()).removeView(btn);
        }

        // Set before adding, because addViewToWindow reads the container through getContainer.
        mContainer = new WeakReference<>(ll);
        addViewToWindow(btn);
        return mInstance;
    }

    public FloatCloseButton detach() {
        DAULogger.LogDByDebug(TAG + " detach activity");

        // Hidden first, so it disappears even if the root resolved now is not its parent and the
        // removal below does nothing.
        if (btn != null) {
            btn.setVisibility(View.GONE);
        }

        detach(getActivityRoot(activity));

        return mInstance;
    }

    public FloatCloseButton detach(FrameLayout ll) {
        // 如果btn已挂在窗口上，从布局中移除
        if (btn != null && ll != null) {
            if (ViewCompat.isAttachedToWindow(btn)) {
                ll.removeView(btn);
            }

        }
        // Only a matching layout clears the record; detaching any other layout leaves the current
        // container in place.
        if (getContainer() == ll) {
            mContainer = null;
        }
        return mInstance;
    }

    public Button getView() {
        return btn;
    }

    public FloatCloseButton setOnClickListener(View.OnClickListener onClickListener) {
        DAULogger.LogDByDebug(TAG + " setOnClickListener ");
        if (btn != null) {
            btn.setOnClickListener(onClickListener);
        }
        return mInstance;
    }

    private void addViewToWindow(View contentView) {
        if (getContainer() == null) {
            return;
        }

        // 添加关闭广告按钮到广告的布局中
        getContainer().addView(contentView);
    }

    private FrameLayout getContainer() {
        if (mContainer == null) {
            return null;
        }

        return mContainer.get();
    }

    /**
     * Wrap-content params anchored top and end. The default left and bottom margins are kept, the
     * top margin is set to 400 and the right margin to 13 pixels.
     */
    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.END | Gravity.TOP;
        // 设置上边、右边的外边距
        lp.setMargins(lp.leftMargin, 400, 13, lp.bottomMargin);
        return lp;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        //指定应用位置：根布局
        if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
            try {
                // 获取windowManger class
                Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                // 获取sDefaultWindowmanager对象
                Field sDefaultWindowmanager = windowManagerGlobalClass.getDeclaredField("sDefaultWindowManager");
                sDefaultWindowmanager.setAccessible(true);
                // Passing the class to get works because the field is static, so the instance
                // argument is ignored.
                Object sDefaultWindowmanagerObj = sDefaultWindowmanager.get(windowManagerGlobalClass);
                Field mViewsField = sDefaultWindowmanagerObj.getClass().getDeclaredField("mViews");
                mViewsField.setAccessible(true);
                windowManagerGlobalClass.getMethod("removeView", View.class, boolean.class);

                ArrayList<View> mViewsObj = (ArrayList<View>) mViewsField.get(sDefaultWindowmanagerObj);
                if (mViewsObj != null && mViewsObj.size() > 0) {
                    // Takes the last entry of the global view list; a view that is not a
                    // FrameLayout falls through to the activity path.
                    View topView = mViewsObj.get(mViewsObj.size() - 1);
                    if (topView != null) {
                        DAULogger.LogDByDebug(TAG + " topView: " + topView.getClass().getSimpleName());
                        if (topView instanceof FrameLayout) {
                            return (FrameLayout) topView;
                        }
                    }
                }
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        // With no activity and no usable top view the result is null; attach then records an empty
        // container and adds nothing.
        if (activity == null) {
            return null;
        }

        FrameLayout localFrameLayout = null;
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // android.R.id.content is the FrameLayout that holds the activity's setContentView
            // layout.
            localFrameLayout = decorView.findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFrameLayout;
    }
}
