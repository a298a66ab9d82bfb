/*
 * Shows a two-stage rating dialog: the first stage offers a roast or an encourage choice, and
 * either one swaps in a five-star scoring stage. initView binds the views and wires the click
 * listeners, and show resets the dialog to the first stage with all stars empty each time it
 * appears. A five-star tap hands off to VALDARIXConfigure.goEvaluate, while fewer stars reveal a
 * row holding cancel and a feedback button that opens FeedbackAPI. The close buttons dismiss the
 * dialog, and only the scoring stage's next-time button also records the current time in shared
 * preferences.
 */
package com.cyrilix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdarix.adjh.R;
import com.valdarix.api.utils.Logger;
import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.tallara.feedback.FeedbackAPI;

public class RateDialog extends Dialog {

    private static String TAG = "RateDialog";

    /**
     * True when getOrientation reports portrait, which is also the result when there is no
     * context.
     */
    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Reads the orientation from the context's current configuration and falls back to
     * ORIENTATION_PORTRAIT when getContext() returns null.
     */
    protected int getOrientation() {
        return getContext() == null ? Configuration.ORIENTATION_PORTRAIT
                : getContext().getResources().getConfiguration().orientation;
    }

    Context context;
    TextView tv_goRoast;
    TextView tv_transfer_nextTime;
    ProgressBar progressBar;

    LinearLayout ll_encourage;

    TextView tv_scoreCancel;
    TextView tv_scoreFeed;
    TextView tv_score_nextTime;
    LinearLayout ll_transfer;
    LinearLayout ll_scoring;
    LinearLayout ll_cancel;

    ImageView iv_star1;
    ImageView iv_star2;
    ImageView iv_star3;
    ImageView iv_star4;
    ImageView iv_star5;
    //是空五角星还是有颜色的
    int image_star_empty;
    int image_star_full;

    public static RateDialog instance;
    /**
     * Preferences key under which nextTime stores the moment, in epoch milliseconds, that the user
     * chose to postpone.
     */
    private static String KEY_TIME = "LAST_TIME_SHOW_FEED";

