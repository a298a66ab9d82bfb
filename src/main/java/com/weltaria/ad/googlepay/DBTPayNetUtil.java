package com.weltaria.ad.googlepay;

import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.pay.DBTNetUtil;

import java.util.List;

/**
 * Asks the pay server for the status of subscription purchases.
 */
public class DBTPayNetUtil {

    public static void querySubsStatus(List<QuerySubsRequest.QueryItem> items, final DBTNetCallback<QuerySubsResponse> callback) {
        QuerySubsRequest request = new QuerySubsRequest(UserAppHelper.curApp().getPackageName(), items);
        DBTNetUtil.post(request, DBTNetHost.getInstance().getBizHost("pay"), "/PayServer/pay/qrySubsStatus.do",
                new TypeToken<QuerySubsResponse>() {}.getType(), new com.weltaria.pay.DBTNetCallback<QuerySubsResponse>() {
                    @Override
                    public void onSuccess(QuerySubsResponse result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }
}
