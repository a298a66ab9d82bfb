/*
 * Stand-in for the game's own common servers: online config (the parameters kept for each app
 * package, with the server's clock and time zone), the disaster-recovery host list, the statistics
 * event upload and the signed ad report upload. The parameters start empty; a run or a test sets
 * them with setOnlineParam.
 */
package standin.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class CommonRoutes {
    private static final Map<String, Map<String, String>> PARAMS = new ConcurrentHashMap<>();

    private CommonRoutes() {
    }

    public static void setOnlineParam(String pkg, String key, String value) {
        PARAMS.computeIfAbsent(pkg, k -> new ConcurrentHashMap<>()).put(key, value);
    }

    public static void register() {
        StandInServer.route("/config/params", CommonRoutes::onlineConfig);
        StandInServer.route("/dr/drcfg", CommonRoutes::disasterRecovery);
        StandInServer.route("/stat/event", CommonRoutes::statEvent);
        StandInServer.route("/report", CommonRoutes::report);
    }

    /** The package's parameters, the time now and this server's zone as "+hh:mm". */
    private static StandInServer.Response onlineConfig(StandInServer.Request request) throws JSONException {
        String pkg = request.params().get("pkg");
        if (pkg == null || pkg.isEmpty()) {
            return StandInServer.Response.status(400);
        }
        long now = System.currentTimeMillis();
        int offsetMin = TimeZone.getDefault().getOffset(now) / 60_000;
        String zone = String.format("%s%02d:%02d", offsetMin < 0 ? "-" : "+", Math.abs(offsetMin) / 60, Math.abs(offsetMin) % 60);
        JSONObject answer = new JSONObject();
        answer.put("params", new JSONObject(PARAMS.getOrDefault(pkg, Map.of())));
        answer.put("serverTime", now);
        answer.put("timeZone", zone);
        return StandInServer.Response.json(answer.toString());
    }

    /** The hosts to move to: this server, as the app reached it. */
    private static StandInServer.Response disasterRecovery(StandInServer.Request request) throws JSONException {
        if (!request.params().containsKey("id")) {
            return StandInServer.Response.status(400);
        }
        String host = request.headers.getOrDefault("host", "127.0.0.1:" + StandInServer.PORT);
        return StandInServer.Response.json(new JSONObject().put("sdk", host).put("game", host).toString());
    }

    /** Takes one JSON event that names itself. */
    private static StandInServer.Response statEvent(StandInServer.Request request) throws JSONException {
        JSONObject event;
        try {
            event = new JSONObject(request.bodyText());
        } catch (JSONException e) {
            return StandInServer.Response.status(400);
        }
        if (event.optString("event").isEmpty()) {
            return StandInServer.Response.status(400);
        }
        return StandInServer.Response.json(new JSONObject().put("code", 0).put("event", event.getString("event")).toString());
    }

    /** Takes one report whose "sign" is the MD5 of the text before it. */
    private static StandInServer.Response report(StandInServer.Request request) throws Exception {
        String body = request.bodyText();
        int at = body.lastIndexOf("&sign=");
        if (at < 0) {
            return StandInServer.Response.status(400);
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body.substring(0, at).getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        boolean signed = md5.toString().equals(body.substring(at + 6));
        return signed ? StandInServer.Response.json("{\"code\":0}") : StandInServer.Response.status(403);
    }
}
