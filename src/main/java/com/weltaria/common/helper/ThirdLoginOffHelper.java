/*
 * Gets a log-off helper through reflection. It loads an implementation class by its full name and
 * calls its static getInstance. If any step fails, it returns a plain instance whose methods do
 * nothing.
 */
package com.weltaria.common.helper;

import com.weltaria.common.account.listener.LoginOffListener;

import java.lang.reflect.Method;

public class ThirdLoginOffHelper {

    public static ThirdLoginOffHelper getInstance() {
        try {
            Class<?> cls = Class.forName("com.lorlatra.common.account.component.ThirdLoginOffProviderImpl");
            Method getInstanceMethod = cls.getMethod("getInstance");
            // The cast fails when the returned object is not a ThirdLoginOffHelper. That failure
            // falls to the catch like any other, and each failed call builds a new instance.
            return (ThirdLoginOffHelper) getInstanceMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ThirdLoginOffHelper();
        }
    }


    public void doLogOff(LoginOffListener listener){};

    public void doLogOffSuccess(){}
}
