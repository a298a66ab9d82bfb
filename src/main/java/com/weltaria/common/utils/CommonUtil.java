/*
 * A set of stateless helpers. Some read the screen metrics, the app label and the package. Others
 * pick the server key for the app type, or the store app from the channel. The rest produce random
 * numbers, check IMEI numbers, reverse text, and read the server or device time.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.util.Random;

/**
 * Screen, app and id helpers shared by the SDK.
 */
public class CommonUtil {
    private static final Random random = new Random();

    public static int dip2px(Context ctx, float dp) {
        // The 0.5 rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which truncates to 28.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getAppName(Context ctx) {
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    public static String getAppPkgName(Context ctx) {
        return ctx.getPackageName();
    }

    /** The app's key on the SDK servers: the dbtId for SDK apps, else the Umeng app key. */
    public static String getAppKey(String appTypeName, Context ctx) {
        // Only an app type whose name equals SDK's uses the dbtId; every other name uses the Umeng
        // key.
        return AppType.SDK.name.equals(appTypeName) ? UnionIdUtils.getDbtId(ctx) : UnionIdUtils.getInstance().getUmengAppKey();
    }

    public static String getAdzConfigAppId() {
        return getAppKey(UserAppHelper.getAppType().name, UserAppHelper.curApp());
    }

    /** The store app of the install channel, or null when the channel names none. */
    public static String getChannelApp() {
        String channel = ChannelUtil.instance().getAppChannel();
        // The match is case-sensitive, so "Google" does not count.
        return channel != null && channel.contains("google") ? "com.android.vending" : null;
    }

    /** A number from min to max, both included. */
    public static int getRandom(int min, int max) {
        // Example: min 3 and max 5 give nextInt(3), so 0 to 2, so 3 to 5. If max is below min,
        // nextInt throws.
        return min + random.nextInt(max - min + 1);
    }

    /** 15 digits, not all the same, with a valid Luhn check digit. */
    public static boolean checkIMEI(String imei) {
        // The second pattern rejects fifteen copies of one digit, which would otherwise pass the
        // Luhn test.
        if (imei == null || !imei.matches("\\d{15}") || imei.matches("(\\d)\\1{14}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            int d = imei.charAt(i) - '0';
            // Luhn doubles every second digit from the left, and subtracting 9 sums the digits of
            // a two-digit result. Example: 490154203237518 gives a sum of 60, so it is valid.
            if (i % 2 == 1) {
                d *= 2;
                d = d > 9 ? d - 9 : d;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    public static String getReverseString(String text) {
        return text == null ? null : new StringBuilder(text).reverse().toString();
    }

    public static void setAllowShowInter(boolean allow) {
        UserApp.setAllowShowInter(allow);
    }

    /** The server's clock when it is known, else the device's. */
    public static long getServerTime() {
        // A value of 0 or less means no server time is known.
        long serverTime = DBTOnlineConfigAgent.getDynamicServerTime();
        return serverTime > 0 ? serverTime : System.currentTimeMillis();
    }
}
