/*
 * Runs a grouped waterfall of ad-platform adapters alongside a bid path, keeps loaded adapters in
 * a priority-ordered pool, and shows the best one. init turns config timeouts into milliseconds
 * and creates the Handler; load then rebuilds the adapter maps from config and starts a round. A
 * round requests fallback ("out plat") adapters, then group 1, 2 and so on. onAdLoaded,
 * onAdFailedToLoad and a safety timer each call checkRequestComplete. When a group yields loaded
 * ads, the round stops; when it yields none, the next group is tried. A total timeout, or running
 * out of groups, schedules a retry after reqInterTime. After a complete round, the best waterfall
 * price is compared with the bid to set AdState, and show follows that state.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DAUGroupController extends DAUBaseBidController {

    String TAG = "DAUGroupController";
    /**
     * 循环播放的所有适配器
     */
    TreeMap<Double, DAUAdsAdapter> mLoadAdapters = new TreeMap<Double, DAUAdsAdapter>();
    /**
     * Main waterfall adapters keyed by platform id, one adapter per platId, kept in step with
     * config on each load.
     */
    HashMap<Integer, DAUAdsAdapter> mPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>();
    /**
     * Members of the group now being requested. It is emptied when that group's round ends, and
     * isRequestComplete reads an empty map as "no round in flight".
     */
    Map<Integer, DAUAdsAdapter> mRequestGroupAdapters = new ConcurrentHashMap<Integer, DAUAdsAdapter>();
    /**
     * Adapter now playing. startShow sets it and onAdClosed clears it. Both request loops skip it,
     * and isRequestComplete keeps it out of the load pool.
     */
    DAUAdsAdapter mShowAdapter;
    /**
     * False while a group is waiting for callbacks. Retries and selectSuccessShowAd only act when
     * it is true.
     */
    boolean isCompleteRequest = true;

    /**
     * Start of the current round, reset at group 1. Later groups measure iReqOutTime against it.
     */
    long mFirstRequestTime = System.currentTimeMillis();
    public Handler mHandler;
    /**
     * Total time allowed for one rotation through all groups, in ms.
     */
    int iReqOutTime;
    /**
     * Pause before a new round after a failed or finished one, in ms.
     */
    int reqInterTime;
    int SHOW_REQUEST_TIME = 3 * 1000;
    /**
     * Group now being requested. Deeper groups are reached by adding 1.
     */
    int mGroupId = 1;//分组轮转的
    int SHOW_TIME = 4 * 1000;
    /**
     * Per-adapter request timeout given to group adapters, in ms.
     */
    int skipOutTime;

    @Override
    public void init(Context context) {
        // super.init runs first because initAd reads config.
        super.init(context);
        initAd(context);
    }

    private void initAd(Context context) {
        // Config values are seconds; intValue truncates, so 1.5 becomes 1500 ms.
        iReqOutTime = (new Double(config.reqOutTime * 1000)).intValue();
        skipOutTime = (new Double(config.skipOutTime * 1000)).intValue();
        log("iReqOutTime : " + iReqOutTime + "  skipOutTime : " + skipOutTime);
        // The two floors are checked together, and either failing resets both. For example,
        // skipOutTime 20 s gives 20000 < 30000, so both become 60000 and 300000 even if
        // iReqOutTime was 400000.
        if (skipOutTime < 30 * 1000 || iReqOutTime < 100 * 1000) {
            skipOutTime = 60 * 1000;
            iReqOutTime = 300 * 1000;
        }
        reqInterTime = (new Double(config.reqInterTime * 1000)).intValue();
        // Config of 2 s gives 2000, which is raised to 5000.
        if (reqInterTime < 5 * 1000) {
            reqInterTime = 5 * 1000;
        }
        // new Handler() binds to the calling thread's Looper. init must therefore run on a Looper
        // thread, and before load, whose timers post to this handler.
        mHandler = new Handler();
    }


    @Override
    public void close() {
    }

    public void load() {
        // Adapters are refreshed before requesting, so a changed config applies to this very
        // round.
        setRequestAdAdapter();
        requestAdapters();
    }

    /**
     * 循环请求
     */
    public void requestAdapters() {
        // Fallback adapters are started first, independent of the group rotation that group 1
        // begins.
        requestAdaptersOutPlat();
        requestAdaptersByGroup(1);
    }

    /**
     * 设置需要播放的适配器
     */
    private void setRequestAdAdapter() {
        List<DAUAdPlatDistribConfig> configs = new ArrayList<>();
        // With no config the list stays empty, so stopOldPlatAdapter drops every adapter and
        // nothing is added.
        if (config != null) {
            // Works on a copy, so the loops below see a fixed list.
            configs = Collections.synchronizedList(new ArrayList<>(config.adPlatDistribConfigs));
        }
        // Stale platforms are removed before new ones are added. setBidConifig runs last, once the
        // adapter maps are settled.
        stopOldPlatAdapter(configs);
        addNewPlatAdapter(configs);
        addOutPlatAdapter();
        setBidConifig();
    }

    /**
     * 停掉过时的平台上的播放器
     */
    private void stopOldPlatAdapter(List<DAUAdPlatDistribConfig> configs) {
        // Iterator.remove is needed here; removing through the map during a for-each would throw
        // ConcurrentModificationException.
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> iter = mPlatIdAdapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, DAUAdsAdapter> entry = iter.next();
            int key = entry.getKey();
            boolean contains = false;
            for (int i = 0; i < configs.size(); i++) {
                DAUAdPlatDistribConfig dauAdPlatDistribConfig = configs.get(i);
                if (key == dauAdPlatDistribConfig.platId) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                DAUAdsAdapter adapter = entry.getValue();
                adapter.stopLoad();
                iter.remove();
                // The pool is keyed by priority percent, so the dropped adapter's entry is removed
                // by that key.
                mLoadAdapters.remove(adapter.getAdPriorityPercent());
            }
        }
    }

    /**
     * 添加新的适配器
     */
    private void addNewPlatAdapter(List<DAUAdPlatDistribConfig> configs) {
        for (int i = 0; i < configs.size(); i++) {
            DAUAdPlatDistribConfig config = configs.get(i);
            // A platId with no adapter class is logged and skipped.
            Class<?> adapterClass = getClassByAdPlatId(config.platId);
            if (adapterClass == null) {
                log("addNewPlatAdapter 无此适配器 : " + config.platId);
                continue;
            }
            if (mPlatIdAdapters.containsKey(config.platId)) {
                DAUAdsAdapter oldAdapter = mPlatIdAdapters.get(config.platId);
                // An existing adapter is reconfigured in place and keeps its load state.
                // this.config is the whole config; the local config is this platform's entry.
                oldAdapter.reSetConfig(this.config, config);
                mPlatIdAdapters.put(config.platId, oldAdapter);
            } else {
                // If the factory returns null, the platform is simply not added.
                DAUAdsAdapter adapter = newDAUAdsdapter(adapterClass, config);
                if (adapter != null) {
                    mPlatIdAdapters.put(config.platId, adapter);
                }
            }
        }
        log("addNewPlatAdapter mPlatIdAdapters : " + mPlatIdAdapters);
    }


    HashMap<Integer, DAUAdsAdapter> mOutPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>();

    private void addOutPlatAdapter() {
        List<DAUAdPlatDistribConfig> configs = new ArrayList<>();
        if (this.config != null) {
            configs = Collections.synchronizedList(new ArrayList<>(config.outAdPlatDistribConfigs));
        }
        // Only an empty fallback list clears the map; a non-empty list adds or reconfigures
        // entries.
        if (configs.size() == 0) {
            mOutPlatIdAdapters.clear();
        }
        for (int i = 0; i < configs.size(); i++) {
            DAUAdPlatDistribConfig config = configs.get(i);
            Class<?> adapterClass = getClassByAdPlatId(config.platId);
            if (adapterClass == null) {
                log("addOutPlatAdapter 无此适配器 : " + config.platId);
                continue;
            }
            if (mOutPlatIdAdapters.containsKey(config.platId)) {
                DAUAdsAdapter oldAdapter = mOutPlatIdAdapters.get(config.platId);
                oldAdapter.reSetConfig(this.config, config);
                mOutPlatIdAdapters.put(config.platId, oldAdapter);
            } else {
                DAUAdsAdapter adapter = newDAUAdsdapter(adapterClass, config);
                if (adapter != null) {
                    mOutPlatIdAdapters.put(config.platId, adapter);
                }
            }
        }
        log("addOutPlatAdapter mOutPlatIdAdapters : " + mOutPlatIdAdapters);
    }

    private void requestAdaptersOutPlat() {
        if (mOutPlatIdAdapters.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mOutPlatIdAdapters.entrySet()) {
            int key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            log("requestAdaptersOutPlat platid: " + key);
            log(" requestAdaptersOutPlat getState: " + adapter.getState());
            // Fallback adapters are requested every round, whatever the group, unless busy, loaded
            // or showing. They get a fixed 90000 ms timeout instead of skipOutTime.
            if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != mShowAdapter) {
                log("requestAdaptersByGroup startload platid " + key);
                adapter.setReqOutTime(90000);
                adapter.handle(0);
            }
        }
        log("requestAdaptersOutPlat 开始请求兜底平台 ");
    }

    /**
     * 按照组去请求适配器
     */
    public void requestAdaptersByGroup(int groupId) {
        // With no group adapters, only the bid path is started.
        if (mPlatIdAdapters.size() < 1) {
            log("requestAdaptersByGroup 空轮转  ");
            setRequestBid();
            return;
        }
        mGroupId = groupId;
        log("requestAdaptersByGroup groupId: " + mGroupId);
        // Group 1 opens a round: it resets the clock, reports, and starts bidding in parallel.
        // Later groups first check the total timeout.
        if (mGroupId == 1) {
            mFirstRequestTime = System.currentTimeMillis();
            reportRotaRequestAd();
            setRequestBid();
        } else {
            long time = System.currentTimeMillis() - mFirstRequestTime;
            log("requestAdaptersByGroup time : " + time);
            log("requestAdaptersByGroup iReqOutTime : " + iReqOutTime);
            // With iReqOutTime 300000 and the round begun 310 s ago, failure is reported, the
            // round is closed and a retry is posted after reqInterTime.
            if (time > iReqOutTime) {//总超时
                log("requestAdaptersByGroup 总超时超时  ");
                reportReqOutAdFail();
                isCompleteRequest = true;
                DelayRequest();
                return;
            }
        }
        // A single pass collects this group's members, tracks the highest group id seen, and
        // starts idle members.
        mRequestGroupAdapters.clear();
        int platidZero = 0;//本组开始请求的适配器数
        int maxGroupId = 1;
        int adGroupId = 0;
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mPlatIdAdapters.entrySet()) {
            int key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();

            if (adapter.getAdGroupId() > maxGroupId) {
                maxGroupId = adapter.getAdGroupId();
            }
            if (adapter.getAdGroupId() == groupId) {
                adGroupId++;
                mRequestGroupAdapters.put(key, adapter);
                // Same skip rule as the fallback loop: not requesting, not loaded, not showing.
                if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != mShowAdapter) {
                    log("requestAdaptersByGroup startload platid " + key);
                    platidZero++;
                    adapter.setReqOutTime(skipOutTime);
                    adapter.handle(0);
                }
            }
        }
        // At least one request started, so the group now waits for callbacks or for the timer.
        if (platidZero > 0) {
            isCompleteRequest = false;
            log("requestAdaptersByGroup 开始请求组 : " + mGroupId);
            // Safety timer: 2 s after the per-adapter timeout the group is forced complete even if
            // some callbacks never arrive. A timer left from an earlier group is dropped first.
            mHandler.removeCallbacks(TimeDownRunnable);
            mHandler.postDelayed(TimeDownRunnable, skipOutTime + 2000);
        } else { //不存在就轮询
            // The group has members but none could start, because all are busy, loaded or showing.
            if (adGroupId > 0) {
                isCompleteRequest = false;
                // The only adapter is in the last group and was not started, so the round ends
                // without a request.
                if (maxGroupId == mGroupId && mPlatIdAdapters.size() == 1) {
                    isCompleteRequest = true;
                    log("requestAdaptersByGroup 仅有一个视频，且在播放中，不请求 ");
                    mRequestGroupAdapters.clear();
                } else {
                    // A loaded, non-showing member already exists, so the round ends here.
                    if (groupIsLoad()) {
                        isCompleteRequest = true;
                        log("requestAdaptersByGroup 本组存在成功，不请求 ");
                        mRequestGroupAdapters.clear();
                    } else {
                        log("requestAdaptersByGroup adapter正在播放，跳过 ");
                        // Members are busy or showing without a usable load, so the rotation moves
                        // on.
                        int showGroupId = mGroupId + 1;
                        requestAdaptersByGroup(showGroupId);
                    }
                }
            } else {
                // With adapters in groups 1 and 3 and groupId 2, nothing matches and 3 > 2, so
                // group 3 is tried.
                if (maxGroupId > mGroupId) {
                    isCompleteRequest = false;
                    log("requestAdaptersByGroup adapter无此group的适配器，跳过 ");
                    int showGroupId = mGroupId + 1;
                    requestAdaptersByGroup(showGroupId);
                } else {
                    // Past the highest group the round fails and a retry is scheduled. The
                    // follow-up check sees an empty group map and may still select a cached ad.
                    mRequestGroupAdapters.clear();
                    isCompleteRequest = true;
                    log("requestAdaptersByGroup 全部轮转完 ");
                    reportRotaRequestAdFail(mFirstRequestTime);
                    DelayRequest();
                    checkRequestComplete();
                }
            }
        }
    }

    /**
     * 判断本组是否有成功
     */
    private boolean groupIsLoad() {
        // True when any group member other than the showing adapter is loaded.
        boolean isLoad = false;
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mRequestGroupAdapters.entrySet()) {
            int key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            log("groupIsLoad platid : " + key);
            if (adapter.getStateSuccess() && adapter != mShowAdapter) {
                isLoad = true;
            }
        }
        return isLoad;
    }

    private void DelayRequest() {
        log("DelayRequest reqInterTime : " + reqInterTime);
        // Removing before posting keeps at most one retry pending.
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
    }

    public void checkRequestComplete() {
        checkRequestComplete(false);
    }

    /**
     * When isTime is true the current group is forced to complete, even if some callbacks never
     * arrived.
     */
    private void checkRequestComplete(boolean isTime) {
        // Forced completion closes the group even if members are still requesting.
        checkRequestComplete(isTime, false);
    }

    public void checkRequestComplete(boolean isTime, boolean isSuccess) {
        // Selection runs only when a freshly loaded ad outranks what is showing, or nothing is
        // showing.
        boolean b = isRequestComplete(isTime, isSuccess);
        if (b) {
            selectSuccessShowAd();
        }
    }

    /**
     * 请求全部完成
     * 播放的时候确定
     */
    private boolean isRequestComplete(boolean isForce, boolean isSuccess) {
        log("isRequestComplete mRequestGroupAdapters : " + mRequestGroupAdapters);
        // An empty group map means no round is in flight. The result is true only when nothing is
        // showing. Because isCompleteRequest was just set, the retry condition reduces to nothing
        // being cached.
        if (this.mRequestGroupAdapters != null && this.mRequestGroupAdapters.size() == 0) {
            isCompleteRequest = true;
            if (isSuccess) {
                reportRotaRequestAdSuccess(bidStartTime);
            }
            log("isRequestComplete mShowAdapter : " + mShowAdapter);
            if (mShowAdapter == null) {
                if (!isLoaded() && isCompleteRequest) {
                    mHandler.removeCallbacks(DelayRequestAdRunnable);
                    mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
                }
                return true;
            } else {
                return false;
            }
        }

        boolean isComplete = true;
        int loadAdapter = 0;
        boolean bShowAdapter = false;//本组是否有可优先于当前播放适配器的成功适配器
        // bShowAdapter is set by any loaded member when nothing is showing, or by one whose group
        // id is lower than the showing adapter's. Loaded non-showing members enter the pool if
        // their key is free, and a still-requesting member keeps the group open.
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mRequestGroupAdapters.entrySet()) {
            int key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            if (adapter.getStateSuccess()) {
                if (mShowAdapter != null) {
                    log("isRequestComplete adapter getAdGroupId : " + adapter.getAdGroupId());
                    log("isRequestComplete mShowAdapter getAdGroupId : " + mShowAdapter.getAdGroupId());
                    if (adapter.getAdGroupId() < mShowAdapter.getAdGroupId()) {
                        bShowAdapter = true;
                    }
                } else {
                    bShowAdapter = true;
                }
            }
            if (adapter != mShowAdapter && adapter.getStateSuccess()) {
                log("getStateSuccess platid: " + key);
                if (!mLoadAdapters.containsKey(adapter.getAdPriorityPercent())) {
                    log("getStateSuccess put : " + key);
                    mLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
                }
                loadAdapter++;
            } else if (adapter != mShowAdapter && adapter.getStateRequest()) {
                log("getStateRequest platid: " + key);
                isComplete = false;
            }
        }
        log("isRequestComplete isComplete : " + isComplete);
        // isForce comes from TimeDownRunnable, so a silent adapter cannot hold the group open.
        if (isComplete || isForce) {
            mHandler.removeCallbacks(TimeDownRunnable);
            // If group 2 finished with nothing loaded, group 3 is requested next.
            if (loadAdapter == 0) {
                log("本组请求0个，轮转请求下一组");
                int showGroupId = mGroupId + 1;
                requestAdaptersByGroup(showGroupId);
            } else {
                log("本组请求结束 loadAdapter : " + loadAdapter);
                // Loaded ads end the round; deeper groups are not requested.
                mRequestGroupAdapters.clear();
                isCompleteRequest = true;
                reportRotaRequestAdSuccess();
            }

        }
        log("isRequestComplete isGroupComplete : " + bShowAdapter);
        return bShowAdapter;
    }

    double bidStartTime = System.currentTimeMillis();

    /**
     * 在请求完成后从适配器队列 查找符合条件的适配器进行播放
     */
    private void selectSuccessShowAd() {
        log(" selectSuccessShowAd isCompleteRequest : " + isCompleteRequest);
        log(" selectSuccessShowAd mLoadAdapters : " + mLoadAdapters);
        log(" selectSuccessShowAd isSuccessBid() : " + isSuccessBid());
        // With an empty pool, price 0 and platid -1 are offered to the bid comparison, and
        // useAdapter stays null.
        if (isCompleteRequest && isSuccessBid()) {
            DAUAdsAdapter useAdapter = null;
            double price = 0;
            int platid = -1;
            if (mLoadAdapters.size() > 0) {
                useAdapter = selectAdapter();
                price = useAdapter.getAdPrice();
                platid = useAdapter.getAdPlatId();
            }
            // isBiddingWon compares the waterfall's best price and platform against the bid.
            boolean biddingWon = isBiddingWon(price, platid, false);
            if (biddingWon) {
                AdState = STATE_BIDDING_WIN;
                bidStartTime = System.currentTimeMillis();
                loadBid();
                // useAdapter may be null here when no waterfall ad was loaded.
                setSelectAdapter(useAdapter);
            } else {
                AdState = STATE_WATERFALL_WIN;
                if (useAdapter != null) {
                    // When the waterfall wins, its chosen adapter receives the price map from the
                    // bid side.
                    useAdapter.setWinMap(getWinPriceMap());
                }
            }
        }
    }

    private DAUAdsAdapter selectAdapter() {
        DAUAdsAdapter useAdapter = null;
        // TreeMap keys come out ascending, so keys.get(0) is the lowest priority percent.
        List<Double> keys = new ArrayList<>(mLoadAdapters.keySet());
        log("select keys : " + keys);
        if (keys.size() < 1) {
            return useAdapter;
        }
        Double lastKey = keys.get(0);
        // key / 100 is the priority bucket. For keys 101.0, 102.0 and 205.0, the bucket is 1 and
        // 101 % 100 = 1, so 101 and 102 are gathered; 205 stops the scan. A key such as 200.0 has
        // remainder 0 and is used directly.
        int lastKeyInt = (int) (lastKey / 100);
        if ((int) (lastKey % 100) != 0 && keys.size() != 1) {//存在相同针对相同ADPriory
            List<DAUAdsAdapter> saveAdapter = new ArrayList<>();
            saveAdapter.add(mLoadAdapters.get(lastKey));
            for (int i = 1; i < keys.size(); i++) {
                int key = (int) (keys.get(i) / 100);
                double percent = keys.get(i);
                if (key != lastKeyInt) {
                    break;
                } else {
                    saveAdapter.add(mLoadAdapters.get(keys.get(i)));
                }
            }
            DAUAdsAdapter adAdapter = saveAdapter.get(0);
            log("0 showPercent : " + adAdapter.getShowNumPercent());
            // Among adapters in the same bucket, the one with the smallest show percent wins,
            // which spreads shows across them.
            if (saveAdapter.size() > 1) {//针对 展示小范围平均
                for (int i = 1; i < saveAdapter.size(); i++) {
                    log(i + " showPercent : " + saveAdapter.get(i).getShowNumPercent());
                    if (saveAdapter.get(i).getShowNumPercent() < adAdapter.getShowNumPercent()) {
                        adAdapter = saveAdapter.get(i);
                    }
                }
            }
            useAdapter = adAdapter;
        } else {
            useAdapter = mLoadAdapters.get(lastKey);
        }
        return useAdapter;
    }

    public void show(DAUAdListener listener) {
        log("show AdState : " + AdState);
        // In the bidding state, something is shown only when the bid ad is cached; otherwise
        // neither listener call is made.
        if (AdState == STATE_BIDDING_WIN) {
            if (isBidCachedAd()) {
                listener.onAdSuccessShow();
                showBid();
            }
        } else if (AdState == STATE_WATERFALL_WIN) {
            if (mLoadAdapters.size() > 0) {
                DAUAdsAdapter adapter = selectAdapter();
                log("show dauAdapter 111 : " + adapter.getAdPlatId());
                startShow(adapter, listener);
            }
        } else {
            // With no state set (for example -1), the waterfall is used, with a default price map
            // built from the adapter's own price.
            if (mLoadAdapters.size() > 0) {
                AdState = STATE_WATERFALL_WIN;
                DAUAdsAdapter adapter = selectAdapter();
                log("show dauAdapter 222 : " + adapter.getAdPlatId());
                adapter.setWinMap(getDefaultPriceMap(adapter.getAdPrice()));
                startShow(adapter, listener);
            } else {
                log("show no ad ");
            }
        }
    }

    private void startShow(DAUAdsAdapter adapter, DAUAdListener listener) {
        // An adapter removed by a config refresh can still sit in the pool; it is skipped and the
        // next one tried.
        if (!mPlatIdAdapters.containsKey(adapter.getAdPlatId())
                && !mOutPlatIdAdapters.containsKey(adapter.getAdPlatId())) {
            showNext(adapter, listener);
            return;
        }
        boolean loaded = adapter.isLoaded();
        if (loaded) {
            mShowAdapter = adapter;
            listener.onAdSuccessShow();
            adapter.startShowAd();
            log("startShow mLoadAdapters : " + mLoadAdapters);
            if (mLoadAdapters.containsValue(adapter)) {
                removeLoadAdapters(adapter);
            }
            log("startShow mLoadAdapters sizi : " + mLoadAdapters.size());
            // When the last cached ad is used, the listener gets onAdSuccessShow and then
            // onAdFailedToShow. notifyReceiveAdFailed has an empty body here.
            if (mLoadAdapters.size() < 1) {
                listener.onAdFailedToShow("视频全部播放完");
                notifyReceiveAdFailed("视频全部播放完");
            }
        } else {
            log("startShow show next ");
            // A pooled adapter that reports not loaded is re-requested, and the next one is tried.
            adapter.handle(0);
            showNext(adapter, listener);
        }

    }

    private void showNext(DAUAdsAdapter adapter, DAUAdListener listener) {
        // Each pass removes the chosen adapter from the pool, so show and showNext recurse at most
        // once per pooled adapter.
        if (mLoadAdapters.containsValue(adapter)) {
            removeLoadAdapters(adapter);
        }
        log("startShow mLoadAdapters sizi : " + mLoadAdapters.size());
        if (mLoadAdapters.size() < 1) {
            listener.onAdFailedToShow("视频全部播放完");
        } else {
            show(listener);
        }
    }

    private void removeLoadAdapters(DAUAdsAdapter value) {
        // Removal is by identity, dropping every key that maps to this adapter.
        Iterator<Map.Entry<Double, DAUAdsAdapter>> iter = mLoadAdapters.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Double, DAUAdsAdapter> entry = (Map.Entry<Double, DAUAdsAdapter>) iter.next();
            double key = entry.getKey();
            DAUAdsAdapter gridInfo = (DAUAdsAdapter) entry.getValue();
            if (gridInfo == value) {
                log("removeLoadAdapters groupId platid: " + value.getAdPlatId());
                iter.remove();
            }
        }
    }


    public boolean isLoaded() {
        log("isLoaded AdState : " + AdState);
        log("isLoaded mLoadAdapters : " + mLoadAdapters);
        // In the bidding state, loaded means the bid is cached; otherwise it means any pooled
        // adapter, fallback included.
        if (AdState == STATE_BIDDING_WIN) {
            return isBidCachedAd();
        } else {
            return mLoadAdapters != null && mLoadAdapters.size() > 0;
        }
    }


    public boolean isWaterfallLoaded() {
        log("isLoaded mLoadAdapters : " + mLoadAdapters);
        // Fallback adapters are ignored here, so the delayed retry still runs when only fallback
        // ads are cached.
        if (mLoadAdapters != null && mLoadAdapters.size() > 0) {
            boolean loaded = false;
            for (Map.Entry<Double, DAUAdsAdapter> entry : mLoadAdapters.entrySet()) {
                DAUAdsAdapter dauAdsAdapter = entry.getValue();
                if (!mOutPlatIdAdapters.containsKey(dauAdsAdapter.getAdPlatId())) {
                    loaded = true;
                    break;
                }
            }
            return loaded;
        }
        return false;
    }

    /**
     * 通知播放适配已经展示
     */
    @Override
    public void onAdStarted(DAUAdsAdapter adAdapter) {

    }

    /**
     * 广播适配加载成功
     */
    public void onAdLoaded(DAUAdsAdapter adAdapter) {
        log(" onAdLoaded adapter " + adAdapter.getAdPriorityPercent());
        // Pooled at once, whatever the group; an adapter with an equal priority percent replaces
        // the one under that key.
        mLoadAdapters.put(adAdapter.getAdPriorityPercent(), adAdapter);
        checkRequestComplete();
    }

    /**
     * 广播某个适配加载失败
     */
    public void onAdFailedToLoad(DAUAdsAdapter adAdapter, String msg) {
        log("onAdFailedToLoad adapter " + adAdapter);
        // A failure only rechecks completion; the adapter is not pooled.
        checkRequestComplete();
    }

    public Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("3s-ReQuestAdRunnable");
            // A pending delayed retry is cancelled so it cannot start a second round right after
            // this one.
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            requestAdapters();
        }
    };

    public Runnable DelayRequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("DelayRequestAdRunnable isCompleteRequest : " + isCompleteRequest);
            // Retries only when no non-fallback ad is cached and no group is waiting.
            if (!isWaterfallLoaded() && isCompleteRequest) {
                requestAdapters();
            }
        }
    };

    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            log("TimeDownRunnable group");
            // Passing true forces the current group to complete.
            checkRequestComplete(true);
        }
    };

    public void onAdClosed(DAUAdsAdapter adapter) {
        // Clearing this lets the closed adapter be requested and pooled again.
        mShowAdapter = null;
    }


    /**
     * 有已加载的适配器时默认设置为瀑布流赢
     */
    public void setDefaultAdState() {
        if (mLoadAdapters != null && mLoadAdapters.size() > 0) {
            AdState = STATE_WATERFALL_WIN;
        } else {
            // -1 matches neither state, so show takes its third branch.
            AdState = -1;
        }
    }

    public void setOldAdState() {
        AdState = STATE_BIDDING_WIN;
    }

    @Override
    public void reportPlatformRequest() {
        super.reportPlatformRequest();
        // A zero delay still goes through the handler, so the retry runs on a later pass of its
        // Looper, after this call returns.
        if (!isLoaded() && isCompleteRequest) {
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    public void pause() {
        if (mShowAdapter != null) {
            // Lifecycle events go to the playing adapter and to the bid side.
            mShowAdapter.onPause();
        }
        bidOnPause();
    }

    public void resume() {
        if (mShowAdapter != null) {
            mShowAdapter.onResume();
        }
        bidOnResume();
    }

    public void onBackPressed() {
        if (mShowAdapter != null) {
            mShowAdapter.onBackPressed();
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShowAdapter != null) {
            mShowAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void log(String str) {
        // Lines are tagged with TAG and the ad type, and are printed only in debug.
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + str);
    }

    public void notifyReceiveAdFailed(String msg) {
    }

    /**
     * 由子类创建对应平台的适配器
     */
    public DAUAdsAdapter newDAUAdsdapter(Class<?> adapterClass, DAUAdPlatDistribConfig config) {
        // Returns null here, so no adapter is created unless a subclass overrides it.
        return null;
    }


    /**
     * Callbacks passed to show: success when an ad starts, failure with a message when the pool
     * runs out.
     */
    public interface DAUAdListener {
        void onAdSuccessShow();

        void onAdFailedToShow(String msg);
    }
}
