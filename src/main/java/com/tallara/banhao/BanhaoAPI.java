/*
 * Shows licence-number information in a web page and reads the same information from the
 * banhao.txt asset. showBanhao picks the newer or older feedback activity based on a version flag
 * and passes it a URL. getURL builds that URL from app parameters serialized to JSON and then
 * encrypted. The three reader methods each read the asset, skip empty lines and format the text
 * differently: an ISBN code, all lines, or lines wrapped for the game screen's orientation.
 */
package com.tallara.banhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.common.utils.UnionIdUtils;
import com.tallara.feedback.FeedBackAct;
import com.tallara.feedback.v2.FeedBackActNew;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class BanhaoAPI {

	private static final String TAG = "DBT-BanhaoAPI";
	private static final String BASE_URL = "/OpsServ/getBanhao.do";
	
	/**
	 * 显示版号信息
	 */
	public static void showBanhao(Context mContext) {
		DBTLogger.LogD(TAG, "showBanhao");
		Intent intent = null;
		// The cast needs an Activity; any other Context throws ClassCastException here.
		Activity mActivity = (Activity)mContext;
		if(PreVersionHelper.getUseAppCommonInfoPage()){
			intent = new Intent(mActivity, FeedBackActNew.class);
		}else{
			intent = new Intent(mActivity, FeedBackAct.class);
		}
		String onlineUrl = getURL(mContext);
		intent.putExtra("onlineUrl", onlineUrl);
		// The same URL is passed as both the online and the offline address.
		intent.putExtra("offlineUrl", onlineUrl);
		intent.putExtra("title", "版号信息");
		mActivity.startActivity(intent);
	}
	
	/**
	 * 获取URL
	 */
	private static String getURL(Context mContext){
		Map<String, String> params = getURLParamesBan(mContext);
		Gson json=new Gson();  
        String paramsJson=json.toJson(params);  
        DBTLogger.LogD(TAG, "getURL paramsJson："+paramsJson);
        // Encryption is applied to the whole JSON text, which then becomes the ENCODE_DATA query
        // value.
        paramsJson=EncryptUtil.DBT_DynamicEncrypt(paramsJson);
        DBTLogger.LogD(TAG, "getURL paramsJson："+paramsJson);
        String URL = UrlConstants.getUrlWithBackup("http://ops.example")+BASE_URL
    			+"?"+"ENCODE_DATA="+paramsJson
				+"&scVer=4";
        DBTLogger.LogD(TAG, "getURL URL："+URL);
		return URL;
	}
	
	/**
	 * 获取版号信息需要的参数
	 */
	private static Map<String,String> getURLParamesBan(Context mContext){
		Map<String,String> map=new HashMap<String,String>();
		// SDK-type apps send an id from UnionIdUtils plus proxy=1; other apps send their Umeng app
		// key under the same umengId name.
		if(AppType.SDK.equals(UserAppHelper.getAppType())){
			map.put("umengId", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
			map.put("proxy", "1");
		}else{
			map.put("umengId", UserAppHelper.getUmengAppKey());
		}
		map.put("appVer", UserAppHelper.getVersionName(mContext));
		map.put("pkg", UserAppHelper.getAppPkgName(mContext));
		map.put("chnl", UserAppHelper.getAppChannelStatic());
		DBTLogger.LogD(TAG, "getURLParamesBan map:"+map.toString());
		return map;
	}

	public static String getBanhaoCode() {

		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		String line = "";
		String result = "";
		try {
			inputReader = new InputStreamReader(UserAppHelper.curApp()
					.getAssets().open("banhao.txt"), "UTF-8");
			bufReader = new BufferedReader(inputReader);

			while ((line = bufReader.readLine()) != null) {
				if (line.length() == 0)
					continue;

				// Only the last line that contains ISBN is kept; earlier matches are overwritten.
				if (line.trim().contains("ISBN")) {
					result = line.trim();
				}
			}
			bufReader.close();
			// Strips spaces, colons, the publication-number label and ISBN, then adds "ISBN "
			// back; e.g. "ISBN: 978-7-1" gives "ISBN 978-7-1". If no line matches, the result is
			// just "ISBN ".
			return "ISBN "
					+ result.replace(" ", "").replace(":", "")
							.replace("出版物号", "").replace("ISBN", "");
		} catch (Exception e) {
			DBTLogger.LogD("版号文件未配置,或者读取错误。");
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, such as a missing asset.
		return "";
	}

	public static String getBanhaoString() {
		StringBuilder buffer = new StringBuilder();
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		String line = "";

		try {
			Context context = UserAppHelper.curApp();
			inputReader = new InputStreamReader(context.getAssets().open("banhao.txt"), "UTF-8");
			bufReader = new BufferedReader(inputReader);

			while ((line = bufReader.readLine()) != null) {

				if (line.length() == 0)
					continue;

				// Each non-empty line is trimmed and followed by a newline, so the result ends
				// with "\n" unless it is empty.
				buffer.append(line.trim());
				buffer.append("\n");
			}
			bufReader.close();
		} catch (Exception e) {
			DBTLogger.LogD("版号信息未配置或者读取错误");
			e.printStackTrace();
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// After a read failure the method returns whatever lines were gathered, possibly "".
		DBTLogger.LogD(TAG, "getGameBanhao buffer:"+buffer.toString());
		return buffer.toString();
	}

	public static String getBanhaoInGame(Activity gameActivity) {

		StringBuffer buffer = new StringBuffer();
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		String line = "";
		int count = 0;
		try {
			inputReader = new InputStreamReader(gameActivity.getAssets()
					.open("banhao.txt"), "UTF-8");
			bufReader = new BufferedReader(inputReader);

			while ((line = bufReader.readLine()) != null) {

				if (line.length() == 0)
					continue;

				// count numbers only non-empty lines and sets where the line breaks go.
				count++;

				buffer.append(line.trim());
				// For lines A to E, portrait gives "AB\nCD\nE" and landscape gives "ABC\nDE";
				// landscape breaks only once, after the third line.
				if (BaseActivityHelper.isPortrait(gameActivity)) {
					if (count % 2 == 0) {
						buffer.append("\n");
					}
				} else {
					if (count == 3) {
						buffer.append("\n");
					}
				}

			}
			bufReader.close();
		} catch (Exception e) {
			DBTLogger.LogD("版号文件未配置,或者读取错误。");
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return buffer.toString();
	}

}
