/*
 * Reports auction outcomes for one Pangle bid request back to the DAUBidAdapter held by the
 * builder. PangleBidder creates one per request, calls setPangleBid once a priced bid exists, and
 * forwards the kit's bidder-winner and display-winner callbacks here. Both paths end in
 * notifyWinner. It tells the adapter it won when the winner name equals PangleBidder.NAME, and
 * otherwise reports a loss with the winning price divided by 100.
 */
package com.facebook.biddingkit.pangle;

import android.text.TextUtils;

import com.facebook.biddingkit.bidders.Notifier;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.jh.bidadapter.DAUBidAdapter;

class PangleNotifier implements Notifier {

    private static final String TAG = PangleNotifier.class.getSimpleName();
    private final int DEFAULT_TIMEOUT_MS = 2000;

    private static final String WINNER_NAME = "${WINNER_NAME}";
    private static final String WINNER_TYPE = "${WINNER_TYPE}";
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";
    private static final String AUCTION_ID = "${AUCTION_ID}";
    private static final String AUCTION_LOSS_CODE = "${AUCTION_LOSS}";

    private static final String APP_FBID = "${APP_FBID}";
    private static final String PARTNER_FBID = "${PARTNER_FBID}";
    private static final String PLACEMENT_FBID = "${PLACEMENT_FBID}";
    private static final String BUNDLE = "${BUNDLE}";
    private static final String PHASE = "${PHASE}";
    private static final String IDFA = "${IDFA}";
    private static final String AB_TEST_SEGMENT = "${AB_TEST_SEGMENT}";

    private final PangleBidder.Builder mBidderData;
    private PangleBid mPangleBid;

    public PangleNotifier(PangleBidder.Builder bidderData) {
        mBidderData = bidderData;
    }

    @Override
    public void notifyBidderWinner(String bidRequestId, Waterfall waterfall) {
        // No bid was set, either because there was no adapter or no positive price, so there is
        // nothing to report.
        if (mPangleBid == null) {
            return;
        }
        BkLog.e(TAG, "mPangleBid isHigherFloorPirce " + mPangleBid.isHigherFloorPirce());
        // Only a bid under the floor is reported at this stage, as a loss to a winner named
        // "floor" priced at the scaled floor; a bid at or above the floor is left to
        // notifyDisplayWinner.
        if (!mPangleBid.isHigherFloorPirce()) {
            String winnerName = "floor";
            Double winnerCpmCents = mPangleBid.getFloorPrice();
            notifyWinner(bidRequestId, winnerName, winnerCpmCents, false /*isDisplay*/);
        }
    }

    @Override
    public void notifyDisplayWinner(String bidRequestId, WaterfallEntry winnerEntry) {
        String winnerName = PangleNotifier.getEntryName(winnerEntry);
        // A null entry yields a null name, which notifyWinner drops through its empty-name check
        // before touching the adapter.
        Double winnerCpmCents = winnerEntry == null ? 0d : winnerEntry.getCPMCents();
        notifyWinner(bidRequestId, winnerName, winnerCpmCents, true/*isDisplay*/);
    }

    /**
     * If the entry is this bidder, the price of the highest waterfall bid is used,
     * otherwise the entry's own price.
     *
     * @param entry             current entry from waterfall.
     * @param highestWaterfallBid current top bid from the waterfall.
     * @return cpm for winning entry.
     */
    protected static Double getCPMCents(WaterfallEntry entry, WaterfallEntry highestWaterfallBid) {
        // For example, if entry is this bidder and the top waterfall entry has 300 cents, 300 is
        // returned; any other entry returns its own CPM; a null entry returns 0.
        Double cpmCents = 0d;
        if (entry != null) {
            if (PangleBidder.NAME.equals(entry.getEntryName())) {
                cpmCents = (highestWaterfallBid != null ? highestWaterfallBid.getCPMCents() : 0d);
            } else {
                cpmCents = entry.getCPMCents();
            }
        }
        return cpmCents;
    }

    protected static String getEntryName(WaterfallEntry entry) {
        return entry == null ? null : entry.getEntryName();
    }

    private int getTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    protected void notifyWinner(String bidRequestId, String winnerName,
                                Double winnerCpmCents, boolean isDisplay) {
        BkLog.d(TAG, "notifyWinner entryName " + winnerName + " price " + winnerCpmCents + " isDisplay " + isDisplay);
        if (TextUtils.isEmpty(winnerName)) {
            return;
        }
        DAUBidAdapter adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG, " pangle adapter " + adapter);
        if (adapter == null) {
            return;
        }

        if (winnerName.equals(PangleBidder.NAME)) {
            // win
            BkLog.d(TAG, "pangle win price ");
            // A win passes a zero price, 0 and null, so no winning price is forwarded to the
            // adapter.
            adapter.receiveBidResult(true, 0d, 0, null);
        } else {
            // loss
            BkLog.d(TAG, "pangle loss price " + winnerCpmCents / 100);
            // The loss price is divided by 100, so a winner at 250 cents is reported as 2.5, and a
            // floor loss with a floor of 50000.0 is reported as 500.0.
            adapter.receiveBidResult(false, winnerCpmCents / 100, 0, null);
        }
    }

    protected void setPangleBid(PangleBid bid) {
        mPangleBid = bid;
    }
}
