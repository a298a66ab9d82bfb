/*
 * Picks ad platforms one at a time and asks each one's adapter for an ad until one loads, the
 * timeout passes or the list runs out. A ReqAdTask copies the configured platform list and runs on
 * a one-thread scheduled executor. Each run takes the best remaining entry through
 * getAdpaterRotate, which removes it from the copy. It skips entries blocked by request interval,
 * count limits or memory cost, then builds an adapter and calls handle. Adapter callbacks either
 * finish the round, schedule a refresh, or resubmit the same task for the next entry. Bidding
 * state from the base class can stop the waterfall or set the price map an adapter gets.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.utils.DAULogger;
import com.jh.utils.NumUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//底层的请求控制
public abstract class DAUWaterFallController extends DAUBaseBidController {
    /**
     * Maps platId to the wall-clock milliseconds of the last request that canReqInter allowed;
     * refused checks leave the stored time unchanged.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<Integer, Long>(); //请求时间间隔的记录
    /**
     * Replaced on every startRequestAd; listener callbacks resubmit the task here only while it is
     * still live.
     */
    ScheduledExecutorService reqTimer;
    /**
     * The task started by the latest startRequestAd; callbacks compare themselves with it by
     * identity to drop stale rounds.
     */
    ReqAdTask task;
    /**
     * Last failure refresh time reported by a DAUBannerAdapter; setRequestFailAd uses it as a
     * lower bound on the retry delay.
     */
    private int bannerFailRefreshTime;
    /**
     * Remembered so checkRequestComplete can restart rotation with the same count.
     */
    private int nativeReqCount;
    private boolean isHighMemorySDK = false;
    /**
     * Milliseconds since epoch, overwritten when a round's first run starts; setBidShowSuccess
     * reports timing from it.
     */
    double bidStartTime = System.currentTimeMillis();

    /**
     * Created in init with the no-argument Handler constructor, so it posts to the Looper of the
     * thread that called init; runRequestBid needs init to have run first.
     */
    private Handler mHandler;

    public void init(Context context) {
        mHandler = new Handler();
        super.init(context);
    }

    /**
     * 是否是高内存的sdk
     */
    public void setHighMemorySDK(boolean highMemorySDK) {
        // Read only by isHighMemory, which needs both this flag and a high-memory banner adapter
        // before it skips a platform.
        isHighMemorySDK = highMemorySDK;
    }

    /**
     * Pairs the adapter class resolved for a platform id with that platform's config, so run can
     * build the adapter and still reach limits and ids.
     */
    class DAUAdPlatAdpaterConfig {
        Class<?> adpaterClass;
        DAUAdPlatDistribConfig adPlatConfig;

        public Class<?> getAdpaterClass() {
            return adpaterClass;
        }

        public void setAdpaterClass(Class<?> adpaterClass) {
            this.adpaterClass = adpaterClass;
        }

        public DAUAdPlatDistribConfig getAdPlatConfig() {
            return adPlatConfig;
        }

        public void setAdPlatConfig(DAUAdPlatDistribConfig adPlatConfig) {
            this.adPlatConfig = adPlatConfig;
        }

        public DAUAdPlatAdpaterConfig(Class<?> adpaterClass, DAUAdPlatDistribConfig adPlatConfig) {
            this.adpaterClass = adpaterClass;
            this.adPlatConfig = adPlatConfig;
        }
    }

    /**
     * 轮询算法
     *
     * @param adPlatDistribConfigs
     * @return
     */
    private DAUAdPlatAdpaterConfig getAdpaterRotate(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        // Removes the entry it returns from the list passed in, so each later call and each
        // recursive run() sees a shorter list and the rotation ends.
        DAULogger.LogDByDebug("getAdpaterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());

        DAUAdPlatDistribConfig adPlatConfig = getRotaPlatConfig(adPlatDistribConfigs);

        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatConfig);
    }

    /**
     * Returns null when adPlatConfig is null, or when no entry that is left has an adapter class.
     */
    private DAUAdPlatAdpaterConfig getPlatAdapterConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs, DAUAdPlatDistribConfig adPlatConfig) {
        DAUAdPlatAdpaterConfig platAdpaterConfig = null;
        if (adPlatConfig != null) {
            //平台ID
            int platId = adPlatConfig.platId;
            //通过id获取到对应的class适配器
            Class<?> selectClass = getClassByAdPlatId(platId);
            DAULogger.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatConfig.platId);
            if (selectClass != null) {
                platAdpaterConfig = new DAUAdPlatAdpaterConfig(selectClass, adPlatConfig);
                // The chosen entry is dropped here so the next rotation step cannot choose it
                // again.
                adPlatDistribConfigs.remove(adPlatConfig);
            } else {
                // An entry with no adapter class is also dropped before the recursive retry, so
                // the recursion ends once the list is empty.
                adPlatDistribConfigs.remove(adPlatConfig);
                if (adPlatDistribConfigs.size() > 0) {
                    DAULogger.LogDByDebug("getPlatAdapterConfig 高优先级适配器无法创建, 循环到次优先级");
                    platAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
                }
            }
        }
        return platAdpaterConfig;
    }

    /**
     * Returns null for a null or empty list and returns the sole entry without drawing a random
     * number; otherwise it chooses by lowest priority, then by weight.
     */
    private DAUAdPlatDistribConfig getRotaPlatConfig(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        DAUAdPlatDistribConfig adPlatConfig = null;
        if (adPlatDistribConfigs != null && adPlatDistribConfigs.size() != 0) {
            if (adPlatDistribConfigs.size() == 1) {
                //如果只有一个，就不用走算法了，直接拿
                adPlatConfig = adPlatDistribConfigs.get(0);
            } else if (adPlatDistribConfigs.size() > 1) {
                //筛选出优先级最高，以及权重里
                //最高优先级（数值越小优先级越高）
                int maxPri = adPlatDistribConfigs.get(0).priority;
                //最高优先级
                List<DAUAdPlatDistribConfig> maxAdPlatDistribConfigs = new ArrayList<DAUAdPlatDistribConfig>();
                // The first entry seeds both the best priority and the group of entries tied at
                // it.
                maxAdPlatDistribConfigs.add(adPlatDistribConfigs.get(0));
                //最高优先级权重 int 格式 Double->int
                int maxPriPercent = new Double(adPlatDistribConfigs.get(0).percent * 100).intValue();
                // Weights are percent times 100, truncated to int, so 0.333 counts as 33.
                for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
                    int tempPri = adPlatDistribConfigs.get(i).priority;
                    if (tempPri < maxPri) {
                        maxPri = tempPri;
                        //优先级比先前的还高，就要移除优先级相同的
                        maxAdPlatDistribConfigs.clear();
                        maxAdPlatDistribConfigs.add(adPlatDistribConfigs.get(i));
                        //优先级又比较高，权重重新赋值
                        maxPriPercent = new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                    } else if (tempPri == maxPri) {
                        maxAdPlatDistribConfigs.add(adPlatDistribConfigs.get(i));
                        //优先级相同时，添加所有的权重
                        maxPriPercent += new Double(adPlatDistribConfigs.get(i).percent * 100).intValue();
                    }
                }
                // Example: priorities 2, 1, 1 with percents 0.5, 0.3, 0.2 give a group of the last
                // two with total weight 50; a draw of 35 fails 35 < 30 and passes 35 < 50, so the
                // second of them is picked.
                if (maxAdPlatDistribConfigs.size() == 1) {
                    adPlatConfig = maxAdPlatDistribConfigs.get(0);
                } else if (maxAdPlatDistribConfigs.size() > 1) {
                    //生成一个随机数，上界为权重总和
                    int random = maxPriPercent > 0 ? new Random().nextInt(maxPriPercent) : 0; //int: 权重值整型化 D -> I

                    // When the total weight is 0 the draw is 0 and no check 0 < 0 passes, so the
                    // loop ends on the last entry in the group.
                    int tempPercent = 0;
                    for (int j = 0; j < maxAdPlatDistribConfigs.size(); j++) {
                        adPlatConfig = maxAdPlatDistribConfigs.get(j);
                        tempPercent += new Double(adPlatConfig.percent * 100).intValue();


                        //随机数落入范围内
                        if (random < tempPercent) {
                            break;
                        }
                    }
                }
                // Clearing the temporary group list does not touch the list passed in; entries are
                // removed later, in getPlatAdapterConfig.
                maxAdPlatDistribConfigs.clear();
            }
        }
        return adPlatConfig;
    }

    /**
     * Runs notifyBeforeWinner, then setBidConifig, then setRequestBid, all in the base class, in
     * that order.
     */
    public void startRequestBid() {
        notifyBeforeWinner();
        setBidConifig();
        DAULogger.LogDByDebug("startRequestAd isBidOpen : " + isBidOpen());
        setRequestBid();
    }

    public boolean isBidShow() {
        return super.isBidShow();
    }

    public DAUAdsAdapter getBidAdapter() {
        return super.getBidAdapter();
    }

    /**
     * Restarts the waterfall with the request count saved by the last startRequestAd.
     */
    public void checkRequestComplete() {
        startRequestAd(nativeReqCount);
    }

    /**
     * After a bid ad starts, reports the request and its success timed from bidStartTime, then
     * schedules the next waterfall round.
     */
    public void setBidShowSuccess() {
        onBidAdStarted();
        reportRotaRequestAd();
        reportRotaRequestAdSuccess(bidStartTime);
        // banRefreshTime is in seconds; 30 becomes 30000 ms. The cast assumes config is a
        // DAUBannerConfig.
        int refreshTime = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
        DAULogger.LogDByDebug("run setBidShowSuccess : " + refreshTime);
        requestRefreshAd(refreshTime);
    }

    /**
     * 开始轮询
     */
    public void startRequestAd(int reqCount) {
        // Saved before any early return, so checkRequestComplete reuses this count even when no
        // round starts.
        nativeReqCount = reqCount;
        if (adapters == null || adapters.size() == 0) {
            DAULogger.LogDByDebug("无适配器");
            notifyReceiveAdFailed("无适配器");
            return;
        }
        if (config == null) {
            return;
        }
        // shutdownNow cancels the old timer's pending refresh and retry runs before the new round
        // starts.
        if (reqTimer != null) {
            reqTimer.shutdownNow();
            reqTimer = null;
        }
        // A single thread runs each pass of the task in turn.
        reqTimer = Executors.newScheduledThreadPool(1);
        if (task != null) {
            task = null;
        }
        // The constructor copies the platform list and timeouts from config at this moment, so
        // later config changes reach the round only through setDefault.
        task = new ReqAdTask();
        task.setReqCount(reqCount);
        reqTimer.execute(task);
    }

    /**
     * A skip applies only if setHighMemorySDK(true) was called and the adapter is a
     * DAUBannerAdapter that reports itself as high-memory.
     */
    private boolean isHighMemory(DAUAdsAdapter adapter) {
        if (isHighMemorySDK && adapter != null && adapter instanceof DAUBannerAdapter) {
            return ((DAUBannerAdapter) adapter).isHighMemoryBanner();
        }
        return false;
    }

    /**
     * One round of the waterfall. The fields below keep the remaining platforms, timeouts and
     * start time across repeated run calls and callback resubmissions.
     */
    class ReqAdTask implements Runnable {
        //配置的广告平台分发比率
        List<DAUAdPlatDistribConfig> adPlatDistribConfigs;
        //请求总超时时间
        int iReqOutTime;
        //跳过单平台等待时间
        int skipOutTime;
        /**
         * Counts adapters tried in this round; 0 marks the next run as the start of a round and
         * resets timeStart.
         */
        int reqTime = 0;
        /**
         * Start of the round, used for the timeout check and for success or failure reports.
         */
        long timeStart = System.currentTimeMillis();
        private int reqCount;

        public ReqAdTask() {
            setDefault();
        }

        /**
         * Also called by requestRefreshAd before the task is scheduled again, so each refresh
         * starts with the full platform list and a new time window.
         */
        private void setDefault() {
            // A synchronized copy, so removals during rotation leave config.adPlatDistribConfigs
            // unchanged.
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.adPlatDistribConfigs));
            iReqOutTime = new Double(config.reqOutTime * 1000).intValue();
            skipOutTime = new Double(config.skipOutTime * 1000).intValue();
            // A skip wait longer than the total timeout counts as a config error, and both values
            // fall back to 9000 and 3000 ms.
            if (skipOutTime > iReqOutTime) {
                DAULogger.LogDByDebug("服务器配置异常");
                iReqOutTime = 9000;
                skipOutTime = 3000;
            }
            // Resetting to 0 makes the next run start a new round at that moment.
            reqTime = 0;
        }

        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }

        /**
         * Can re-enter itself directly when it skips a platform; this ends because each pass
         * removes one entry from adPlatDistribConfigs.
         */
        @Override
        public void run() {
            // Only the first pass of a round resets the timer, so the timeout covers the whole
            // round and not one adapter.
            if (reqTime == 0) {
                timeStart = System.currentTimeMillis();
                bidStartTime = timeStart;
            }
            // An entry is taken and removed before the timeout check, so a timed-out pass still
            // uses up one entry.
            DAUAdPlatAdpaterConfig adapterConfig = getAdpaterRotate(adPlatDistribConfigs);
            //如果超时，停止轮询
            boolean isTimeOutStop = (System.currentTimeMillis() - timeStart) > iReqOutTime;
            // Once the round passes iReqOutTime, no adapter is tried and the code below takes the
            // end-of-round path.
            if (isTimeOutStop) {
                reportReqOutAdFail();
                adapterConfig = null;
            }
            // Nothing left to try. A bid that succeeded can still be loaded; otherwise the round
            // fails and schedules its follow-up.
            if (adapterConfig == null) {
                if (isBidOpen() && isSuccessBid()) {
                    // A waterfall price of 0 and plat id -1 are passed because no adapter is
                    // available to compare with.
                    if (isBiddingWon(0, -1, true)) {
                        AdState = STATE_BIDDING_WIN;
                        DAULogger.LogDByDebug("no waterfall  isBiddingWon ");
                        loadBid();
                    }
                } else {
                    DAULogger.LogDByDebug("无适配器, 跳出循环");
                    // adzType 1 never reports rotation request counts or failures, here or in the
                    // callbacks.
                    if (config.adzType != 1) {
                        reportRotaRequestAd();
                        reportRotaRequestAdFail(timeStart);
                    }
                    String message = "No Ad Loaded 请求超时";
                    notifyReceiveAdFailed(message);
                    DAULogger.LogDByDebug("无适配器, 跳出循环 config.adzType : " + config.adzType);
                    // Type 0 retries after the longer of the banner refresh time and the last
                    // banner failure time; type 3 starts a new bid request after a delay.
                    if (config.adzType == 0) {
                        int refreshTime = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
                        DAULogger.LogDByDebug("run refreshTime : " + refreshTime);
                        setRequestFailAd(refreshTime);
                    } else if (config.adzType == 3) {
                        runRequestBid();
                    }
                }
                return;
            }

            // A platform still inside its request interval is skipped, and the recursive run moves
            // on to the next entry.
            if (!canReqInter(adapterConfig.adPlatConfig)) {
                DAULogger.LogDByDebug("请求间隔不足，轮询到次优先级广告");
                run();
                return;
            }


            // NumUtil decides whether this platform's request, fill, show or click limits allow
            // another request; if not, the next entry is tried.
            if (!NumUtil.getInstance().canReqMaxNum(adapterConfig.adPlatConfig, config.adzType)) {
                DAULogger.LogDByDebug("请求or返回or展示or点击，超过上线，轮询到次优先级广告");
                run();
                return;
            }
            // The adapter is built before the timeout and memory checks because both read values
            // from it.
            DAUAdsAdapter adapter = newDAUAdsdapter(adapterConfig.adpaterClass, adapterConfig.adPlatConfig);
            //设置请求时间
            int adOutTime = adapter.getRotaTimeOut();
            // Example: skip 3000, total 9000, adapter 5000 ms: the adapter keeps its 5000, 9000 <
            // 10000 raises the total to 14000, and config.reqOutTime becomes 14 seconds.
            if (adOutTime > skipOutTime) {
                adapter.setReqOutTime(adOutTime);
                // The total grows only while it is under twice the adapter's timeout, so a slow
                // adapter gets room to finish.
                if (iReqOutTime < adOutTime * 2) {
                    iReqOutTime += adOutTime;
                    config.reqOutTime = iReqOutTime / 1000;
                    DAULogger.LogDByDebug(" setReqOutTime reqOutTime: " + iReqOutTime);
                }
            } else {
                adapter.setReqOutTime(skipOutTime);
            }

            // Counted before the memory check, so a skipped high-memory platform still counts as a
            // try.
            reqTime++;
            DAULogger.LogDByDebug(String.format("开始查询第%s次", reqTime));

            if (isHighMemory(adapter)) {
                DAULogger.LogDByDebug("该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮询到次优先级广告");
                run();
                return;
            }

            // For types 0 and 3 with bidding open, a bid won against this adapter's price loads
            // the bid and stops here. Otherwise the adapter gets the winning price map, or a
            // default map from its own price if no bid result exists yet.
            if (config.adzType == 0 || config.adzType == 3) {
                //竞价开关打开拦截竞价并最先展示竞价广告并将瀑布流保存到adapter中
                if (isBidOpen()) {
                    if (isSuccessBid() || isBidWonFailed()) {
                        // setSelectAdapter keeps the waterfall adapter that lost, and handle is
                        // never called for it.
                        if (isBiddingWon(adapter.getAdPrice(), adapter.getAdPlatId(), true)) {
                            AdState = STATE_BIDDING_WIN;
                            DAULogger.LogDByDebug("isSuccessBid  isBiddingWon ");
                            loadBid();
                            setSelectAdapter(adapter);
                            //不请求瀑布流
                            return;
                        } else {
                            AdState = STATE_WATERFALL_WIN;
                            adapter.setWinMap(getWinPriceMap());
                        }
                    } else {
                        DAULogger.LogDByDebug("isSuccessBid  false ");
                        adapter.setWinMap(getDefaultPriceMap(adapter.getAdPrice()));
                    }

                }
            }
            // The listener must be set before handle so that callbacks fired during or after the
            // request reach this round.
            setReqListener(adapterConfig, adapter);
            // handle returning false means the request did not start, and the next entry is tried
            // at once.
            boolean isSuccess = adapter.handle(reqCount);
            if (isSuccess) {
                // Counters are kept only when a limit string is set and is not "0,0,0,0". The keys
                // are adzType_platId_0 for each platform and adzType_adzId_all_0 for the whole
                // zone; suffix 0 is counted here after the request starts.
                if (adapterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adapterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                    NumUtil.getInstance().setNumCount(config.adzType + "_" + adapterConfig.adPlatConfig.platId + "_0");
                }

                if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                    NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_0");
                }
            } else {
                DAULogger.LogDByDebug("高优先级启动失败，轮询到次优先级广告");
                run();
            }
        }

        /**
         * Handles request results for one adapter. Suffix 1 is counted on fill, 2 on show and 3 on
         * click, keyed the same way as in run.
         */
        private void setReqListener(final DAUAdPlatAdpaterConfig adPlatAdpaterConfig, final DAUAdsAdapter adapter) {
            adapter.setReaAdListener(new DAUAdsAdapter.ReaAdListener() {
                @Override
                public void ReqCallBack(Boolean isReceivedAd) {
                    // On fill, type 0 schedules the banner refresh and type 3 starts a delayed bid
                    // request; other types stop here.
                    if (isReceivedAd) {
                        //请求成功
                        if (config.adzType != 1) {
                            reportRotaRequestAd();
                            reportRotaRequestAdSuccess(timeStart);
                        }
                        if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                            NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_1");
                        }
                        if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                            NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_1");
                        }

                        if (config.adzType == 0) {
                            setRequestRefreshAd(adapter);
                        } else if (config.adzType == 3) {
                            runRequestBid();
                        }
                    } else {
                        // Records the banner failure time first, so a final failure below can wait
                        // at least that long.
                        setRequestFailAdTime(adapter);
                        // An empty list means every platform was tried, and the round fails the
                        // same way as in run.
                        if (adPlatDistribConfigs.size() == 0) {
                            if (adPlatDistribConfigs.size() == 0) {
                                DAULogger.LogDByDebug("适配器全部轮转完，退出轮转");
                            } else {
                                DAULogger.LogDByDebug("总时长超时，退出轮转");
                            }
                            String message = "No Ad Loaded 请求超时";
                            if (config.adzType != 1) {
                                reportRotaRequestAd();
                                reportRotaRequestAdFail(timeStart);
                            }
                            notifyReceiveAdFailed(message);
                            if (config.adzType == 0) {
                                int refreshTime = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
                                DAULogger.LogDByDebug("else refreshTime : " + refreshTime);
                                setRequestFailAd(refreshTime);
                            } else if (config.adzType == 3) {
                                runRequestBid();
                            }
                        } else {
                            // Unlike run's direct recursion, the next try is resubmitted to the
                            // timer thread, because this callback can come from another thread.
                            DAULogger.LogDByDebug("高优先级请求失败或者超时，轮询到次优先级广告");
                            // The task is resubmitted only while it is the task started by the latest
                            // startRequestAd and its timer is still live. After a restart, stale
                            // callbacks from old adapters cannot continue the old round.
                            if (reqTimer != null && !reqTimer.isShutdown() && task == ReqAdTask.this) {
                                reqTimer.execute(ReqAdTask.this);
                            }
                        }
                    }
                }

                @Override
                public void ShowCallBack() {
                    if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_2");
                    }
                    if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_2");
                    }

                    // Platform id 521 also gets a separate show counter, keyed adzType_521_show.
                    if (adPlatAdpaterConfig.adPlatConfig.platId == 521) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_521_show");
                    }
                }

                @Override
                public void ClickCallBack() {
                    if (adPlatAdpaterConfig.adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatAdpaterConfig.adPlatConfig.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + adPlatAdpaterConfig.adPlatConfig.platId + "_3");
                    }
                    if (config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
                        NumUtil.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_3");
                    }
                }
            });
        }
    }

    /**
     * 返回广告请求间隔是否可以满足
     *
     * @param adPlatDistribConfig //广告适配器配置对象
     * @return true 可以继续请求，false 间隔客户端没有到，不可以继续发起请求
     */
    public boolean canReqInter(DAUAdPlatDistribConfig adPlatDistribConfig) {
        // With reqInter under 1 second there is no limit, but the time is still recorded.
        int platId = adPlatDistribConfig.platId;
        double reqInter = adPlatDistribConfig.reqInter;
        if (reqInter < 1) {
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }
        // Example: reqInter 5 and last request at t=0: a check at 3000 ms returns false and keeps
        // t=0; a check at 6000 ms returns true and stores 6000.
        if (mReqTime.containsKey(platId)) {
            long lastTime = mReqTime.get(platId);
            long curTime = System.currentTimeMillis();
            DAULogger.LogDByDebug("canReqInter reqInter : " + reqInter);
            if (curTime - lastTime > reqInter * 1000) {
                mReqTime.put(platId, curTime);
                return true;
            } else {
                return false;
            }
        } else {
            // 之前还没有对此平台发起过广告请求
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }
    }

    /**
     * Only banner adapters schedule a refresh, and only when their refresh time is under 600000
     * ms; otherwise no next waterfall round is scheduled here.
     */
    private void setRequestRefreshAd(DAUAdsAdapter adapter) {
        if (adapter != null && adapter instanceof DAUBannerAdapter) {
            int refreshtime = getRefreshTime(adapter);
            DAULogger.LogDByDebug("setRequestRefreshAd refreshtime ： " + refreshtime);
            if (refreshtime < 600000) {
                requestRefreshAd(refreshtime);
            }
        }
    }

    /**
     * Reuses the current task after setDefault, so the next round starts after the delay. The bid
     * request is started even if the timer was shut down.
     */
    private void requestRefreshAd(int refreshtime) {
        if (reqTimer != null && !reqTimer.isShutdown() && task != null) {
            task.setDefault();
            reqTimer.schedule(task, refreshtime, TimeUnit.MILLISECONDS);
        }
        runRequestBid();
    }


    private void runRequestBid() {
        notifyBeforeWinner();
        // notifyBeforeWinner runs at once, while setRequestBid runs 3000 ms later on mHandler's
        // thread and only if bidding is still open.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isBidOpen()) {
                    DAULogger.LogDByDebug("runRequestBid  ");
                    setRequestBid();
                }

            }
        }, 3000);
    }

    /**
     * Callers check that the adapter is a DAUBannerAdapter before calling, because the cast would
     * fail for any other type.
     */
    private int getRefreshTime(DAUAdsAdapter adapter) {
        DAUBannerAdapter bannerAdapter = (DAUBannerAdapter) adapter;
        return bannerAdapter.getBannerRefreshTime();
    }

    /**
     * Non-banner adapters leave the previous value unchanged.
     */
    private void setRequestFailAdTime(DAUAdsAdapter adapter) {
        if (adapter != null && adapter instanceof DAUBannerAdapter) {
            bannerFailRefreshTime = ((DAUBannerAdapter) adapter).getBannerFailTime();
            DAULogger.LogDByDebug("setRequestFailAdTime bannerFailRefreshTime ： " + bannerFailRefreshTime);
        }
    }

    private void setRequestFailAd(int refreshTime) {
        // Example: a banner failure time of 20000 and a refresh time of 15000 wait 20000 ms.
        int nowRefreshTime = bannerFailRefreshTime > refreshTime ? bannerFailRefreshTime : refreshTime;
        requestRefreshAd(nowRefreshTime);
    }


    /**
     * Builds the adapter for the chosen class and config; run relies on getting a non-null
     * instance.
     */
    protected abstract DAUAdsAdapter newDAUAdsdapter(Class<?> selectClass, DAUAdPlatDistribConfig adPlatConfig);

    /**
     * Called once a round ends without an ad, and also when startRequestAd finds no adapters.
     */
    protected abstract void notifyReceiveAdFailed(String message);

}
