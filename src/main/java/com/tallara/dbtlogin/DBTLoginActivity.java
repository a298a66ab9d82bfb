/*
 * Hosts a single login attempt. It reads a JSON platform config from the launching intent, asks
 * the current channel implementation to log in, and passes activity results and new intents on to
 * that channel. The outcome goes once through DBTLoginUtil before the activity finishes. Coming
 * back to this screen after a pause counts as a cancel, unless a new intent arrived first or the
 * channel is facebook or qq. A tap on the blank content more than 2 seconds after resuming also
 * cancels.
 */
package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.weltaria.common.login.LoginConfigBean;

public class DBTLoginActivity extends Activity implements IDBTLoginCallback{

    /**
     * Stays null when no login was started (a restored instance or empty intent data), which is
     * why the forwarding methods check for null.
     */
    private IDBTLoginChannel channelImp;
    private boolean isPaused = false;
    private long resumeTime = 0;   //登录界面回到前台时间
    private boolean jumpBack = false;   //实现登录界面回到前台
    private boolean isFinished; //防止重复finish

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBTLoginUtil.logD("DBTLoginActivity---onCreate");

        hideBottomUIMenu(this);
        isPaused = false;
        isFinished = false;
        // A recreated instance does not restart the login; it reports "unknown" and closes.
        if(savedInstanceState != null){
            doFinish(RESULT_UNKNOWN,"");
        }else {
            Intent intent = getIntent();
            final String data = intent.getStringExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN");
            DBTLoginUtil.logD("DBTLoginActivity---onCreate---data:" + data);

            if(!TextUtils.isEmpty(data)){
                channelImp = DBTLoginUtil.getCurChannelImp(DBTLoginUtil.curChannel);
                Gson gson = new Gson();
                LoginConfigBean.PlatformConfigBean data1 = gson.fromJson(data, LoginConfigBean.PlatformConfigBean.class);
                channelImp.login(this,data1.getId(),data1.getKey(), this);
            }else{
                DBTLoginUtil.logE("跳转登录页面数据为空");
                doFinish(RESULT_FAIL,"intent login is empty");
            }
        }

        // A blank full-screen view serves as the content so that taps anywhere on it can be caught
        // as a cancel.
        View view = new View(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                DBTLoginUtil.logD("onClick---resumeTime:" + resumeTime + ",currentTime:" + currentTime);

                // A resumeTime of 0 means the screen has not yet come back from a pause, so taps
                // before then are ignored; taps within 2000 ms of resuming are ignored too.
                if(resumeTime != 0){
                    if(System.currentTimeMillis() - resumeTime >= 2000){
                        doFinish(RESULT_FAIL,"用户取消登录");
                    }
                }
            }
        });
        setContentView(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DBTLoginUtil.logD("DBTLoginActivity---onPause");
        isPaused = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        DBTLoginUtil.logD("DBTLoginActivity---onResume");
        // The first onResume after onCreate is skipped because isPaused is still false at that
        // point.
        if(isPaused){
            resumeTime = System.currentTimeMillis();

            //facebook、qq不用关掉界面
            if(jumpBack
                    || "facebook".equals(DBTLoginUtil.curChannel)
                    || "qq".equals(DBTLoginUtil.curChannel)){
                return;
            }

            DBTLoginUtil.logD("DBTLoginActivity---手动切换");
            doFinish(RESULT_FAIL,"用户取消登录");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DBTLoginUtil.logD("DBTLoginActivity---onNewIntent");
        super.onNewIntent(intent);
        // Set before the following onResume, so coming back through a provider's redirect is not
        // taken as a cancel.
        jumpBack = true;

        if(channelImp != null){
            channelImp.onNewIntent(this,intent);
        }
    }


    @Override
    public void doFinish(String result, String errMsg) {
        // doFinish can be reached from the channel callback, from onResume and from the tap
        // handler; this guard makes only the first call report and finish.
        if(isFinished){
            return;
        }
        isFinished = true;

        DBTLoginUtil.logD("DBTLoginActivity---doFinish---result:" + result + ",errMsg:" + errMsg);
        DBTLoginUtil.getInstance().doFinish(result,errMsg);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DBTLoginUtil.logD("DBTLoginActivity---onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);
        if(channelImp != null){
            channelImp.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * First resets the flags to visible, then applies fullscreen, hidden navigation and sticky
     * immersive mode together.
     */
    public void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int uiFlags = 0;
        uiFlags = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiFlags);
        uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiFlags);
    }
}
