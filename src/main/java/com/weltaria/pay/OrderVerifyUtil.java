/*
 * Marks the order as being verified, asks the pay server through DBTPayUtil.verifyOrder, and moves
 * the local row to verified or not verified by outcome. Only a verified order reaches succeed. A
 * refusal and an unanswered check both reach refused, with different messages.
 */
package com.weltaria.pay;

import android.content.Context;

/**
 * Has the pay server verify a platform order, recording the outcome in the local order table.
 */
public class OrderVerifyUtil {

    public interface OnVerifyCallback {
        void onVerifySucceed();
    }

    /**
     * refused hears the server's message when it refuses the order or cannot be reached.
     */
    static void verify(final Context context, String chnl, final String orderNo, String platOrderNo, String productId,
                       int orderType, String token, int quantity, final OnVerifyCallback succeed,
                       final PayComCallback<String> refused) {
        // The platform order number is stored together with the verifying mark, before the request
        // starts, so the row records it even when the check fails.
        PaySqliteHelper.getInstance(context).modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.VERIFYING, platOrderNo);
        DBTPayUtil.verifyOrder(chnl, orderNo, platOrderNo, productId, orderType, token, quantity,
                new DBTVerifyNetCallback<DBTNetResultBean>() {
                    @Override
                    public void onOrderFailed(String status, String message) {
                        PaySqliteHelper.getInstance(context).modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.NOT_VERIFIED, null);
                        // A refusal with status "7" and message "bad token" is reported as "verify
                        // refused 7: bad token".
                        refused.result("verify refused " + status + ": " + message);
                    }

                    @Override
                    public void onOrderSuccess(DBTNetResultBean out) {
                        PaySqliteHelper.getInstance(context).modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.VERIFIED, null);
                        succeed.onVerifySucceed();
                    }

                    @Override
                    public void onVerifyFailed() {
                        // Same table state as a refusal, but the message tells the caller the
                        // server was never reached.
                        PaySqliteHelper.getInstance(context).modifyPayStatus(orderNo, PaySqliteHelper.PayStatus.NOT_VERIFIED, null);
                        refused.result("verify failed: no answer");
                    }
                });
    }
}
