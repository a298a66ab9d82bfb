/*
 * Keeps a map from segment name to bidders, filled by Builder, and reads the A/B test's current
 * segment each time an auction starts. startABAuction asks every bidder in parallel on a shared
 * cached pool. startRemoteABAuction gathers server-to-server payloads into one remote request.
 * Both fill entries into the waterfall from createWaterfallCopy, then complete notifies every
 * bidder and posts that waterfall to the listener. The last auction's bidders and id are kept so
 * that notifyDisplayWinner can reach them later.
 */
package com.facebook.biddingkit.abtesting;

import android.os.Handler;
import android.os.Looper;

import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidbean.BidRequestBean;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bidders.S2SBidder;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.remote.RemoteBidder;
import com.facebook.biddingkit.vungle.bidder.VungleBidder;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs the bidders of the A/B test's current segment: all together, off the main thread, each
 * within the global timeout. Every bidder gives one entry of a fresh waterfall (its bid, or
 * "nobid", "timeout" or "unknownerror"); the bidders are told the result, and the listener gets
 * the waterfall on the main thread.
 */
public class ABAuction {
    private static final String TAG = "ABAuction";
    /**
     * These are the reasons written into the waterfall entry of a bidder that gave no bid.
     */
    public static final String ERROR_NO_BID = "nobid";
    public static final String ERROR_TIMEOUT = "timeout";
    public static final String ERROR_UNKNOWN = "unknownerror";
    /** Time a blocking bidder gets to hand back its result after its own wait ended. */
    private static final long HAND_BACK_MS = 300;
    /**
     * A cached pool grows on demand, so the outer auction task, while it blocks on bidder futures,
     * cannot starve the bidder tasks it submitted to the same pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Delivers the listener callback on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ABTest mAbTest;
    private final Map<String, List<Bidder>> mBidders;
    /**
     * Volatile, so notifyDisplayWinner sees the values from the latest start on any thread. A new
     * auction replaces them even while an earlier one is still running.
     */
    private volatile List<InternalAuctionBidderWithNotifier> mLastBidders = new ArrayList<>();
    private volatile String mAuctionId;

    private ABAuction(Builder builder) {
        mAbTest = builder.mAbTest;
        mBidders = builder.mBidders;
    }

    /**
     * Only bidders that are InternalAuctionBidderWithNotifier take part; others in the segment are
     * skipped. No current segment, or a segment with no bidders, gives an empty list, and the
     * auction then adds no entries.
     */
    private List<InternalAuctionBidderWithNotifier> currentBidders() {
        List<InternalAuctionBidderWithNotifier> out = new ArrayList<>();
        ABTestSegment current = mAbTest.getCurrent();
        List<Bidder> bidders = current == null ? null : mBidders.get(current.getSegment());
        if (bidders != null) {
            for (Bidder bidder : bidders) {
                if (bidder instanceof InternalAuctionBidderWithNotifier) {
                    out.add((InternalAuctionBidderWithNotifier) bidder);
                }
            }
        }
        return out;
    }

