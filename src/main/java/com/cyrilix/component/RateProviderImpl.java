/*
 * Limits a rating dialog to at most one showing per calendar day and three showings in total,
 * keeping the count and last-show time in shared preferences. showRateDialog first needs an
 * Activity context, then asks isInCount, which also reloads the stored count into sp_key, and
 * isToday. If both allow it, the method creates or re-shows the dialog and then saves the
 * incremented count and the current time. The dismiss listener clears mRateDialog, so the next
 * allowed call builds a fresh dialog.
 */
package com.cyrilix.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.valdarix.api.utils.Logger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.cyrilix.RateDialog;

import java.util.Calendar;
import java.util.Date;

public class RateProviderImpl {

    /**
     * Log tag used for every debug message in this class.
     */
    private String TAG = "RateProviderImpl";
    private RateDialog mRateDialog;

    private static String KEY_INT = "ALLOW_SHOW_RATE_INT";
    private static String KEY_TIME = "LAST_TIME_SHOW_FEED";
    /**
     * In-memory copy of the stored show count; it is only valid after isInCount has reloaded it.
     */
    private int sp_key;

    public void showRateDialog(Context context) {
        if (!(context instanceof Activity)) {
            Logger.LogD(TAG, "context为空或不属于Activity");
            return;
        }
        // isInCount runs first and always runs, so sp_key holds the stored value before either
        // branch below adds one to it; for example, a stored 2 becomes 3 and blocks every later
        // call.
        if (!isInCount() || isToday()) {
            Logger.LogD(TAG, "今日已经显示或用户显示超过三次");
            return;
        }
        if (mRateDialog == null) {
            mRateDialog = new RateDialog(context);
            mRateDialog.show();
            // The listener is registered after show(), so it only reacts to this dialog instance
            // being dismissed.
            mRateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mRateDialog.isShowing()) {
                        mRateDialog.dismiss();
                    }
                    // Dropping the reference means the next allowed call takes the creation branch
                    // instead of re-showing a dismissed instance.
                    mRateDialog = null;
                }
            });
            sp_key = sp_key + 1;
            SharedPreferencesUtil.getInstance().setInt(KEY_INT, sp_key);
            SharedPreferencesUtil.getInstance().setLong(KEY_TIME, System.currentTimeMillis());
            return;
        }

        // A dialog that exists but is hidden is shown again, and that counts as a new showing.
        if (!mRateDialog.isShowing()) {
            sp_key = sp_key + 1;
            SharedPreferencesUtil.getInstance().setInt(KEY_INT, sp_key);
            SharedPreferencesUtil.getInstance().setLong(KEY_TIME, System.currentTimeMillis());
            mRateDialog.show();
        }
    }

    public boolean isShowing() {
        return mRateDialog != null && mRateDialog.isShowing();
    }

    public void dismissRateDialog() {
        if (mRateDialog != null && mRateDialog.isShowing()) {
            mRateDialog.dismiss();
        }
    }

    private boolean isToday() {
        // A stored 0 means the dialog has never been shown, so it counts as not today.
        if (SharedPreferencesUtil.getInstance().getLong(KEY_TIME, 0L) != 0L) {
            Calendar last_time = Calendar.getInstance();
            Calendar cur_time = Calendar.getInstance();
            cur_time.setTime(new Date(System.currentTimeMillis()));
            last_time.setTime(new Date(SharedPreferencesUtil.getInstance().getLong(KEY_TIME, 0L)));

            // Only dates in the same year are compared; a different year always returns false.
            if (cur_time.get(Calendar.YEAR) == last_time.get(Calendar.YEAR)) {
                // Same-year difference in day-of-year, e.g. both on day 69 gives 0, so today.
                int day = cur_time.get(Calendar.DAY_OF_YEAR) - last_time.get(Calendar.DAY_OF_YEAR);
                Logger.LogD(TAG, "该用户今天显示：" + day);
                return day == 0;
            }
        }
        return false;
    }

    private boolean isInCount() {
        sp_key = SharedPreferencesUtil.getInstance().getInt(KEY_INT, 0);
        if (sp_key < 3) {
            Logger.LogD(TAG, "该用户显示评价弹窗次数：" + sp_key);
            return true;
        } else {
            Logger.LogD(TAG, "该用户显示评价弹窗次数" + sp_key);
            return false;
        }
    }
}
