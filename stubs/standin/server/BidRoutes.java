/*
 * Stand-in for the ad networks' bidding servers that the token bidders (Facebook, AppLovin,
 * Tapjoy, ironSource) ask (part of StandInServer): the price is the setting
 * standin.bid.<network> that a run or a test gives (CPM cents); without it the network does not
 * bid (204). The payload is ad markup naming the request's placement and auction.
 */
package standin.server;

import org.json.JSONObject;

public final class BidRoutes {
    private BidRoutes() {
    }

    public static void register() {
        for (String network : new String[]{"facebook", "applovin", "tapjoy", "ironsource"}) {
            StandInServer.route("/bid/" + network, request -> bid(network, request));
        }
    }

    private static StandInServer.Response bid(String network, StandInServer.Request request) throws Exception {
        String price = System.getProperty("standin.bid." + network);
        if (price == null) {
            return StandInServer.Response.status(204);
        }
        JSONObject ask = new JSONObject(request.bodyText());
        String placement = ask.optString("placement_id");
        String auction = ask.optString("auction_id");
        String payload = "tapjoy".equals(network)
                ? new JSONObject().put("id", auction).put("ext_data", placement).toString()
                : network + ":" + placement + ":" + auction;
        return StandInServer.Response.json(new JSONObject().put("price", Double.parseDouble(price)).put("payload", payload).toString());
    }
}