    public void startABAuction(final Waterfall waterfall, final AuctionListener listener) {
        final List<InternalAuctionBidderWithNotifier> bidders = currentBidders();
        // A fresh id for each auction, passed to every bidder's request and notifications.
        final String auctionId = UUID.randomUUID().toString();
        mLastBidders = bidders;
        mAuctionId = auctionId;
        // Everything after this runs on the pool, so the call returns at once.
        EXECUTOR.execute(() -> {
            Map<InternalAuctionBidderWithNotifier, Future<Bid>> asked = new LinkedHashMap<>();
            for (InternalAuctionBidderWithNotifier bidder : bidders) {
                // All bidders start before any of them is waited on, so they run in parallel.
                asked.put(bidder, EXECUTOR.submit(() -> bidder.requestBid(auctionId)));
            }
            // One deadline covers the whole auction. Example: a 1,000 ms global timeout gives
            // 1,300 ms. If the first future takes 1,200 ms, the next one is waited on for at most
            // 100 ms. Once the deadline passes, each remaining future is only checked, with a zero
            // wait.
            long deadline = System.currentTimeMillis() + BiddingKit.getGlobalTimeoutMs() + HAND_BACK_MS;
            Waterfall result = waterfall.createWaterfallCopy();
            // The LinkedHashMap keeps the bidders' order, so entries are inserted in that order.
            for (Map.Entry<InternalAuctionBidderWithNotifier, Future<Bid>> e : asked.entrySet()) {
                String name = e.getKey().getBidderName();
                try {
                    Bid bid = e.getValue().get(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                    if (bid == null) {
                        result.insert(name, ERROR_NO_BID);
                    } else {
                        result.insert(bid);
                    }
                } catch (TimeoutException te) {
                    // cancel(true) interrupts the bidder's thread if it is still running.
                    e.getValue().cancel(true);
                    result.insert(name, ERROR_TIMEOUT);
                } catch (Exception ex) {
                    // Reached for the ExecutionException of a bidder that threw, and for an
                    // interrupted wait.
                    BkLog.e(TAG, name + " failed", ex);
                    result.insert(name, ERROR_UNKNOWN);
                }
            }
            complete(bidders, auctionId, result, listener);
        });
    }

    /**
     * The server-to-server bidders of the current segment put their part into one request, which
     * goes to rootUrl; each gets its bid from the answer, or the answer's error.
     */
    public void startRemoteABAuction(final String rootUrl, final Waterfall waterfall, final AuctionListener listener, final long timeoutMs) {
        final List<InternalAuctionBidderWithNotifier> bidders = currentBidders();
        final String auctionId = UUID.randomUUID().toString();
        mLastBidders = bidders;
        mAuctionId = auctionId;
        EXECUTOR.execute(() -> {
            // One request body that each server-to-server bidder adds its part to.
            BidRequestBean bean = new BidRequestBean();
            RemoteBidder.Builder remote = new RemoteBidder.Builder(rootUrl, timeoutMs);
            for (InternalAuctionBidderWithNotifier bidder : bidders) {
                // Bidders of neither type add nothing here, yet each still gets an entry below.
                if (bidder instanceof S2SBidder) {
                    ((S2SBidder) bidder).getPayload(auctionId, bean);
                }
                if (bidder instanceof VungleBidder) {
                    ((VungleBidder) bidder).setRemoteFloorPrice(remote);
                }
            }
            Map<String, Bid> bids = new HashMap<>();
            String error = null;
            try {
                // Bids are matched to bidders by name; if two bids share a name, the later one is
                // kept.
                for (Bid bid : remote.build().requestBids(bean)) {
                    bids.put(bid.getBidderName(), bid);
                }
            } catch (RemoteBidder.BidException e) {
                BkLog.e(TAG, "remote auction failed: " + e.getMessage());
                // Any bidder left without a bid then gets this reason instead of nobid.
                error = e.getReason();
            } catch (RuntimeException e) {
                BkLog.e(TAG, "remote auction failed", e);
                error = ERROR_UNKNOWN;
            }
            Waterfall result = waterfall.createWaterfallCopy();
            for (InternalAuctionBidderWithNotifier bidder : bidders) {
                Bid bid = bids.get(bidder.getBidderName());
                if (bid != null) {
                    result.insert(bid);
                } else {
                    // Example: with bidders A, B and C and an answer holding only A's bid, B and C
                    // get nobid. If the request threw BidException, every bidder without a bid
                    // gets that exception's reason.
                    result.insert(bidder.getBidderName(), error != null ? error : ERROR_NO_BID);
                }
            }
            complete(bidders, auctionId, result, listener);
        });
    }

    /**
     * Runs on the pool thread. A bidder whose notification throws is logged and skipped, so the
     * other bidders and the listener are still reached.
     */
    private void complete(List<InternalAuctionBidderWithNotifier> bidders, String auctionId, Waterfall result, AuctionListener listener) {
        for (InternalAuctionBidderWithNotifier bidder : bidders) {
            try {
                bidder.notifyBidderWinner(auctionId, result, auctionId);
            } catch (Exception e) {
                BkLog.e(TAG, bidder.getBidderName() + " notifyBidderWinner failed", e);
            }
        }
        // The listener gets the same result object the bidders were given.
        MAIN.post(() -> listener.onAuctionCompleted(result));
    }

    /** Tells the last auction's bidders which entry was shown (null: none of them). */
    public void notifyDisplayWinner(WaterfallEntry winner) {
        // Uses the bidders and id of the latest started auction; before any auction the list is
        // empty and nothing happens.
        for (InternalAuctionBidderWithNotifier bidder : mLastBidders) {
            bidder.notifyDisplayWinner(mAuctionId, winner, mAuctionId);
        }
    }

    public static class Builder {
        private final ABTest mAbTest;
        /**
         * Handed to ABAuction as it is, so bidders added after build() also reach the built
         * auction.
         */
        private final Map<String, List<Bidder>> mBidders = new HashMap<>();

        public Builder(ABTest abTest) {
            mAbTest = abTest;
        }

        /** A null bidder (one whose network is not ready) is left out. */
        public Builder addBidder(ABTestSegment segment, Bidder bidder) {
            // The segment's list is created even when the bidder is null, so the segment exists
            // with no bidders.
            List<Bidder> list = mBidders.get(segment.getSegment());
            if (list == null) {
                list = new ArrayList<>();
                mBidders.put(segment.getSegment(), list);
            }
            if (bidder != null) {
                list.add(bidder);
            }
            return this;
        }

        public ABAuction build() {
            return new ABAuction(this);
        }
    }
}
