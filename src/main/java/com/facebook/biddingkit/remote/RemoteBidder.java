/*
 * Runs one server-side auction per requestBids call and returns every bid the server answered
 * with. It fills the bean with this builder's floor map and with device fields from
 * DAUBidConstant, serializes it with Gson and posts it with the builder's timeout. Each answered
 * bid becomes a RemoteBid whose floor flag is judged against its own platform's floor. Every
 * failure leaves as a BidException carrying a reason, so the caller never receives an empty list.
 */
package com.facebook.biddingkit.remote;

import com.facebook.biddingkit.bidbean.BidRequestBean;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.utils.DAUBidConstant;
import com.facebook.biddingkit.vungle.bidder.VungleBidder;
import com.google.gson.Gson;
import com.weltaria.common.utils.TypeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the bidding server for bids: posts the auction request with the floors and the device's
 * fields, and reads the answer {"code":0,"bids":[{"platId","tagId","price","adm"}]} where price is
 * the CPM in cents of the request's currency.
 */
public class RemoteBidder {
    private final Builder mBuilder;

    private RemoteBidder(Builder builder) {
        mBuilder = builder;
    }

    public List<Bid> requestBids(BidRequestBean bean) throws BidException {
        DAUBidConstant constant = DAUBidConstant.getInstance();
        // The bean now shares this builder's map, so floors added later through getFloorPriceMap
        // also change what the bean holds.
        bean.setFloorPrice(mBuilder.floorPriceMap);
        // Values go into the bean's own device map and overwrite any earlier values under the same
        // keys.
        Map<String, Object> device = bean.getDevice();
        device.put("ua", constant.getUa());
        device.put("gaid", constant.getGAID());
        device.put("androidId", constant.getAndroidId());
        device.put("screenHeight", constant.getScreenHeight());
        device.put("screenWidth", constant.getScreenWith());
        device.put("deviceType", constant.getDeviceType());
        device.put("connectionType", constant.getConnectionType());
        device.put("region", constant.getRegion());
        device.put("timeZone", constant.getTimeZone());
        device.put("language", constant.getLanguage());
        device.put("pkg", constant.getAppPkgName());
        device.put("appVer", constant.getVersionCode());
        device.put("apiVer", constant.getApiVer());
        device.put("bidType", constant.getBidType());
        device.put("currency", constant.getCurrency());
        // Serialized only after all device fields are set; post throws on any transport or HTTP
        // failure before parsing starts.
        String answer = post(mBuilder.rootUrl + DAUBidConstant.DBT_BIDDING_REQUEST_BID, new Gson().toJson(bean));
        try {
            JSONObject json = new JSONObject(answer);
            JSONArray bids = json.optJSONArray("bids");
            // A missing code reads as -1; a non-zero code, a missing array and an empty array all
            // mean no bid.
            if (json.optInt("code", -1) != 0 || bids == null || bids.length() == 0) {
                throw new BidException("nobid", "no bid: " + answer);
            }
            List<Bid> out = new ArrayList<>();
            for (int i = 0; i < bids.length(); i++) {
                JSONObject b = bids.getJSONObject(i);
                // Read as an int and turned back into text to match the floor map's string keys,
                // so a missing platId becomes "0".
                String platId = String.valueOf(b.optInt("platId"));
                double priceUsdCents = b.optDouble("price", 0) / DAUBidConstant.rate;
                double floorCents = TypeUtil.ObjectToDouble(mBuilder.floorPriceMap.get(platId)) * 100000;
                out.add(new RemoteBid(bidderName(b.optInt("platId")), b.optString("tagId"), b.optString("adm"), priceUsdCents, floorCents));
            }
            return out;
        } catch (org.json.JSONException e) {
            // Only parse errors become unknownerror; the nobid exception thrown inside the try is
            // not a JSONException and passes through unchanged.
            throw new BidException("unknownerror", "unreadable answer: " + answer);
        }
    }

    private static String bidderName(int platId) {
        // Only the Vungle platform gets a bidder name; any other bid is named by its platform id
        // as text, so 128 becomes "128".
        return platId == DAUBidConstant.VUNGLE_ID ? VungleBidder.NAME : String.valueOf(platId);
    }

    private String post(String url, String body) throws BidException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A zero or negative timeout is raised to 1 ms, because HttpURLConnection reads 0 as
            // no timeout and rejects negative values.
            int timeout = (int) Math.max(1, mBuilder.timeoutMs);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new BidException("invalidrequest", "HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(answer);
            }
            return answer.toString(StandardCharsets.UTF_8.name());
        } catch (MalformedURLException | IllegalArgumentException e) {
            throw new BidException("invalidrequest", "bad bidding url: " + url);
        } catch (SocketTimeoutException e) {
            throw new BidException("timeout", "no answer in " + mBuilder.timeoutMs + " ms");
        } catch (java.io.IOException e) {
            throw new BidException("unknownerror", String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Why a remote auction gave no bids: "timeout", "nobid", "invalidrequest" or "unknownerror". */
    public static class BidException extends Exception {
        /**
         * The fixed code to branch on, while the message carries details such as the raw answer or
         * the HTTP status.
         */
        private final String mReason;

        BidException(String reason, String message) {
            super(message);
            mReason = reason;
        }

        public String getReason() {
            return mReason;
        }
    }

    public static class Builder {
        private final String rootUrl;
        private final long timeoutMs;
        /**
         * Starts empty; callers fill it through getFloorPriceMap, and requestBids hands this same
         * map to every bean.
         */
        private final Map<String, String> floorPriceMap = new HashMap<>();

        public Builder(String rootUrl, long timeoutMs) {
            this.rootUrl = rootUrl;
            this.timeoutMs = timeoutMs;
        }

        /** Floors by platform id, as per-impression prices. */
        public Map<String, String> getFloorPriceMap() {
            // Returns the live map rather than a copy, so puts made here reach later requests.
            return floorPriceMap;
        }

        public RemoteBidder build() {
            return new RemoteBidder(this);
        }
    }
}
