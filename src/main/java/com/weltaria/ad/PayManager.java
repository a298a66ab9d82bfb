/*
 * Connects the shared payment base class to a Google Play billing helper held in payHelper. init
 * casts the context to an Activity and builds the helper with a public key read from pay constants
 * and a callback that handles failed orders and server results. buyProduct checks that the product
 * is configured and that Play is installed, then asks the helper about an earlier purchase of the
 * product: it either reports that purchase as success, starts a new purchase through payProduct,
 * fails, or retries. Most query methods delegate to payHelper and return a default when it is
 * null. The store currency is kept in shared preferences under DBT_GOOGLE_CURRENCY; purchase
 * callbacks write it and getCurrency reads it.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.pay.OrderVerifyUtil;
import com.weltaria.pay.PayComCallback;
import com.weltaria.pay.PayData;
import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.PaySqliteHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayManager extends PayManagerCom{
	public final static String TAG = "DBT-PayManager";
	//谷歌管理订阅url
	public final static String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * The two %s slots take the product id and then the app's package name, as filled in by
     * manageSubscriptionStatic.
     */
    public final static String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";

    //谷歌支付
    public final static String PAY_FAILED_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_payment_failed");
    public final static String USER_CANCELED_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_user_canceled");
    public final static String INSTALL_GOOGLE_PLAY_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_install_google_play");
    public final static String NETWORK_ERROR_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_network_error");
    public final static String NO_RESTORABLE_TIPS = CtUrlHelper.getAndroidResourceString(UserApp.curApp(), "google_pay_no_restorable_purchases");

	// 双重检查锁实现单例
	private static volatile PayManager payManager;
	/**
	 * Created by initGooglePlay, so it stays null until init(ctx, ...) has run.
	 */
	private DBTGooglePayUtil payHelper;

	public static PayManager getInstance() {
		if (payManager == null) {
			synchronized (PayManager.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (payManager == null)
					payManager = new PayManager();
			}
		}
		return payManager;
	}

	@Override
	public void initInApplication(Application app){
		super.initInApplication(app);
	}

	@Override
	public void init(Context ctx){
		super.init(ctx);
		// Hands off to the two-argument overload with server submission on; that overload also
		// calls the base init and then sets up Google Play.
		init(ctx, true);
	}

	@Override
	public void init(Context ctx, boolean isSumbitServer){
		super.init(ctx, isSumbitServer);
		log("init");
		// ctx must be an Activity, or the cast throws ClassCastException.
		final Activity mContext = (Activity) ctx;
		initGooglePlay(mContext);
	}


	private void initGooglePlay(final Activity mContext){
		payHelper = new DBTGooglePayUtil();
		payHelper.initSDK(mContext, ContantReader.getPayConstantValueString("Base64EncodedPublicKey", "Base64EncodedPublicKey", "Base64EncodedPublicKey"), new DBTGooglePayCallback() {
			@Override
			public void onFail(String orderId, int errorCode, String toastMsg, String errorMsg) {
				log("购买失败---orderId:" + orderId + ",toastMsg:" + toastMsg + ",errorMsg:" + errorMsg);
				// A failure without an order id is only logged.
				if(!TextUtils.isEmpty(orderId)){
					List<PayData> payDataList = PaySqliteHelper.getInstance(mContext).queryAll(orderId);
					if(payDataList.size() > 0){
						log("购买失败---data:" + payDataList.get(0).toString());
						// Per the comment below, status 2 in either column means the order already
						// completed, so a late failure leaves it alone. Example: serverStatus 2
						// with status 0 does nothing. Any other pair reports the failure and marks
						// the order as failed in the helper.
						if(payDataList.get(0).serverStatus == 2 || payDataList.get(0).status == 2){
							//已经完成处理成功
						}else{
							payFailed(orderId, errorCode, toastMsg, errorMsg, true);
							if (payHelper != null) {
								payHelper.setFailedOrderStateMachine(orderId);
							}
						}
					}else{
						payFailed(orderId, errorCode, toastMsg, errorMsg, true);
						if (payHelper != null) {
							payHelper.setFailedOrderStateMachine(orderId);
						}
					}
				}
			}

			@Override
			public void doServerResult(boolean success, Map<String, String> resultMap, final Runnable runnable){
				log("doServerResult---success:" + success);
				for (Map.Entry<String, String> entry : resultMap.entrySet()) {
					log(entry.getKey() + ":" + entry.getValue());
				}
				if(success){
					final String platOrderNo = resultMap.get("platOrderNo");
					final String dbtOrderNo = resultMap.get("dbtOrderNo");
					final String productId = resultMap.get("productId");
					final String googleToken = resultMap.get("token");
					// quantity must be present and hold an integer string, or Integer.parseInt
					// throws before any order handling.
					final int quantity = Integer.parseInt(resultMap.get("quantity"));
					log("platOrderNo:" + platOrderNo + ",dbtOrderNo:" + dbtOrderNo + ",productId:" + productId + ",token:" + googleToken);
					// Both order numbers must be non-empty. Otherwise nothing happens and runnable
					// never runs.
					if(dbtOrderNo != null && !dbtOrderNo.equals("") && platOrderNo != null && !platOrderNo.equals("")){
						if(mContext != null){
							List<PayData> payDataList = PaySqliteHelper.getInstance(mContext).queryAll(dbtOrderNo);
							if(payDataList.size() > 0){
								// A record with serverStatus 1 skips platSucceed and runs the
								// continuation at once. Any other status, or a missing record,
								// goes through platSucceed and runs it only from onVerifySucceed.
								if(payDataList.get(0).serverStatus == 1 ){
									if (runnable != null)
										runnable.run();
								}else{
									platSucceed(dbtOrderNo, platOrderNo, productId, googleToken, quantity, new OrderVerifyUtil.OnVerifyCallback() {
										@Override
										public void onVerifySucceed() {
											log("onVerifySucceed");
											if (runnable != null)
											runnable.run();
										}
									});
								}
							}else{
								platSucceed(dbtOrderNo, platOrderNo, productId, googleToken, quantity, new OrderVerifyUtil.OnVerifyCallback() {
									@Override
									public void onVerifySucceed() {
										log("onVerifySucceed");
										if (runnable != null)
										runnable.run();
									}
								});
							}
						}
					}
				}
			}

			@Override
			public void doEvent(Map<String, String> extraInfo){

			}
		});
	}

	@Override
	public String getProductName(String productId){
		return payHelper != null ? payHelper.getProductName(productId) : "";
	}
	@Override
	public String getProductDesc(String productId){
		return payHelper != null ? payHelper.getProductDesc(productId) : "";
	}
	@Override
	public float getProductPrice(String productId){
		// The price string becomes a float, and 0.0 is used if it cannot be converted.
		return payHelper != null ? (float)TypeUtil.ObjectToDoubleDef(payHelper.getProductPrice(productId), 0.0) : 0.0f;
	}

	@Override
	public void buyProduct(final String productID, final String orderID){
		super.buyProduct(productID, orderID);
		log("游戏调用购买产品产品ID:" + productID + ",orderID:" + orderID);
		final String productName = payHelper.getProductName(productID);
		final int productType = payHelper.getProductType(productID);
		final String productPrice = payHelper.getProductPrice(productID);
		// A product with no configured name fails before Play is contacted.
		if(TextUtils.isEmpty(productName)){
			log("本地配置中没有对应的商品productID");
			payFailed(orderID, "Warnings to buy goods not configured, platform group programmer to modify.", true);
			return;
		}
		if(payHelper != null){
			if(payHelper.isHaveGooglePlay(mContext)){
				setPayStatus(1);
				payHelper.checkIsAlreadyBuy(productID, productType, new DBTGooglePreviousCallback() {
					@Override
					public void isAlreadyBuy(final DBTGoogleBean cacheBean){
						log("checkIsAlreadyBuy---isAlreadyBuy");
						final String proId = cacheBean.getProId();
						if(payHelper != null){
							// When an earlier purchase exists, buy runs with the cached product id
							// and the flag false. Once the currency arrives, success is reported
							// directly for the game's new orderID, using the cached platform order
							// number and token.
							payHelper.buy((Activity)mContext, proId, productName, (float)TypeUtil.ObjectToDoubleDef(productPrice, 0.0), orderID, productType, new DBTGooglePayCurrencyCallback() {
								@Override
								public void onGetCurrency(String currencyCode){
									SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "DBT_GOOGLE_CURRENCY", currencyCode);
									platSucceedDirect(orderID, cacheBean.getPlatOrderNo(), cacheBean.getProId(), cacheBean.getGoogleToken(), null);
								}
							}, false);
						}
					}
					@Override
					public void allowBuy() {
						log("checkIsAlreadyBuy---allowBuy");
						payProduct(productID, orderID, productName, productType, productPrice);
					}
					@Override
					public void onFail(int code, String msg) {
						log("checkIsAlreadyBuy---onFail---code:" + code + ",msg:" + msg);
						payFailed(orderID, code, msg, msg, true);
					}
					@Override
					public void onRetryPay() {
						log("checkIsAlreadyBuy---onRetryPay");
						buyProduct(productID, orderID);
					}
				});
			}else{
				// 20003：未安装谷歌商店
				payFailed(orderID, 20003, INSTALL_GOOGLE_PLAY_TIPS, INSTALL_GOOGLE_PLAY_TIPS, true);
			}


		}
	}

	/**
	 * Starts a new purchase with the flag true. Unlike the earlier-purchase path, only the
	 * currency is saved here and no success is reported from this method.
	 */
	private void payProduct(String productID, final String orderID, String productName, int productType, String productPrice){
		if(payHelper != null){
			payHelper.buy((Activity)mContext, productID, productName, (float)TypeUtil.ObjectToDoubleDef(productPrice, 0.0), orderID, productType, new DBTGooglePayCurrencyCallback() {
				@Override
				public void onGetCurrency(String currencyCode){
					SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "DBT_GOOGLE_CURRENCY", currencyCode);
				}
			}, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(payHelper != null){
			payHelper.onResume();
		}
	}


	@Override
	public void getSubscriptionResult(final String productID, String subscriptionToken, final SubscriptionResultCallback subscriptionResultCallback){
		// If mContext is null, the callback is never invoked. Otherwise the helper query runs on
		// that Activity's UI thread.
		if(mContext != null){
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(payHelper != null){
						payHelper.getSubscriptionResult(productID, subscriptionResultCallback);
					}
				}
			});

		}
	}
	@Override
	public String getCurrency(){
		// Returns USD until a purchase callback has stored a currency code.
		return SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "DBT_GOOGLE_CURRENCY", "USD");
	}


	@Override
	public boolean isNeedRestore(){
		log("游戏调用：是否查询结束");
		if(payHelper != null){
			return payHelper.isNeedRestore();
		}
		return  false;
	}

	@Override
	public void startRestore(PayComCallback<List<Map<String, String>>> callback){
		super.startRestore(callback);
		log("startRestore");
		String netType = NetUtil.checkNetworkType(UserApp.getMainAct());
		// An empty network type means offline: the callback gets an empty list.
		if(netType.equals("")){
			ToastUtils.getInstances().showToastInThread(UserApp.getMainAct(), NETWORK_ERROR_TIPS, false);
			callback.result(new ArrayList<Map<String, String>>());
			return;
		}
		if (payHelper != null) {
			// If payHelper is null at this point, the callback is never called.
			payHelper.startRestore(callback);
		}
	}

	@Override
	public String restoreProduct(String productID){
		log("游戏调用：恢复购买productID：" + productID);
		String netType = NetUtil.checkNetworkType(UserApp.getMainAct());
		// When offline, returns an empty string without asking the helper.
		if(netType.equals("")){
			return  "";
		}
		if (payHelper != null) {
			return payHelper.restoreProduct(productID);
		}
		return "";
	}

	@Override
	public void loadProductInfo(String skus){
		super.loadProductInfo(skus);
		log("loadProductInfo---skus:" + skus);
		if(payHelper != null){
			payHelper.loadProductInfo(skus);
		}
	}

	@Override
	public String getProductInfo(String sku){
		log("getProductInfo---sku:" + sku);
		if(payHelper != null){
			return payHelper.getProductInfo(sku);
		}
		return "";
	}

	@Override
	public int getProductType(String productId){
		if(payHelper != null){
			return payHelper.getProductType(productId);
		}
		// Type 1 is the fallback when no helper exists.
		return 1;
	}


	@Override
	public void manageSubscriptionStatic(String productId){
		DBTLogger.LogD(TAG, "manageSubscriptionStatic---sku:" + productId);
		// The main activity from UserAppHelper must be an Activity, because it both supplies the
		// package name and launches the view intent.
		Activity currentContext = (Activity) UserAppHelper.getInstance().getMainAct();
		// An empty or null product id opens the general subscriptions page. Otherwise the deep
		// link is built for that product and this app's package.
		String url = TextUtils.isEmpty(productId) ? PLAY_STORE_SUBSCRIPTION_URL :
				String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, productId, currentContext.getApplicationContext().getPackageName());

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		currentContext.startActivity(intent);
	}



	@Override
	public String getPayChannel(String orderId){
		// Every order reports the channel "google", whatever its id.
		return "google";
	}

	protected void log(String msg){
		DBTLogger.LogD(TAG, msg);
	}


}
