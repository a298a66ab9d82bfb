/*
 * Turns auction and display outcomes for one Mintegral bid into win or loss reports sent to the
 * DAUBidAdapter. MintegralBidder creates one instance per token and attaches the bid with
 * setMintegralBid after a positive price. The bidder-winner path reports only a bid below the
 * floor, naming "floor" as the winner at the floor price. The display path reports the displayed
 * entry's name and CPM. notifyWinner sends a win only when the name equals MintegralBidder.NAME
 * and a loss for any other non-empty name.
 */
package com.facebook.biddingkit.mintegral;

import android.text.TextUtils;

import com.facebook.biddingkit.bidders.Notifier;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.jh.bidadapter.DAUBidAdapter;

class MintegralNotifier implements Notifier {

    private static final String TAG = "MintegralNotifier";
    private final MintegralBidder.Builder mBidderData;



    /**
     * Null until the bidder attaches a bid, which happens only after a positive price.
     */
    private MintegralBid mMintegralBid;

    private static final String AB_TEST_SEGMENT = "${AB_TEST_SEGMENT}";

    private static final String AUCTION_ID = "${AUCTION_ID}";
    private static final String AUCTION_LOSS_CODE = "${AUCTION_LOSS}";
    private static final String AUCTION_PRICE = "${AUCTION_PRICE}";
    private static final String APP_FBID = "${APP_FBID}";
    private static final String BUNDLE = "${BUNDLE}";
    private static final String IDFA = "${IDFA}";
    private static final String PARTNER_FBID = "${PARTNER_FBID}";
    private final int DEFAULT_TIMEOUT_MS = 2000;

    private static final String PHASE = "${PHASE}";
    private static final String PLACEMENT_FBID = "${PLACEMENT_FBID}";

    private static final String WINNER_NAME = "${WINNER_NAME}";
    private static final String WINNER_TYPE = "${WINNER_TYPE}";

    public MintegralNotifier(MintegralBidder.Builder bidderData) {
        mBidderData = bidderData;
    }



    @Override
    public void notifyBidderWinner(String placementId, Waterfall waterfall) {
        if (mMintegralBid==null){
            return;
        }

        BkLog.e(TAG,"mMintegralBid isHigherFloorPirce "+mMintegralBid.isHigherFloorPirce());

        // Only notify when the bid was below the floor.
        if (!mMintegralBid.isHigherFloorPirce()) {
            // For example, a price of 20000 against a floor of 30000 leads to
            // receiveBidResult(false, 30000.0, 0, null), because "floor" differs from
            // MintegralBidder.NAME.
            notifyWinner(placementId, "floor", mMintegralBid.getFloorPrice(), false);
        }
    }

    protected static String getEntryName(WaterfallEntry winnerEntry) {
        return winnerEntry == null ? null : winnerEntry.getEntryName();
    }

    /**
     * When this bidder is the winner, the price comes from selfEntry, or 0 if that entry is null.
     * Any other winner gives its own CPM.
     */
    protected static Double getCPMCents(WaterfallEntry winnerEntry, WaterfallEntry selfEntry) {
        if (winnerEntry != null) {
            return (
                    MintegralBidder.NAME.equals(winnerEntry.getEntryName()) ?
                            (selfEntry != null ? selfEntry.getCPMCents() : 0) :
                            winnerEntry.getCPMCents()
            );
        } else {
            return 0D;
        }
    }


    @Override
    public void notifyDisplayWinner(String placementId, WaterfallEntry winnerEntry) {
        // A null entry yields a null name and a price of 0, so notifyWinner returns at its
        // empty-name check without reporting anything.
        notifyWinner(placementId, getEntryName(winnerEntry), winnerEntry == null ? 0D : winnerEntry.getCPMCents(), true);
    }


    protected void notifyWinner(String placementId, String winnerName, Double winnerHighestBid, boolean displayWinner) {
        BkLog.d(TAG,"notifyWinner entryName "+winnerName+" price "+winnerHighestBid+" isDisplay "+displayWinner);

        DAUBidAdapter adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG," mtg adapter "+adapter);
        if (adapter==null){
            return;
        }
        
        // A null or empty winner name sends nothing to the adapter.
        if (TextUtils.isEmpty(winnerName)){
            return;
        }

        // Only an exact match with MintegralBidder.NAME counts as a win. Every other name,
        // including "floor", is sent as a loss with the given price.
        if (!winnerName.equals(MintegralBidder.NAME)){
            BkLog.d(TAG,"mintegral sendLossNotice");
            adapter.receiveBidResult(false,winnerHighestBid,0, null);
        }else {
            BkLog.d(TAG,"mintegral sendWinNotice");

            adapter.receiveBidResult(true,winnerHighestBid,0, null);
        }

    }



    protected void setMintegralBid(MintegralBid bid) {
        mMintegralBid = bid;
    }
    private int getTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }
}
