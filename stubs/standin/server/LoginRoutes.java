/*
 * Stand-in for the game's login and cloud-save server (part of StandInServer): gives each device,
 * or each channel account, one user id; keeps every uploaded value under its user and key and
 * hands it back on download. A request for a user it never gave out is refused (code 3).
 */
package standin.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginRoutes {
    private static final Map<String, String> USER_OF_ACCOUNT = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> SAVES = new ConcurrentHashMap<>();

    private LoginRoutes() {
    }

    public static void register() {
        StandInServer.route("/sync/login", LoginRoutes::login);
        StandInServer.route("/sync/upload", LoginRoutes::upload);
        StandInServer.route("/sync/download", LoginRoutes::download);
    }

    private static StandInServer.Response login(StandInServer.Request request) throws Exception {
        Map<String, String> p = request.params();
        String openId = p.get("openId");
        String deviceId = p.get("deviceId");
        String account = openId != null && !openId.isEmpty() ? p.get("type") + ":" + openId : deviceId;
        if (account == null || account.isEmpty()) {
            return StandInServer.Response.json("{\"code\":3,\"msg\":\"no device or account\"}");
        }
        String userId = USER_OF_ACCOUNT.computeIfAbsent(account, a -> UUID.randomUUID().toString());
        SAVES.putIfAbsent(userId, new ConcurrentHashMap<>());
        JSONObject user = new JSONObject();
        user.put("userId", userId);
        user.put("nickName", p.getOrDefault("nickName", "Guest"));
        user.put("type", p.getOrDefault("type", "TOURIST"));
        if (openId != null) {
            user.put("openId", openId);
        }
        return StandInServer.Response.json(new JSONObject().put("code", 1).put("user", user).toString());
    }

    private static StandInServer.Response upload(StandInServer.Request request) throws Exception {
        Map<String, String> p = request.params();
        Map<String, String> save = SAVES.get(p.getOrDefault("userId", ""));
        if (save == null) {
            return StandInServer.Response.json(new JSONObject().put("code", 3).put("key", p.get("key")).toString());
        }
        save.put(p.get("key"), p.getOrDefault("value", ""));
        return StandInServer.Response.json(new JSONObject().put("code", 1).put("key", p.get("key")).toString());
    }

    private static StandInServer.Response download(StandInServer.Request request) throws Exception {
        Map<String, String> p = request.params();
        Map<String, String> save = SAVES.get(p.getOrDefault("userId", ""));
        JSONObject answer = new JSONObject().put("key", p.get("key"));
        if (save == null) {
            return StandInServer.Response.json(answer.put("code", 3).toString());
        }
        return StandInServer.Response.json(answer.put("code", 1).put("value", save.getOrDefault(p.get("key"), "")).toString());
    }
}
