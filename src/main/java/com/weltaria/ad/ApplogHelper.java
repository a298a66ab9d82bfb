/*
 * Gives callers an object with empty event methods unless getInstance finds a replacement, loaded
 * by class name through reflection and obtained from its static getInstance.
 */
package com.weltaria.ad;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Map;

public class ApplogHelper {
    /**
     * Any failure, including a missing class or a result that is not an ApplogHelper, prints the
     * stack trace and returns a new no-op instance on each call.
     */
    public static  ApplogHelper getInstance(){
        try {
            Class cls=Class.forName("com.weltaria.ad.AppLogManager");
            Method getInstanceMethod= cls.getMethod("getInstance");
            return (ApplogHelper) getInstanceMethod.invoke(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ApplogHelper();
    }
    public void initApplog(Context c, String channel){

    }
    public void onEventOnLineTimeNum(int t){

    }
    public void onEventNextDayStart(Context c){

    }
    public void keyBehaviors(String n){

    }
    public void onEvent(String n, Map<String,Object> m){

    }
    public void setUserId(String n){

    }
    public void registerPay(String n){

    }
    public void eventPayPurchase(String d, String pi, String pn,int c, String p, boolean dd, float prs){

    }
    public void testEvents(){

    }
}
