package com.tallara.dbtlogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weltaria.common.login.UserInfo;

/**
 * Google sign-in channel. The result comes from the activity that owns the request, through
 * onActivityResult.
 */
public class DBTLoginChannelGoogle implements IDBTLoginChannel {
    private static final int RC_SIGN_IN = 9001;
    private IDBTLoginCallback callback;

    @Override
    public void login(Activity activity,String id,String key, IDBTLoginCallback callback) {
        DBTLoginUtil.logD("login");

        // Signing out first makes the account chooser appear instead of silently reusing the last
        // account.
        googleLogout(activity);

        // Without a callback the result could not be delivered, so sign-in is not started.
        if(callback == null){
            DBTLoginUtil.logD("接受google接口的回调为空");
            return;
        }
        this.callback = callback;

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();

        GoogleSignInClient client = GoogleSignIn.getClient(activity, gso);

        DBTLoginUtil.logD("doLogin");
        Intent signInIntent = client.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void googleLogout(Activity activity) {
        DBTLoginUtil.logD("logout");

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();

        GoogleSignInClient client = GoogleSignIn.getClient(activity, gso);
        client.signOut();
    }



    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DBTLoginUtil.logD("onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);

        // Ignores results for other request codes, such as those of other channels.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                UserInfo userInfo = new UserInfo();
                userInfo.nickName = account.getDisplayName();
                Uri photoUrl = account.getPhotoUrl();
                if(photoUrl != null){
                    userInfo.icon = photoUrl.toString();
                }
                userInfo.type = UserInfo.UserType.GOOGLE;
                // The Google account id is used as both openId and userId.
                userInfo.openId = account.getId();  //谷歌的id值即openId
                userInfo.userId = account.getId();
                Gson gson = new GsonBuilder().disableHtmlEscaping()  // 防止转义
                        .create();
                callback.doFinish(IDBTLoginCallback.RESULT_SUCCESS,gson.toJson(userInfo));
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                String errMsg = e.getMessage();
                // Falls back to a fixed message so the callback never gets a null or empty error.
                if(errMsg == null || errMsg.isEmpty()){
                    errMsg = "There was an issue with sign in.  Please try again later.";
                }
                callback.doFinish(IDBTLoginCallback.RESULT_FAIL,errMsg);
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

}
