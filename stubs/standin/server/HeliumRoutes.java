/*
 * Stand-in for the Helium mediation server (part of StandInServer): the SDK config of an app, its
 * placements, the auction, and the event endpoints that take metrics and impressions. The auction
 * answers each active bidder of the request (ext.bidders) with the price that network bids in
 * this run (StandInAds.bidPrice, the standin.bid.<partner> setting), ranked highest first; no
 * bidder with a price, or none active, is "no bid": 204.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.ads.StandInAds;

public final class HeliumRoutes {
    private static final String BASE = "/helium/v1/";
    private static final String[] EVENTS = {"prebid", "initialization", "load", "show", "helium_impression", "partner_impression"};
    /** The placements auctions have been asked for, which the placements endpoint lists. */
    private static final Set<String> PLACEMENTS = ConcurrentHashMap.newKeySet();

    private HeliumRoutes() {
    }

    public static void register() {
        StandInServer.route(BASE + "sdk_init", HeliumRoutes::config);
        StandInServer.route(BASE + "placements", request -> {
            JSONArray placements = new JSONArray();
            for (String name : PLACEMENTS) {
                placements.put(new JSONObject().put("helium_placement", name).put("auto_refresh_rate", 0));
            }
            return StandInServer.Response.json(new JSONObject().put("placements", placements).toString());
        });
        StandInServer.route(BASE + "auctions", HeliumRoutes::auction);
        for (String event : EVENTS) {
            StandInServer.route(BASE + "event/" + event, request -> StandInServer.Response.json("{}"));
        }
    }

    /** The app's SDK settings and partners; the one partner starts with the app's own credentials. */
    private static StandInServer.Response config(StandInServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.bodyText());
        String appId = body.optString("app_id");
        if (appId.isEmpty()) {
            return StandInServer.Response.status(401);
        }
        JSONObject credentials = new JSONObject().put("app_id", appId).put("app_signature", body.optString("app_signature"));
        JSONObject partner = new JSONObject().put("id", "chartboost")
                .put("adapter_class", "standin.helium.ChartboostPartnerAdapter").put("credentials", credentials);
        return StandInServer.Response.json(new JSONObject()
                .put("should_sort_bids", true)
                .put("use_new_partner_controller", true)
                .put("partner_init_timeout_seconds", 10)
                .put("init_metrics_post_timeout_seconds", 5)
                .put("prebid_fetch_timeout_seconds", 5)
                .put("fullscreen_load_timeout_seconds", 30)
                .put("banner_load_timeout_seconds", 15)
                .put("partners", new JSONArray().put(partner)).toString());
    }

    private static StandInServer.Response auction(StandInServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.bodyText());
        String placement = body.getJSONArray("imp").getJSONObject(0).optString("tagid");
        PLACEMENTS.add(placement);
        JSONObject bidders = body.optJSONObject("ext") == null ? null : body.getJSONObject("ext").optJSONObject("bidders");
        List<JSONObject> seats = new ArrayList<>();
        for (Iterator<String> it = bidders == null ? new ArrayList<String>().iterator() : bidders.keys(); it.hasNext(); ) {
            String partner = it.next();
            double price = StandInAds.bidPrice(partner);
            if (Double.isNaN(price)) {
                continue;
            }
            JSONObject bid = new JSONObject().put("id", UUID.randomUUID().toString()).put("impid", "1").put("price", price)
                    .put("ext", new JSONObject().put("partner_placement", placement).put("line_item_id", partner + "-" + placement));
            seats.add(new JSONObject().put("seat", partner).put("bid", new JSONArray().put(bid)));
        }
        if (seats.isEmpty()) {
            return StandInServer.Response.status(204);
        }
        seats.sort((a, b) -> Double.compare(price(b), price(a)));
        return StandInServer.Response.json(new JSONObject().put("id", UUID.randomUUID().toString())
                .put("seatbid", new JSONArray(seats)).toString());
    }

    private static double price(JSONObject seat) {
        return seat.optJSONArray("bid").optJSONObject(0).optDouble("price");
    }
}
