/*
 * Implements the token-based bid exchange shared by the Facebook, ironSource and Tapjoy bidders.
 * Subclasses supply the network and bidder names, and may extend the request JSON or wrap the bid
 * in their own type. requestBid builds the JSON from the Builder's fields, adds the auction id,
 * posts it with the global timeout, and turns a positive price into a NetworkBid. Every failure
 * path returns null, so the caller sees a failure only as no bid.
 */
package com.facebook.biddingkit.bidders;

import android.text.TextUtils;

import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.weltaria.common.utils.TypeUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A bidder whose network bids on its own bidding server, given the network's bidder token: posts
 * the app, placement, format and token to BiddingKit.getBidderUrl(network) and reads
 * {"price": CPM cents, "payload": ad markup}; an empty answer (204) is no bid.
 */
public abstract class NetworkBidder implements InternalAuctionBidderWithNotifier {
    private static final String TAG = "NetworkBidder";
    protected final Builder<?> mBuilder;

    protected NetworkBidder(Builder<?> builder) {
        mBuilder = builder;
    }

    /** The network's name in the bidder URL. */
    protected abstract String getNetwork();

    /**
     * Subclasses extend this, as IronSourceBidder does with "test"; the format goes out through
     * String.valueOf, so INTERSTITIAL is sent as "INTERSTITIAL".
     */
    protected JSONObject getRequest() throws Exception {
        return new JSONObject().put("app_id", mBuilder.mAppId).put("placement_id", mBuilder.mPlacementId)
                .put("format", String.valueOf(mBuilder.mFormat)).put("bidder_token", mBuilder.mBidToken);
    }

    protected String getPlacementId() {
        return mBuilder.mPlacementId;
    }

    protected String getFloorPrice() {
        return mBuilder.mFloorPrice;
    }

    /**
     * Hook for a richer bid type; FacebookBidder uses it to attach its platform id.
     */
    protected Bid makeBid(String placementId, String payload, double priceCpmCents, double floorCpmCents) {
        return new NetworkBid(getBidderName(), placementId, payload, priceCpmCents, floorCpmCents);
    }

    @Override
    public Bid requestBid(String auctionId) {
        HttpURLConnection connection = null;
        try {
            // The auction id is added after getRequest, so it overrides any auction_id a subclass
            // put there.
            JSONObject request = getRequest().put("auction_id", auctionId);
            connection = (HttpURLConnection) new URL(BiddingKit.getBidderUrl(getNetwork())).openConnection();
            // Connect and read each get the full global limit; a timeout throws and ends in the
            // catch below as no bid.
            connection.setConnectTimeout((int) BiddingKit.getGlobalTimeoutMs());
            connection.setReadTimeout((int) BiddingKit.getGlobalTimeoutMs());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The stream is closed before the status is read, so the whole body is written first.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 is no bid, and the code is only logged at debug level.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                BkLog.d(TAG, getBidderName() + " no bid, HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            String text = body.toString(StandardCharsets.UTF_8.name());
            // An empty 200 body is also no bid, and is caught here before JSON parsing could throw
            // on it.
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            JSONObject answer = new JSONObject(text);
            // A missing or non-numeric price reads as 0, and, like a negative price, it means no
            // bid.
            double price = answer.optDouble("price", 0);
            if (price <= 0) {
                return null;
            }
            // A missing payload becomes an empty string; the floor comes from the Builder and is
            // "0" unless setFloorPrice was called.
            return makeBid(getPlacementId(), answer.optString("payload"), price, TypeUtil.ObjectToDouble(getFloorPrice()) * 100000);
        } catch (Exception e) {
            BkLog.e(TAG, getBidderName() + " bid request failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public JSONObject getPayload(String id) {
        return null;
    }

    @Override
    public void notifyBidderWinner(String id, Waterfall waterfall, String notifierKey) {
    }

    @Override
    public void notifyDisplayWinner(String id, WaterfallEntry winnerEntry, String notifierKey) {
    }

    /** What a token bidder is made of: the app, the placement, the format, the token and the floor. */
    public abstract static class Builder<B extends Builder<B>> {
        final String mAppId;
        final String mPlacementId;
        final Object mFormat;
        final String mBidToken;
        /**
         * Defaults to "0", so the floor is never null when requestBid reads it.
         */
        String mFloorPrice = "0";

        protected Builder(String appId, String placementId, Object format, String bidToken) {
            mAppId = appId;
            mPlacementId = placementId;
            mFormat = format;
            mBidToken = bidToken;
        }

        @SuppressWarnings("unchecked")
        public B setFloorPrice(String floorPrice) {
            mFloorPrice = floorPrice;
            return (B) this;
        }

        public abstract Bidder build();
    }

    /**
     * The plain bid that every bidder here returns, directly or through FacebookBid and RemoteBid;
     * its fields are fixed at construction.
     */
    public static class NetworkBid implements Bid {
        private final String mBidderName;
        private final String mPlacementId;
        private final String mPayload;
        private final double mPrice;
        private final boolean mHigherFloorPrice;

        public NetworkBid(String bidderName, String placementId, String payload, double priceCpmCents, double floorCpmCents) {
            mBidderName = bidderName;
            mPlacementId = placementId;
            mPayload = payload;
            mPrice = priceCpmCents;
            // Computed once; a price equal to the floor counts as meeting it. For example, 150
            // against 150 gives true and 149 gives false.
            mHigherFloorPrice = priceCpmCents >= floorCpmCents;
        }

        @Override
        public double getPrice() {
            return mPrice;
        }

        @Override
        public String getBidderName() {
            return mBidderName;
        }

        @Override
        public String getPlacementId() {
            return mPlacementId;
        }

        @Override
        public String getPayload() {
            return mPayload;
        }

        @Override
        public String getCurrency() {
            return "USD";
        }

        @Override
        public boolean isHigherFloorPirce() {
            return mHigherFloorPrice;
        }
    }
}
