/*
 * Draws a horizontal row of 11 image segments as an animated progress bar. A Handler message fires
 * every 100 ms, moves index forward cyclically from 0 to 10, and lights the next segment. At index
 * 0 it lights the first segment and turns all the others off, which starts the sweep again.
 * startAnimate queues the first tick, and refreshView queues each following one until stopAnimate
 * sets the stop flag and removes any pending messages.
 */
package com.tallara.dbtlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DBTLoginProgressView extends LinearLayout {

    private final int maxCount = 11;
    private final int delay = 100;
    private int index = -1; //0-10,0时只点亮第一个并熄灭其余,之后依次点亮
    private final int REFRESH = 0x0abc;
    private final String TAG = "DBTLogin";

    private Context context;
    private boolean stopFlag = false;

    public DBTLoginProgressView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public DBTLoginProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context){
        setOrientation(HORIZONTAL);
        // Each segment is 13 by 14 dp, with a 2 dp end margin between segments.
        int width = dip2px(context, 13);
        int height = dip2px(context, 14);
        int right = dip2px(context,2);

        for(int i = 0;i < maxCount;i++){
            // The drawable is looked up by name at runtime, and all segments start with the "off"
            // image.
            int drawableLive = context.getResources().getIdentifier("dbtlogin_progress_off", "drawable" , context.getPackageName());
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(drawableLive);
            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.setMarginEnd(right);

            addView(imageView, layoutParams);
        }
    }

    /**
     * Created with the no-argument constructor, so messages run on the thread that constructed the
     * view.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == REFRESH){
                // index starts at -1, so the first tick gives 0; after 10 it wraps to 0
                // ((10+1)%11).
                index = (index + 1) % maxCount;
                refreshView();
            }
        }
    };

    public void startAnimate(){
        handler.sendEmptyMessageDelayed(REFRESH,delay);
    }

    public void stopAnimate(){
        // Nothing here clears stopFlag, so once stopped, refreshView never draws or reschedules
        // again.
        stopFlag = true;
        handler.removeMessages(REFRESH);
    }

    private void refreshView(){
        if(!stopFlag){
            int drawableLive = context.getResources().getIdentifier("dbtlogin_progress_off", "drawable" , context.getPackageName());
            // Despite the names, drawableLive is the "off" image and drawableDead is the "on"
            // image.
            int drawableDead = context.getResources().getIdentifier("dbtlogin_progress_on", "drawable" , context.getPackageName());

            if(index == 0){
                ImageView childAt = (ImageView) getChildAt(0);
                if (childAt != null) {
                    childAt.setImageResource(drawableDead);
                }

                for (int i = 1; i < maxCount; i++) {
                    childAt = (ImageView) getChildAt(i);
                    if (childAt != null) {
                        childAt.setImageResource(drawableLive);
                    }
                }
            }else{
                ImageView childAt = (ImageView) getChildAt(index);
                if (childAt != null) {
                    childAt.setImageResource(drawableDead);
                }
            }

            startAnimate();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 13 dp at density 2.75 gives 35.75 + 0.5 = 36.25,
        // which becomes 36.
        return (int) (dpValue * scale + 0.5f);
    }

    private void log(String msg){
        Log.d(TAG,msg);
    }
}