    /**
     * The context is kept for the Activity cast in onCreate and for the feedback and market
     * hand-offs, so it must be an Activity for onCreate to succeed.
     */
    public RateDialog(Context c) {
        super(c, R.style.tt_custom_dialog);
        this.context = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, whose findViewById calls look up views in this
        // layout.
        setContentView(R.layout.dialog_feedback);
        //禁止点击外面消失
        setCanceledOnTouchOutside(false);

        Window window = getWindow();

        if (window != null) {
            //透明dialog最外层
            window.setBackgroundDrawable(new ColorDrawable(0));
            // MATCH_PARENT here is replaced below, when lp is written back with sizes derived from
            // the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The cast throws ClassCastException if the dialog was built with a context that is not an
        // Activity.
        WindowManager windowManager = ((Activity)context).getWindowManager();
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        Point point = new Point();
        // getRealSize gives the full display in pixels, including system bars, so x and y are the
        // physical width and height in the current orientation.
        windowManager.getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(dm);
        double x = point.x;
        double y = point.y;
        Log.e(TAG, "onCreate: height=" + y);
        Log.e(TAG, "onCreate: width=" + x);

        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        Log.e(TAG, "onCreate: "+(ori == mConfiguration.ORIENTATION_PORTRAIT));

        //竖屏
        if (mConfiguration.orientation == mConfiguration.ORIENTATION_PORTRAIT) {

            //宽度为屏幕的0.8，最大300dp
            lp.width = (int) Math.min(x * 0.8,CommonUtil.dip2px(getContext(), 300));

            // 0.45 * y * (2 / (y / x)) reduces to 0.9 * x, so the height follows the screen width:
            // a 1080x1920 portrait screen gives 972 px before the 400 dp cap.
            lp.height = (int) Math.min(y * 0.45 * (2/ (y/x)) ,CommonUtil.dip2px(getContext(), 400));
            Log.e(TAG, "onCreate: height"+lp.height);
        } else {
            // 横屏
            lp.width = (int) Math.min(x * 0.5,CommonUtil.dip2px(getContext(), 300));
            // This reduces to 1.7 * y * y / x, so a 1920x1080 landscape screen gives about 1032 px
            // before the 400 dp cap applies.
            lp.height = (int) Math.min(y * 0.85 * (2 / (x / y)) ,CommonUtil.dip2px(getContext(), 400));
        }
        // Writes the computed size back; without this the MATCH_PARENT layout set above would stay
        // in force.
        getWindow().setAttributes(lp);

        initView();

}

    /**
     * Binds every view field and installs the click listeners; clearStars and starClick use these
     * fields and would throw NullPointerException if they ran before this.
     */
    public void initView() {
        progressBar = findViewById(R.id.feed_progress_bar);

        int pic = R.drawable.anim_pic;

        // Context.getDrawable needs API 21, so on older versions the progress bar keeps the
        // drawable from its layout.
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setIndeterminateDrawable(getContext().getDrawable(pic));
        }

        image_star_empty = R.drawable.feed_star_empty;
        image_star_full = R.drawable.feed_star_full;

        tv_goRoast = findViewById(R.id.feed_go_roast);
        tv_transfer_nextTime = findViewById(R.id.feed_transfer_next_time);
        ll_encourage = findViewById(R.id.feed_go_encourage);

        tv_scoreCancel = findViewById(R.id.feed_score_cancel);
        tv_scoreFeed = findViewById(R.id.feed_score_feed);
        tv_score_nextTime = findViewById(R.id.feed_score_next_time);

        iv_star1 = findViewById(R.id.feed_star_1);
        iv_star2 = findViewById(R.id.feed_star_2);
        iv_star3 = findViewById(R.id.feed_star_3);
        iv_star4 = findViewById(R.id.feed_star_4);
        iv_star5 = findViewById(R.id.feed_star_5);

        ll_transfer = findViewById(R.id.feed_ll_transfer);
        ll_scoring = findViewById(R.id.feed_ll_scoring);
        ll_cancel = findViewById(R.id.feed_ll_cancel);

        //下次再说，即关闭窗口
        tv_transfer_nextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //点击取消按钮，即关闭窗口
        tv_scoreCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Unlike the other closing buttons, this one stores a timestamp before dismissing.
        tv_score_nextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTime();
            }
        });

        //点击害羞
        tv_goRoast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both first-stage choices lead to the same scoring stage: empty stars, the cancel
                // row hidden and the next-time button shown.
                clearStars();
                ll_transfer.setVisibility(View.GONE);
                ll_scoring.setVisibility(View.VISIBLE);
                ll_cancel.setVisibility(View.GONE);
                tv_score_nextTime.setVisibility(View.VISIBLE);
            }
        });

        //点击鼓励
        ll_encourage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStars();
                ll_transfer.setVisibility(View.GONE);
                ll_scoring.setVisibility(View.VISIBLE);
                ll_cancel.setVisibility(View.GONE);
                tv_score_nextTime.setVisibility(View.VISIBLE);
            }
        });

        // Each star passes its 1-based position, so a tap fills that star and every star to its
        // left.
        iv_star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClick(1);
            }
        });

        iv_star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClick(2);
            }
        });

        iv_star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClick(3);
            }
        });

        iv_star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClick(4);
            }
        });

        iv_star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClick(5);
            }
        });

        //去反馈
        tv_scoreFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToFeedBack();
            }
        });

    }

    //首先清空五角星
    public void clearStars(){

        iv_star1.setImageResource(image_star_empty);
        iv_star2.setImageResource(image_star_empty);
        iv_star3.setImageResource(image_star_empty);
        iv_star4.setImageResource(image_star_empty);
        iv_star5.setImageResource(image_star_empty);

    }

    //点击了几颗星
    public void starClick(int n){

        // Clearing first means a lower rating after a higher one leaves no full stars behind.
        clearStars();
        if (n!=5){
            ll_cancel.setVisibility(View.VISIBLE);
            tv_score_nextTime.setVisibility(View.GONE);
        }

        // The cases fall through on purpose: n = 3 enters at case 3 and fills stars 3, 2 and 1
        // before the break. A value outside 1 to 5 matches no case and leaves every star empty,
        // while the check above still shows the cancel row.
        switch (n){
            case 5:
                iv_star5.setImageResource(image_star_full);
            case 4:
                iv_star4.setImageResource(image_star_full);
            case 3:
                iv_star3.setImageResource(image_star_full);
            case 2:
                iv_star2.setImageResource(image_star_full);
            case 1:
                iv_star1.setImageResource(image_star_full);
                break;
        }
        // 五星才去应用市场评价
        if (n == 5) {
            jumpToMarket();
        }
    }

    /**
     * Records the postponement time under KEY_TIME, overwriting any earlier value, then closes the
     * dialog.
     */
    public void nextTime(){
        SharedPreferencesUtil.getInstance().setLong(KEY_TIME, System.currentTimeMillis());
        dismiss();
    }

    /**
     * 进入反馈页面
     */
    private void jumpToFeedBack(){
        // Opens the feedback screen with the stored context before closing this dialog.
        FeedbackAPI.showFeedback(context);
        dismiss();
    }

    /**
     * Only an Activity context is passed to goEvaluate, and otherwise nothing is opened. The
     * finally block logs its debug message whether goEvaluate ran, was skipped or threw, and an
     * exception from goEvaluate skips the dismiss.
     */
    private void jumpToMarket() {
        try {
            //去评价
            if (null != context && context instanceof Activity){
                VALDARIXConfigure.goEvaluate( (Activity)context);
            }
        } finally {
            Logger.LogD(TAG, "没有找到应用内评价，打开应用市场");
        }
        dismiss();
    }

    @Override
    public void show() {
        // On first use super.show() creates the dialog and runs onCreate, so the views are bound
        // once it returns.
        super.show();
        // Every show restarts at the first stage with empty stars, whatever state the dialog was
        // dismissed in.
        if (ll_transfer!=null){
            ll_transfer.setVisibility(View.VISIBLE);
            ll_scoring.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.GONE);
            tv_score_nextTime.setVisibility(View.GONE);
            clearStars();
        }
    }

}
