/*
 * Runs header bidding for one ad type and then drives the winning network adapter through load,
 * show and close. setBidConifig builds adapters from the config's bidding entries. startGitBid
 * then starts a client-side auction (C2S), and for mVungleAdapter a server-side one (S2S), both
 * through BiddingKit A/B auctions. Once every started side has finished, setBidAuctionBack merges
 * their waterfalls and picks the winner, and isBidWon compares that bid with a waterfall price.
 * Everything turns on the integer mState, the completion flags and three Handler timeouts. Calls
 * must run setBidAdListener (it creates the Handler), then setAdType and setBidConifig, before any
 * bidding.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.biddingkit.abtesting.ABAuction;
import com.facebook.biddingkit.abtesting.ABTestSegment;
import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.facebook.bidder.FacebookBid;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.utils.DAUBidConstant;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.facebook.biddingkitsample.adapters.amazon.AmazonAdapter;
import com.facebook.biddingkitsample.adapters.applovin.ApplovinAdapter;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.facebook.biddingkitsample.adapters.base.BidTokenCallback;
import com.facebook.biddingkitsample.adapters.base.BidTokenTask;
import com.facebook.biddingkitsample.adapters.chartboost.ChartboostAdapter;
import com.facebook.biddingkitsample.adapters.facebook.FacebookAdapter;
import com.facebook.biddingkitsample.adapters.hybid.HybidAdapter;
import com.facebook.biddingkitsample.adapters.inmobi.InmobiAdapter;
import com.facebook.biddingkitsample.adapters.ironsource.IronSourceAdapter;
import com.facebook.biddingkitsample.adapters.max.MaxAdapter;
import com.facebook.biddingkitsample.adapters.mintegral.MintegralAdapter;
import com.facebook.biddingkitsample.adapters.pangle.PangleAdapter;
import com.facebook.biddingkitsample.adapters.tapjoy.TapjoyAdapter;
import com.facebook.biddingkitsample.adapters.vungle.VungleAdapter;
import com.facebook.biddingkitsample.democlasses.ABTestImpl;
import com.facebook.biddingkitsample.democlasses.ABTestSegmentImpl;
import com.facebook.biddingkitsample.democlasses.WaterfallEntryImpl;
import com.facebook.biddingkitsample.democlasses.WaterfallImpl;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DAUBidController {
    /**
     * Log prefix; log() joins it with AdType so that each ad type's controller can be told apart
     * in the output.
     */
    String TAG = "DAUBidController";
    private Context ctx;
    /**
     * Adapter whose bid won the last auction. setBidWinAdapter sets it and closeBid clears it, and
     * lifecycle, root view, load and show calls go only to it.
     */
    private DAUBidAdapter mWinBidAdapter;
    /**
     * Outside listener. Adapter events come in through controllerBidAdListener and are forwarded
     * here.
     */
    private BidAdListener mBidAdListener;
    /**
     * When this equals "banner", startGitBid also allows a new auction while an ad is showing or
     * shown.
     */
    private String AdType;
    /**
     * A list because each configured Facebook platform id gets its own adapter. Every other
     * network keeps one instance that is reused across configs.
     */
    private List<FacebookAdapter> mFacebookAdapterList;
    private ApplovinAdapter mApplovinAdapter;
    private TapjoyAdapter mTapjoyAdapter;
    private ChartboostAdapter mChartboostAdapter;
    private IronSourceAdapter mIronSourceAdapter;
    private MintegralAdapter mMintegralAdapter;
    private InmobiAdapter mInmobiAdapter;
    private PangleAdapter mPangleAdapter;
    private HybidAdapter mHybidAdapter;
    private MaxAdapter mMaxAdapter;
    private AmazonAdapter mAmazonAdapter;
    private VungleAdapter mVungleAdapter;
    /**
     * Set only by setBidConifig and never reset there. They decide which auction sides gitBid
     * starts and which sides setBidAuctionBack waits for.
     */
    private boolean hasC2S, hasS2S;
    /**
     * Per-round completion flags. Each side's completion handler calls setBidAuctionBack only when
     * the other side is absent or already complete.
     */
    private boolean isC2SComplete, isS2SComplete;

    /**
     * Start time of the current round, used for elapsed-time logs and for the S2S time budget;
     * onAdRequest resets it to time the ad load.
     */
    private long mTime;
    /**
     * Created in setBidAdListener with the calling thread's Looper. All timeouts and the token
     * retry are posted on it.
     */
    private Handler mHandler;
    /**
     * Counts the above-floor bids during one merge in setBidAuctionBack; only the first (count ==
     * 1) sets the winning price.
     */
    private int count;

    /**
     * One reused map with keys winPrice, losePrice and losePlat. Each price decision overwrites
     * it, and the same instance goes to callers and to the winning adapter.
     */
    HashMap<String, String> mWinPriceMap = new HashMap<>();

    /**
     * C2S auction state. The A/B test has a test segment that holds every bidder and a control
     * segment that only ever gets a null bidder.
     */
    private ABAuction mC2SABAuction;
    private WaterfallImpl mC2SWaterfall;
    private ABTestImpl mC2SAbTest;
    private ABTestSegment mC2STestA;
    private ABTestSegment mC2SControl;
    private Waterfall mC2SKitWaterFall;

    /**
     * S2S auction state, built the same way as C2S but holding only the mVungleAdapter bidder.
     */
    private ABAuction mS2SABAuction;
    private WaterfallImpl mS2SWaterfall;
    private ABTestImpl mS2SAbTest;
    private ABTestSegment mS2STestA;
    private ABTestSegment mS2SControl;
    private Waterfall mS2SKitWaterFall;

    /**
     * Bid tokens. They stay null until their callbacks fire, and while a needed one is null,
     * startGitBid delays the round by 5000 ms.
     */
    private String mApplovinBidToken;
    private String mFacebookBidToken;
    private String mTapjoyBidToken;

    /**
     * Error messages recognised by getPriceError; any other message maps to "0".
     */
    private static String NO_BID = "nobid";
    private static String INVAILID_REQUEST = "invalidrequest";
    private static String TIME_OUT = "timeout";
    private static String UNKNOWN_ERROR = "unknownerror";

    /**
     * Ad config. Its bidTimeOut is multiplied by 1000 to give Handler milliseconds for both the
     * bid timeout and the S2S prepare timeout.
     */
    private DAUAdzBaseConfig config;
    /**
     * Merged waterfall entry of the winning bid. It is null when no bid beat the floor, and
     * loadBid then does nothing.
     */
    private WaterfallEntry mSuccessBid;
    /**
     * Winning price in the bid's own scaled units; setBidAuctionBack sets it to -1 before choosing
     * a winner.
     */
    private double bidWonPrice;
    /**
     * Set when the S2S prepare step ran past its timeout, so a late onPrepareSuccess is ignored.
     */
    private boolean isPrepareTimeOut;
    /**
     * True only after setBidConifig received at least one bidding entry. Most public methods do
     * nothing or report "not ready" while it is false.
     */
    private boolean isBidOpen = false;

    /**
     * A waterfall price whose display-winner notice is deferred when isAdxAuction is true. 0 means
     * nothing is pending.
     */
    private double beforeWinPrice = 0;

    /**
     * mState normally moves -1 (start) → 0 (getting bids) → 2 (bid won auction) → 3 or 4 (price
     * won or lost against the waterfall) → 5 (loading) → 6 or 7 → 8 (showing) → 9 (shown) → 10
     * (closed). From 0 it can also go to 1 (bid timeout).
     */
    private static int STATE_START_BID = -1;
    private static int STATE_GET_BID = 0;
    private static int STATE_GET_BID_TIMEOUT = 1;
    private static int STATE_SUCCESS_BID = 2;
    private static int STATE_SUCCESS_PRICE = 3;
    private static int STATE_FAILE_PRICE = 4;

    private static int STATE_LOAD_BID = 5;
    private static int STATE_LOAD_BID_SUCCESS = 6;
    private static int STATE_LOAD_BID_FAILE = 7;
    private static int STATE_SHOW_BID = 8;
    private static int STATE_SHOW_BID_SUCCESS = 9;
    private static int STATE_BID_CLOSE = 10;
    private int mState = STATE_START_BID;

    /**
     * Receives the Applovin and Facebook tokens that BidTokenTask fetches asynchronously. Until it
     * fires, both fields stay null.
     */
    BidTokenCallback mBidTokenCallback = new BidTokenCallback() {
        @Override
        public void onBidTokenReady(String applovinToken, String facebookToken) {
            log(" onBidTokenReady ");
            mApplovinBidToken = applovinToken;
            mFacebookBidToken = facebookToken;
        }
    };


    /**
     * Token fetching and A/B test setup start right away, but no auction runs until startGitBid.
     */
    public DAUBidController(Context ctx) {
        this.ctx = ctx;
        init();
    }

    private void init() {
        // The token task runs in the background, so tokens can still be null when the first
        // startGitBid arrives.
        BidTokenTask bidTokenTask = new BidTokenTask(ctx, mBidTokenCallback);
        bidTokenTask.execute(true, true);
        createC2SAbTest();
        createC2SWaterfallEntries();
        createS2SAbTest();
        createS2SWaterfallEntries();
        // Debug mode is turned on for BiddingKit every time a controller is built.
        BiddingKit.init(ctx);
        BiddingKit.setDebugBuild(true);
    }

    /**
     * The test segment is made current, so auctions run with the bidders added to mC2STestA; the
     * control segment only exists to complete the A/B test.
     */
    private void createC2SAbTest() {
        mC2SAbTest = new ABTestImpl();
        mC2STestA = new ABTestSegmentImpl("c2stest");
        mC2SControl = new ABTestSegmentImpl("c2scontrol");
        mC2SAbTest.addSegment(mC2STestA);
        mC2SAbTest.addSegment(mC2SControl);
        mC2SAbTest.setCurrent(mC2STestA);
    }

    /**
     * This empty waterfall is passed as the starting waterfall of every C2S auction.
     */
    private void createC2SWaterfallEntries() {
        mC2SWaterfall = new WaterfallImpl();
    }

    private void createS2SAbTest() {
        mS2SAbTest = new ABTestImpl();
        mS2STestA = new ABTestSegmentImpl("s2stest");
        mS2SControl = new ABTestSegmentImpl("s2scontrol");
        mS2SAbTest.addSegment(mS2STestA);
        mS2SAbTest.addSegment(mS2SControl);
        mS2SAbTest.setCurrent(mS2STestA);
    }

    private void createS2SWaterfallEntries() {
        mS2SWaterfall = new WaterfallImpl();
    }

    /**
     * Only the winning adapter receives lifecycle calls; before a win, or after closeBid, this
     * does nothing.
     */
    public void onResume() {
        if (mWinBidAdapter != null) {
            mWinBidAdapter.onResume();
        }
    }

    public void onPause() {
        if (mWinBidAdapter != null) {
            mWinBidAdapter.onPause();
        }
    }

    /**
     * Must come before startGitBid, because mHandler is created only here and every timeout uses
     * it.
     */
    public void setBidAdListener(BidAdListener bidAdListener) {
        mBidAdListener = bidAdListener;
        mHandler = new Handler();
    }

    public void setAdType(String type){
        AdType = type;
    }

    /**
     * A null config leaves the stored config unchanged and turns bidding off. Calling this again
     * adds or reconfigures adapters, but hasC2S and hasS2S are never cleared back to false.
     */
    public void setBidConifig(DAUAdzBaseConfig conifig) {
        List<DAUBiddingConfig> bidconfigs = null;
        if (conifig != null) {
            this.config = conifig;
            bidconfigs = conifig.bidPlatVirIds;
        }
        log(" setConifig bidconfigs : " + bidconfigs);
        if (bidconfigs == null || bidconfigs.size() <= 0) {
            isBidOpen = false;
        } else {
            // This local count shadows the field count, which stays untouched here.
            for (int count = 0; count < bidconfigs.size(); count++) {
                createAdapters(bidconfigs.get(count));
            }
            isBidOpen = true;
        }
        if(!isBidOpen) {
            return;
        }
        // The empty branch is taken when no C2S adapter is usable. Any Facebook adapter counts no
        // matter what its isCheck returns; every other adapter counts only if isCheck is true.
        if ((mFacebookAdapterList == null
                || mFacebookAdapterList.size() <= 0)
                && (mApplovinAdapter == null || !mApplovinAdapter.isCheck())
                && (mTapjoyAdapter == null || !mTapjoyAdapter.isCheck())
                && (mChartboostAdapter == null || !mChartboostAdapter.isCheck())
                && (mIronSourceAdapter == null || !mIronSourceAdapter.isCheck())
                && (mMintegralAdapter == null || !mMintegralAdapter.isCheck())
                && (mPangleAdapter == null || !mPangleAdapter.isCheck())
                && (mInmobiAdapter == null || !mInmobiAdapter.isCheck())
                && (mHybidAdapter == null || !mHybidAdapter.isCheck())
                && (mMaxAdapter == null || !mMaxAdapter.isCheck())
                && (mAmazonAdapter == null || !mAmazonAdapter.isCheck())) {
        } else {
            hasC2S = true;
        }
        // mVungleAdapter is the only S2S source, so hasS2S follows its isCheck.
        if (mVungleAdapter == null 
                || !mVungleAdapter.isCheck()) {
        } else {
            hasS2S = true;
        }
    }


    public boolean isBidOpen() {
        return isBidOpen;
    }

    /**
     * Picks an adapter by platformId and hands it both the whole config and this entry. Every
     * Facebook match adds a new adapter. Other networks are created once, so a repeated id
     * reconfigures the same instance and the last entry wins. An id that matches no branch is
     * ignored.
     */
    private void createAdapters(DAUBiddingConfig config) {
        // Facebook ids may also carry a two-digit suffix (e.g. 73701)
        if (config.platformId == FacebookAdapter.ADPLAT_ID || (config.platformId / 100) == FacebookAdapter.ADPLAT_ID
                || config.platformId == FacebookAdapter.ADPLAT_ID2 || (config.platformId / 100) == FacebookAdapter.ADPLAT_ID2) {
            if (mFacebookAdapterList == null) {
                mFacebookAdapterList = new ArrayList<>();
            }
            FacebookAdapter facebookAdapter = new FacebookAdapter(ctx, config.platformId);
            facebookAdapter.setConfig(this.config, config);
            facebookAdapter.setAdListener(controllerBidAdListener);
            mFacebookAdapterList.add(facebookAdapter);
        } else if (config.platformId == ChartboostAdapter.ADPLAT_ID) {
            if (mChartboostAdapter == null) {
                mChartboostAdapter = new ChartboostAdapter(ctx);
            }
            mChartboostAdapter.setConfig(this.config, config);
            mChartboostAdapter.setAdListener(controllerBidAdListener);
        } else if (config.platformId == TapjoyAdapter.ADPLAT_ID) {
            if (mTapjoyAdapter == null) {
                mTapjoyAdapter = new TapjoyAdapter(ctx);
            }
            mTapjoyAdapter.setConfig(this.config, config);
            mTapjoyAdapter.setAdListener(controllerBidAdListener);
            // The connect listener is what supplies mTapjoyBidToken; without a successful connect,
            // the token stays null.
            mTapjoyAdapter.setConectListener(mTJConnectListener);
        } else if (config.platformId == ApplovinAdapter.ADPLAT_ID) {
            if (mApplovinAdapter == null) {
                mApplovinAdapter = new ApplovinAdapter(ctx);
            }
            mApplovinAdapter.setConfig(this.config, config);
            mApplovinAdapter.setAdListener(controllerBidAdListener);
        }else if(config.platformId == IronSourceAdapter.ADPLAT_ID){
            if(mIronSourceAdapter == null){
                mIronSourceAdapter = new IronSourceAdapter(ctx);
            }
            mIronSourceAdapter.setConfig(this.config, config);
            mIronSourceAdapter.setAdListener(controllerBidAdListener);
        }else if(config.platformId == MintegralAdapter.ADPLAT_ID){
            if(mMintegralAdapter == null){
                mMintegralAdapter = new MintegralAdapter(ctx);
            }
            mMintegralAdapter.setConfig(this.config, config);
            mMintegralAdapter.setAdListener(controllerBidAdListener);
        }else if(config.platformId == PangleAdapter.ADPLAT_ID){
            if(mPangleAdapter == null){
                mPangleAdapter = new PangleAdapter(ctx);
            }
            mPangleAdapter.setConfig(this.config, config);
            mPangleAdapter.setAdListener(controllerBidAdListener);
        }else if(config.platformId == InmobiAdapter.ADPLAT_ID){
            if(mInmobiAdapter == null){
                mInmobiAdapter = new InmobiAdapter(ctx);
            }
            mInmobiAdapter.setConfig(this.config, config);
            mInmobiAdapter.setAdListener(controllerBidAdListener);
        }else if(config.platformId == HybidAdapter.ADPLAT_ID){
            if(mHybidAdapter == null){
                mHybidAdapter = new HybidAdapter(ctx);
            }
            mHybidAdapter.setConfig(this.config, config);
            mHybidAdapter.setAdListener(controllerBidAdListener);
        }else if(config.platformId == MaxAdapter.ADPLAT_ID){
            if(mMaxAdapter == null){
                // The only adapter besides the Facebook ones that is built with the platform id.
                mMaxAdapter = new MaxAdapter(ctx,config.platformId);
            }
            mMaxAdapter.setConfig(this.config, config);
            mMaxAdapter.setAdListener(controllerBidAdListener);
        }else if(config.platformId == VungleAdapter.ADPLAT_ID){
            if(mVungleAdapter == null){
                mVungleAdapter = new VungleAdapter(ctx);
            }
            mVungleAdapter.setConfig(this.config, config);
            mVungleAdapter.setAdListener(controllerBidAdListener);
        }else if(config.platformId == AmazonAdapter.ADPLAT_ID){
            if(mAmazonAdapter == null){
                mAmazonAdapter = new AmazonAdapter(ctx);
            }
            mAmazonAdapter.setConfig(this.config, config);
            mAmazonAdapter.setAdListener(controllerBidAdListener);
        }
    }

    /**
     * On success, reads the user token into mTapjoyBidToken. On failure it only logs, so the token
     * stays null and startGitBid keeps taking the delayed path.
     */
    TJConnectListener mTJConnectListener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
            log("Tapjoy connect success");
            mTapjoyBidToken = Tapjoy.getUserToken();
        }

        @Override
        public void onConnectFailure() {
            log(" onConnectFailure ");
        }
    };


    /**
     * Fires when the S2S prepare step has not succeeded within bidTimeOut. It marks S2S complete
     * with no waterfall, so the C2S result alone decides the round.
     */
    private Runnable AuctionPrepareTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("AuctionPrepareTimeOutRunable timeOut true ");
            isPrepareTimeOut = true;
            mS2SKitWaterFall = null;
            isS2SComplete = true;
            // If C2S is still running, nothing happens here; the C2S handler will call
            // setBidAuctionBack later because isS2SComplete is now true.
            if (!hasC2S || hasC2S && isC2SComplete) {
                setBidAuctionBack();
                log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
            }
        }
    };

    /**
     * Moves only the state to timeout and leaves running auctions alone. isBidWon then reports a
     * loss with zero prices, and startGitBid allows a new round. A later auction result can still
     * move mState to STATE_SUCCESS_BID through setBidWinAdapter.
     */
    private Runnable getBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("getBidTimeOutRunable timeOut true ");
            mState = STATE_GET_BID_TIMEOUT;
        }
    };
    /**
     * Armed by onAdRequest. If no load result arrives within 60 seconds, the load is marked
     * failed, the adapter gets setLoadBack and the outside listener hears onAdLoadFailed.
     */
    private Runnable loadBidTimeOutRunable = new Runnable() {
        @Override
        public void run() {
            log("loadBidTimeOutRunable timeOut true ");
            mState = STATE_LOAD_BID_FAILE;
            if (mWinBidAdapter != null) {
                mWinBidAdapter.setLoadBack();
            }
            if(mBidAdListener != null){
                mBidAdListener.onAdLoadFailed();
            }
        }
    };

    /**
     * Reports the waterfall price that isBidWon deferred for an isAdxAuction round, then clears it
     * so that it is reported only once.
     */
    public void notifyBeforeWinner() {
        if (!isBidOpen) {
            log(" notifyBeforeWinner isBidOpen false ");
        } else {
            log(" notifyBeforeWinner beforeWinPrice " + beforeWinPrice);
            if (beforeWinPrice != 0.0) {
                notifyDisplayWinner(beforeWinPrice);
                beforeWinPrice = 0;
            }
        }
    }

    /**
     * Starts a round only from the states listed below. A round already in STATE_GET_BID is
     * refused, so repeated calls neither overlap nor queue.
     */
    public void startGitBid() {
        if (!isBidOpen) {
            log(" startGitBid isBidOpen false ");
            return;
        }
        log(" startGitBid mState " + mState);
        boolean canRequest = mState == STATE_START_BID 
                            || mState == STATE_GET_BID_TIMEOUT
                            || mState == STATE_FAILE_PRICE
                            || mState == STATE_LOAD_BID_FAILE
                            || mState == STATE_BID_CLOSE;
        // Banners also refresh from the show states; other ad types must first close or fail.
        if(TextUtils.equals(AdType,"banner")){
            canRequest = canRequest || mState == STATE_SHOW_BID || mState == STATE_SHOW_BID_SUCCESS;
        }
        log(" startGitBid canRequest " + canRequest);

        if (canRequest) {
            // bid tokens not ready yet: retry later
            if (mFacebookAdapterList != null && mFacebookAdapterList.size() > 0 && mFacebookBidToken == null
                    || mTapjoyAdapter != null && mTapjoyBidToken == null ||
                    mApplovinAdapter != null && mApplovinBidToken == null) {
                log(" startGitBid delay ");
                // Setting STATE_GET_BID during the 5000 ms wait blocks more calls. After the wait,
                // gitBid runs whether or not the tokens arrived.
                mState = STATE_GET_BID;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gitBid();
                    }
                },5000);
            } else {
                gitBid();
            }
        }
    }
    
    /**
     * The overall bid timeout and mTime start before either side. S2S starts first so its prepare
     * step overlaps the C2S auction, and the listener hears onAdBidAuction once both sides are
     * launched.
     */
    private void gitBid(){
        mState = STATE_GET_BID;
        startBidTimeOut();
        mTime = System.currentTimeMillis();
        if(hasS2S){
            startBidS2S();
        }
        if (hasC2S) {
            startBidC2S();
        }
        if(mBidAdListener != null){
            mBidAdListener.onAdBidAuction();
        }
    }


    /**
     * Clears the last C2S result and completion flag, then builds a new auction, so bidders pick
     * up the current tokens and isCheck values.
     */
    private void startBidC2S() {
        mC2SKitWaterFall = null;
        isC2SComplete = false;
        mC2SABAuction = getC2SAuctionBuilder();
        AuctionListener c2sAuctionListener = new AuctionListener() {
            @Override
            public void onAuctionCompleted(Waterfall waterFall) {
                log("BidC2S Auction Completed");
                mC2SKitWaterFall = waterFall;
                isC2SComplete = true;
                // Parsed as !hasS2S || (hasS2S && isS2SComplete): the merge waits for S2S only
                // when this round has an S2S side.
                if (!hasS2S || hasS2S && isS2SComplete) {
                    setBidAuctionBack();
                    log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                }
            }
        };
        mC2SABAuction.startABAuction(mC2SWaterfall, c2sAuctionListener);
    }

    /**
     * The prepare timeout is armed before prepareAuction, so the S2S side completes even if
     * prepare never succeeds. If mVungleAdapter is not usable at this point, nothing starts and
     * isS2SComplete stays false.
     */
    private void startBidS2S() {
        mS2SKitWaterFall = null;
        isS2SComplete = false;
        if(mVungleAdapter != null 
                && mVungleAdapter.isCheck()){
            startAuctionPrepareTimeOut();
            mVungleAdapter.prepareAuction(vungleAuctionPrepareListener);
        }
    }

    /**
     * Runs the S2S auction once the adapter has prepared. A result that arrives after
     * AuctionPrepareTimeOutRunable has fired is dropped, because that runnable already closed the
     * S2S side.
     */
    VungleAdapter.AuctionPrepareListener vungleAuctionPrepareListener = new VungleAdapter.AuctionPrepareListener() {
        @Override
        public void onPrepareSuccess() {
            log("mVungleAdapter onPrepareSuccess");
            if (isPrepareTimeOut) {
                log("mVungleAdapter isPrepareTimeOut true");
                return;
            }
            // Cancelling first stops the timeout runnable from marking S2S complete while the
            // remote auction is still running.
            cancelAuctionPrepareTimeOut();
            long prepareTime = System.currentTimeMillis() - mTime;
            log("mVungleAdapter prepare Complete time: " +  prepareTime);

            mS2SABAuction = getS2SAuctionBuilder();
            AuctionListener s2sAuctionListener = new AuctionListener() {
                @Override
                public void onAuctionCompleted(Waterfall waterFall) {
                    log("BidS2S Auction Completed");
                    mS2SKitWaterFall = waterFall;
                    isS2SComplete = true;
                    if (!hasC2S || hasC2S && isC2SComplete) {
                        setBidAuctionBack();
                        log("Auction Completed time : " + (System.currentTimeMillis() - mTime) / 1000);
                    }
                }
            };
            // remaining time of the overall bid timeout
            long bidTimeOut = (long)config.bidTimeOut * 1000;
            // For example, bidTimeOut 3 gives 3000 ms; if prepare took 800 ms, the remote auction
            // gets 2200 ms.
            long auctionTimeOut = bidTimeOut - prepareTime;
            log("mVungleAdapter auctionTimeOut time: " + auctionTimeOut);
            // Starts the remote auction at the root URL from the DAUBidConstant singleton, using
            // the S2S A/B test's starting waterfall and the time budget left over.
            mS2SABAuction.startRemoteABAuction(DAUBidConstant.getInstance().getBidRootUrl(),mS2SWaterfall, s2sAuctionListener,auctionTimeOut);
        }
    };


    /**
     * Resets isPrepareTimeOut each round and uses the same length as the overall bid timeout, both
     * counted from almost the same moment in gitBid.
     */
    private void startAuctionPrepareTimeOut() {
        isPrepareTimeOut = false;
        int timeOut = (int)config.bidTimeOut * 1000;
        log("startAuctionPrepareTimeOut timeOut : " + timeOut);
        mHandler.postDelayed(AuctionPrepareTimeOutRunable, timeOut);
    }
    private void cancelAuctionPrepareTimeOut() {
        mHandler.removeCallbacks(AuctionPrepareTimeOutRunable);
    }

    /**
     * Builds a new A/B auction for each round. Every configured adapter adds a bidder to the test
     * segment, and that bidder is null when the adapter's isCheck is false. reportBidPriceRequest
     * runs only for usable adapters, and for token-based networks only when the token is present.
     */
    private ABAuction getC2SAuctionBuilder() {
        ABAuction.Builder c2sABAuctionBuilder = new ABAuction.Builder(mC2SAbTest);
        if (mFacebookAdapterList != null && mFacebookAdapterList.size() > 0) {
            for (FacebookAdapter facebookAdapter : mFacebookAdapterList) {
                Bidder facebookBidder = null;
                log(" get Bid fb ");
                if (facebookAdapter.isCheck()) {
                    facebookBidder = facebookAdapter.createAuctionBidder(mFacebookBidToken);
                }
                c2sABAuctionBuilder.addBidder(mC2STestA, facebookBidder);
                if (mFacebookBidToken != null && facebookAdapter.isCheck()) {
                    facebookAdapter.reportBidPriceRequest();
                }
            }
        }
        if (mApplovinAdapter != null) {
            Bidder applovinBidder = null;
            log(" get Bid applovin ");
            if (mApplovinAdapter.isCheck()) {
                applovinBidder = mApplovinAdapter.createAuctionBidder(mApplovinBidToken, ctx);
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, applovinBidder);
            if (mApplovinBidToken != null && mApplovinAdapter.isCheck()) {
                mApplovinAdapter.reportBidPriceRequest();
            }
        }
        if (mTapjoyAdapter != null) {
            Bidder tapjoyBidder = null;
            log(" get Bid tapjoy ");
            if (mTapjoyAdapter.isCheck()) {
                tapjoyBidder = mTapjoyAdapter.createAuctionBidder(mTapjoyBidToken);
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, tapjoyBidder);
            if (mTapjoyBidToken != null && mTapjoyAdapter.isCheck()) {
                mTapjoyAdapter.reportBidPriceRequest();
            }
        }
        if (mChartboostAdapter != null) {
            Bidder chartboostBidder = null;
            log(" get Bid chartboost ");
            if (mChartboostAdapter.isCheck()) {
                chartboostBidder = mChartboostAdapter.createAuctionBidder();
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, chartboostBidder);
            if (mChartboostAdapter.isCheck()) {
                mChartboostAdapter.reportBidPriceRequest();
            }
        }
        if (mIronSourceAdapter != null) {
            Bidder ironSourceBidder = null;
            log(" get Bid ironsource ");
            if (mIronSourceAdapter.isCheck()) {
                ironSourceBidder = mIronSourceAdapter.createAuctionBidder(false);
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, ironSourceBidder);
            if (mIronSourceAdapter.isCheck()) {
                mIronSourceAdapter.reportBidPriceRequest();
            }
        }
        if (mMintegralAdapter != null) {
            Bidder mintegralBidder = null;
            log(" get Bid mintegral ");
            if (mMintegralAdapter.isCheck()) {
                mintegralBidder = mMintegralAdapter.createAuctionBidder();
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, mintegralBidder);
            if (mMintegralAdapter.isCheck()) {
                mMintegralAdapter.reportBidPriceRequest();
            }
        }
        if (mPangleAdapter != null) {
            Bidder pangleBidder = null;
            log(" get Bid pangle ");
            if (mPangleAdapter.isCheck()) {
                pangleBidder = mPangleAdapter.createAuctionBidder();
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, pangleBidder);
            if (mPangleAdapter.isCheck()) {
                mPangleAdapter.reportBidPriceRequest();
            }
        }
        if (mInmobiAdapter != null) {
            Bidder inmobiBidder = null;
            log(" get Bid inmobi ");
            if (mInmobiAdapter.isCheck()) {
                inmobiBidder = mInmobiAdapter.createAuctionBidder();
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, inmobiBidder);
            if (mInmobiAdapter.isCheck()) {
                mInmobiAdapter.reportBidPriceRequest();
            }
        }
        if (mHybidAdapter != null) {
            Bidder hybidBidder = null;
            log(" get Bid hybid ");
            if (mHybidAdapter.isCheck()) {
                hybidBidder = mHybidAdapter.createAuctionBidder();
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, hybidBidder);
            if (mHybidAdapter.isCheck()) {
                mHybidAdapter.reportBidPriceRequest();
            }
        }
        if (mMaxAdapter != null) {
            Bidder maxBidder = null;
            log(" get Bid max ");
            if (mMaxAdapter.isCheck()) {
                maxBidder = mMaxAdapter.createAuctionBidder();
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, maxBidder);
            if (mMaxAdapter.isCheck()) {
                mMaxAdapter.reportBidPriceRequest();
            }
        }
        if (mAmazonAdapter != null) {
            Bidder amazonBidder = null;
            log(" get Bid amazon ");
            if (mAmazonAdapter.isCheck()) {
                amazonBidder = mAmazonAdapter.createAuctionBidder();
            }
            c2sABAuctionBuilder.addBidder(mC2STestA, amazonBidder);
            if (mAmazonAdapter.isCheck()) {
                mAmazonAdapter.reportBidPriceRequest();
            }
        }
        // The control segment gets only a null bidder.
        c2sABAuctionBuilder.addBidder(mC2SControl, null);
        return c2sABAuctionBuilder.build();
    }

    /**
     * Same pattern as the C2S builder, limited to mVungleAdapter.
     */
    private ABAuction getS2SAuctionBuilder() {
        ABAuction.Builder s2sABAuctionBuilder = new ABAuction.Builder(mS2SAbTest);
        if (mVungleAdapter != null) {
            Bidder vungleBidder = null;
            log(" get Bid vungle ");
            if (mVungleAdapter.isCheck()) {
                vungleBidder = mVungleAdapter.createAuctionBidder();
            }
            s2sABAuctionBuilder.addBidder(mS2STestA, vungleBidder);
            if (mVungleAdapter != null && mVungleAdapter.isCheck()) {
                mVungleAdapter.reportBidPriceRequest();
            }
        }
        s2sABAuctionBuilder.addBidder(mS2SControl, null);
        return s2sABAuctionBuilder.build();
    }

    /**
     * Merges the C2S entries, then the S2S entries, into a new WaterfallImpl and reports each
     * entry's outcome to its adapter. The first above-floor bid, in the merged waterfall's
     * iteration order, wins. With no winner, the timeout is not cancelled, so mState stays
     * STATE_GET_BID until getBidTimeOutRunable fires.
     */
    private void setBidAuctionBack() {
        log(" setBidAuctionBack ");
        count = 0;
        bidWonPrice = -1;
        mSuccessBid = null;
        DAUBidAdapter bidAdapter = null;
        WaterfallImpl kitWaterFall = new WaterfallImpl();
        // A side's result is merged only if it is a WaterfallImpl; a null result, such as S2S
        // after a prepare timeout, adds nothing.
        if (mC2SKitWaterFall != null && mC2SKitWaterFall instanceof WaterfallImpl) {
            Iterator<WaterfallEntry> itr = mC2SKitWaterFall.entries().iterator();
            while (itr.hasNext()) {
                WaterfallEntry entry = itr.next();
                kitWaterFall.insert(entry);
            }
        }
        if (mS2SKitWaterFall != null && mS2SKitWaterFall instanceof WaterfallImpl) {
            Iterator<WaterfallEntry> itr = mS2SKitWaterFall.entries().iterator();
            while (itr.hasNext()) {
                WaterfallEntry entry = itr.next();
                kitWaterFall.insert(entry);
            }
        }
        Iterator<WaterfallEntry> itr = kitWaterFall.entries().iterator();

        while (itr.hasNext()) {
            WaterfallEntry entry = itr.next();
            Bid bid = entry.getBid();
            String priceError = entry.getErrorMsg();
            DAUBidAdapter entryAdapter = getBidAdapter(entry);
            if (entryAdapter != null) {
                // An entry counts as failed when it has no bid or carries any error message; the
                // message is turned into a numeric code before it is reported.
                if (bid == null || !TextUtils.isEmpty(priceError)) {
                    log(" reportBidPriceRequestFail priceError : " + priceError);
                    entryAdapter.reportBidPriceRequestFail(getPriceError(priceError));
                } else {
                    log(" reportBidPriceRequestSuccess : ");
                    entryAdapter.reportBidPriceRequestSuccess();
                    log("getCurrency : " + bid.getCurrency());
                    log("getPlacementId : " + bid.getPlacementId());
                    log("getPrice : " + bid.getPrice());
                    log("bidPrice invalid : " + bid.isHigherFloorPirce());
                    // the first bid above the floor wins
                    if (bid.isHigherFloorPirce()) {
                        count++;
                        if (count == 1) {
                            bidWonPrice = bid.getPrice();
                            if(mSuccessBid == null){
                                mSuccessBid = entry;
                            }
                            // count == 1 already restricts this to the first above-floor entry, so
                            // the winner is never replaced.
                            if(bidAdapter == null){
                                bidAdapter = entryAdapter;
                            }
                        }
                    }
                }
            } else {
                log(" get adapter form entryName fail ");
            }
        }

        log("bidWonPrice: " + bidWonPrice);
        if(bidAdapter != null){
            setBidWinAdapter(bidAdapter);
        }
        // onAdBidPrice(0) tells the listener no bid won; a winner gets its platform id through
        // setBidWinAdapter instead.
        if(mSuccessBid == null){
            if (mBidAdListener != null) {
                mBidAdListener.onAdBidPrice(0);
            }
        }

    }

    /**
     * Finds the adapter that produced an entry by its bidder name. Facebook entries are matched on
     * the platform id carried in the bid, because several Facebook adapters may exist. Unknown
     * names, and Facebook entries without a bid, give null.
     */
    private DAUBidAdapter getBidAdapter(WaterfallEntry itr) {
        String entryName = itr.getEntryName();
        log(" getBidAdapter entryName : " + entryName);
        DAUBidAdapter bidAdapter = null;
        if ("FACEBOOK_BIDDER".equals(entryName) || "FACEBOOK_NATIVE_BANNER_BIDDER".equals(entryName)) {
            // The cast assumes that these two entry names always carry a FacebookBid.
            FacebookBid bid = (FacebookBid) itr.getBid();
            if (bid == null) {
                return null;
            }
            int platId = bid.getDbtPlatformId();
            log(" getBidAdapter facebookBid platformId : " + platId);
            // Goes through the Facebook adapters created by createAdapters and stops at the first
            // whose platform id matches the bid's.
            Iterator<FacebookAdapter> fitr = mFacebookAdapterList.iterator();
            while (fitr.hasNext()) {
                FacebookAdapter facebookAdapter = fitr.next();
                if (facebookAdapter.getAdPlatId() == platId) {
                    bidAdapter = facebookAdapter;
                    return bidAdapter;
                }
            }
        } else if ("APPLOVIN_BIDDER".equals(entryName)) {
            bidAdapter = mApplovinAdapter;
        } else if ("TAPJOY_BIDDER".equals(entryName)) {
            bidAdapter = mTapjoyAdapter;
        } else if ("CHARTBOOST_BIDDER".equals(entryName)) {
            bidAdapter = mChartboostAdapter;
        } else if ("IRONSOURCE_BIDDER".equals(entryName)) {
            bidAdapter = mIronSourceAdapter;
        } else if ("MINTEGRAL_BIDDER".equals(entryName)) {
            bidAdapter = mMintegralAdapter;
        } else if ("PANGLE_BIDDER".equals(entryName)) {
            bidAdapter = mPangleAdapter;
        } else if ("INMOBI_BIDDER".equals(entryName)) {
            bidAdapter = mInmobiAdapter;
        }else if ("HYBID_BIDDER".equals(entryName)) {
            bidAdapter = mHybidAdapter;
        }else if ("MAX_BIDDER".equals(entryName)) {
            bidAdapter = mMaxAdapter;
        }else if ("AMAZON_BIDDER".equals(entryName)) {
            bidAdapter = mAmazonAdapter;
        }else if ("VUNGLE_BIDDER".equals(entryName)) {
            bidAdapter = mVungleAdapter;
        }
        return bidAdapter;
    }

    /**
     * Maps an auction error message to a numeric string code. For example, "timeout" gives "1" and
     * "nobid" gives "2". null or any unrecognised message gives "0", because TextUtils.equals
     * accepts null.
     */
    private String getPriceError(String priceError) {
        String ssppriceError = String.valueOf(0);
        if (TextUtils.equals(priceError, TIME_OUT)) {
            ssppriceError = String.valueOf(1);
        } else if (TextUtils.equals(priceError, NO_BID)) {
            ssppriceError = String.valueOf(2);
        } else if (TextUtils.equals(priceError, INVAILID_REQUEST)) {
            ssppriceError = String.valueOf(3);
        }else if (TextUtils.equals(priceError, UNKNOWN_ERROR)) {
            ssppriceError = String.valueOf(9);
        }
        return ssppriceError;
    }

    /**
     * The winner report goes out before the adapter is stored. The bid timeout is cancelled so it
     * can no longer turn this win into STATE_GET_BID_TIMEOUT.
     */
    private void setBidWinAdapter(DAUBidAdapter mWinBidAdapter) {
        mWinBidAdapter.reportBidPriceHeigh();
        this.mWinBidAdapter = mWinBidAdapter;
        log(" setWinAdapter bidAdapter : " + this.mWinBidAdapter);
        cancelTimeOut();
        mState = STATE_SUCCESS_BID;
        if (mBidAdListener != null) {
            mBidAdListener.onAdBidPrice(mWinBidAdapter.getAdPlatId());
        }
    }


    /**
     * For example, bidTimeOut 3 gives a delay of 3000 ms.
     */
    private void startBidTimeOut() {
        int timeOut = (int)config.bidTimeOut * 1000;
        log("startBidTimeOut timeOut : " + timeOut);
        mHandler.postDelayed(getBidTimeOutRunable, timeOut);
    }

    private void cancelTimeOut() {
        mHandler.removeCallbacks(getBidTimeOutRunable);

    }

    /**
     * Returns true while bidding is off, or in any state where no usable winning bid is ready to
     * load or use yet.
     */
    public boolean isNotReady() {
        if(!isBidOpen){
            return true;
        }
        return mState == STATE_GET_BID 
                || mState == STATE_GET_BID_TIMEOUT 
                || mState == STATE_SUCCESS_BID 
                || mState == STATE_FAILE_PRICE 
                || mState == STATE_LOAD_BID_FAILE 
                || mState == STATE_BID_CLOSE;
    }

    /**
     * True only between an auction win and the price comparison in isBidWon.
     */
    public boolean isSuccessBid() {
        if(mState == STATE_SUCCESS_BID ){
            return true;
        }
        return false;
    }

    public boolean isBidWonFailed() {
        return mState == STATE_FAILE_PRICE;
    }

    /**
     * Compares the bid against a waterfall price. The bid wins on a tie, because the test is <=.
     * In the timeout state, or with no winning bid, it returns false. Any other state also returns
     * false and leaves the map unchanged.
     */
    public boolean isBidWon(double waterfallPrice,int ecpmPlacementId,boolean isAdxAuction) {
        // A timed-out round fills the map with zero prices and platform -1.
        if (mState == STATE_GET_BID_TIMEOUT) {
            log(" isBidWon bid time out : ");
            mWinPriceMap.put("winPrice", String.valueOf(0));
            mWinPriceMap.put("losePrice", String.valueOf(0));
            mWinPriceMap.put("losePlat", String.valueOf(-1));
            return false;
        } else if (mState == STATE_SUCCESS_BID || mState == STATE_FAILE_PRICE) {
            // With no config or no winning entry, the bid is treated as lost.
            if (config == null || mSuccessBid == null) {
                mState = STATE_FAILE_PRICE;
                return false;
            } else {
                // bid prices are scaled by 100000
                double testWonPrice = (double)bidWonPrice / 100000d;

                log(" isWaterfallWon waterfallPrice : " + waterfallPrice);
                log(" isWaterfallWon testWonPrice : " + testWonPrice);

                // For example, a bidWonPrice of 150000 gives 1.5. Against a waterfall price of 1.2
                // the bid wins: winPrice "1.50000000", losePrice "1.20000000", and losePlat is the
                // placement id.
                if (waterfallPrice <= testWonPrice) {
                    log(" isBidWon bid Win : ");
                    mState = STATE_SUCCESS_PRICE;
                    mWinPriceMap.put("winPrice", String.format(Locale.US,"%.8f",testWonPrice));
                    mWinPriceMap.put("losePrice", String.format(Locale.US,"%.8f",waterfallPrice));
                    mWinPriceMap.put("losePlat", String.valueOf(ecpmPlacementId));

                    if(mWinBidAdapter != null) {
                        mWinBidAdapter.setWinMap(mWinPriceMap);
                    }

                    // A win clears any deferred waterfall price, then reports the bid's own entry
                    // as display winner.
                    beforeWinPrice = 0;
                    notifyDisplayWinner();
                    return true;
                } else {
                    // Against a waterfall price of 2.0 the waterfall wins, and losePlat becomes
                    // the winning adapter's platform id.
                    log(" isBidWon waterfall Win : ");
                    mState = STATE_FAILE_PRICE;
                    mWinPriceMap.put("winPrice", String.format(Locale.US,"%.8f",waterfallPrice));
                    mWinPriceMap.put("losePrice", String.format(Locale.US,"%.8f",testWonPrice));
                    mWinPriceMap.put("losePlat", String.valueOf(mWinBidAdapter.getAdPlatId()));
                    // For an isAdxAuction round, the display-winner notice waits in beforeWinPrice
                    // until notifyBeforeWinner; otherwise it goes out now.
                    if(!isAdxAuction){
                        notifyDisplayWinner(waterfallPrice);
                    }else{
                        beforeWinPrice = waterfallPrice;
                    }
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the live map itself, so the next price decision overwrites what the caller holds.
     */
    public HashMap<String, String> getWinPriceMap() {
        return mWinPriceMap;
    }

    /**
     * String.valueOf uses Double's default text, so 1.5 becomes "1.5" rather than the
     * eight-decimal form isBidWon writes. With bidding off, the map is returned unchanged.
     */
    public HashMap<String, String> getDefaultPriceMap(double adxPrice) {
        if(isBidOpen) {
            mWinPriceMap.put("winPrice", String.valueOf(adxPrice));
            mWinPriceMap.put("losePrice", String.valueOf(0));
            mWinPriceMap.put("losePlat", String.valueOf(-1));
        }
        return mWinPriceMap;
    }

    /**
     * Reports mSuccessBid to whichever auctions the last round built; an auction that never ran is
     * skipped.
     */
    public void notifyDisplayWinner() {
        if (mC2SABAuction != null) {
            mC2SABAuction.notifyDisplayWinner(mSuccessBid);
        }
        if (mS2SABAuction != null) {
            mS2SABAuction.notifyDisplayWinner(mSuccessBid);
        }
    }
    /**
     * Wraps a waterfall price in a synthetic bid that is never above the floor and is named
     * "waterfall". The price is scaled by 100000, so 1.2 becomes 120000.0, to match the units of
     * real bids.
     */
    public void notifyDisplayWinner(final double waterfallPrice) {
        Bid waterfallBid = new Bid(){
            @Override
            public boolean isHigherFloorPirce() {
                return false;
            }

            @Override
            public double getPrice() {
                return waterfallPrice * 100000d;
            }

            @Override
            public String getCurrency() {
                return null;
            }

            @Override
            public String getPlacementId() {
                return null;
            }

            @Override
            public String getPayload() {
                return null;
            }

            @Override
            public String getBidderName() {
                return "waterfall";
            }

        };
        // The entry's price is the scaled value from getPrice, not the raw waterfall price.
        WaterfallEntryImpl adxSuccessBid = new WaterfallEntryImpl(waterfallBid,waterfallBid.getPrice(),waterfallBid.getBidderName());

        if (mC2SABAuction != null) {
            mC2SABAuction.notifyDisplayWinner(adxSuccessBid);
        }
        if (mS2SABAuction != null) {
            mS2SABAuction.notifyDisplayWinner(adxSuccessBid);
        }
    }

    public void setRootView(ViewGroup rootView) {
        if (mWinBidAdapter != null) {
            mWinBidAdapter.setRootView(rootView);
        }
    }

    /**
     * Registered on every adapter by createAdapters. It turns adapter events into state changes
     * and forwards them to mBidAdListener; the adapters' auction and bid-price callbacks are
     * ignored.
     */
    private BidAdListener controllerBidAdListener = new BidAdListener() {
        @Override
        public void onAdLoaded() {
            log(" onAdLoaded  time : " + (System.currentTimeMillis() - mTime) / 1000);
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_SUCCESS;
            if(mBidAdListener != null){
                mBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdLoadFailed() {
            cancelLoadBidTimeOut();
            mState = STATE_LOAD_BID_FAILE;
            if(mBidAdListener != null){
                mBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdBidAuction() {

        }

        @Override
        public void onAdRequest() {
            // mTime is reset here, so the onAdLoaded log measures load time rather than auction
            // time, and the 60-second load timeout starts.
            mTime = System.currentTimeMillis();
            setLoadBidTimeOut();
            if(mBidAdListener != null){
                mBidAdListener.onAdRequest();
            }
        }

        @Override
        public void onAdShow() {
            mState = STATE_SHOW_BID_SUCCESS;
            if(mBidAdListener != null){
                mBidAdListener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if(mBidAdListener != null){
                mBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdBidPrice(int i) {

        }

        @Override
        public void onAdCompleted() {
            if(mBidAdListener != null){
                mBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdShowFailed(String err) {
            if(mBidAdListener != null){
                mBidAdListener.onAdShowFailed(err);
            }
        }

        @Override
        public void onAdClosed() {
            // Forwarding to the outside listener happens inside closeBid, together with the next
            // round.
            closeBid();
        }

        @Override
        public void onAdRewarded(String unitid) {
            if(mBidAdListener != null){
                mBidAdListener.onAdRewarded(unitid);
            }
        }

    };

    /**
     * mState becomes STATE_LOAD_BID before the winner check, so with no winning entry the state
     * still changes but no load starts and no callback follows.
     */
    public void loadBid() {
        mState = STATE_LOAD_BID;
        if(mSuccessBid == null){
            return;
        }
        Bid bid = mSuccessBid.getBid();
        if(mWinBidAdapter != null){
            mWinBidAdapter.loadAd(bid);
        }
    }

    /**
     * The state changes to STATE_SHOW_BID at once; STATE_SHOW_BID_SUCCESS arrives only through the
     * adapter's onAdShow.
     */
    public void showBid() {
        mState = STATE_SHOW_BID;
        if(mWinBidAdapter != null){
            mWinBidAdapter.showAd();
        }
    }

    /**
     * True only after the adapter reported onAdShow and before the next state change.
     */
    public boolean isBidShow(){
        if(mState == STATE_SHOW_BID_SUCCESS){
            return true;
        }
        return false;
    }

    public DAUAdsAdapter getBidAdapter() {
        return mWinBidAdapter;
    }

    /**
     * True only after a successful load and before the ad is shown or the state moves on.
     */
    public boolean isCachedAd(){
        if(mState == STATE_LOAD_BID_SUCCESS){
            return true;
        }
        return false;
    }

    /**
     * Handler delays are in milliseconds, so 60000 gives the load 60 seconds.
     */
    private void setLoadBidTimeOut() {
        mHandler.postDelayed(loadBidTimeOutRunable, 60000);
    }

    private void cancelLoadBidTimeOut(){
        mHandler.removeCallbacks(loadBidTimeOutRunable);
    }

    /**
     * Drops the winner and then calls startGitBid, which allows STATE_BID_CLOSE, so the next
     * auction starts right after an ad closes.
     */
    private void closeBid(){
        mState = STATE_BID_CLOSE;
        if(mBidAdListener != null){
            mBidAdListener.onAdClosed();
        }
        mWinBidAdapter = null;
        startGitBid();
    }

    private void log(String mes) {
        DAULogger.LogDByDebug(TAG + "-" + AdType +"-"+ mes);
    }
}
