/*
 * Stand-in for the game's ops server (part of StandInServer): the player feedback page, whose form
 * posts back to it and whose sent texts it keeps per package, and the licence (banhao) page, which
 * reads the package from the app's ENCODE_DATA (URL-safe Base64 of "<millis>|<json>") and shows the
 * licence lines it holds for it: for this game those of src/main/assets/banhao.txt.
 */
package standin.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OpsRoutes {
    private static final Map<String, String> LICENCE_FILES = Map.of("slime.tycoon.simulation.casual.game", "src/main/assets/banhao.txt");
    private static final Map<String, List<String>> FEEDBACK = new ConcurrentHashMap<>();

    private OpsRoutes() {
    }

    /** The feedback texts sent for a package, oldest first. */
    public static List<String> feedback(String pkg) {
        return List.copyOf(FEEDBACK.getOrDefault(pkg, List.of()));
    }

    public static void register() {
        StandInServer.route("/OpsServ/feedback.do", OpsRoutes::feedback);
        StandInServer.route("/OpsServ/getBanhao.do", OpsRoutes::banhao);
    }

    /** The form; a post with text is kept and thanked for, an empty one is refused on the form. */
    private static StandInServer.Response feedback(StandInServer.Request request) {
        String form = "<form method=\"post\"><textarea name=\"text\"></textarea><button type=\"submit\">Send</button></form>";
        if (!"POST".equals(request.method)) {
            return StandInServer.Response.html("Feedback", form);
        }
        Map<String, String> p = request.params();
        String text = p.getOrDefault("text", "").trim();
        if (text.isEmpty()) {
            return StandInServer.Response.html("Feedback", "<p>Please write your feedback before sending.</p>" + form);
        }
        FEEDBACK.computeIfAbsent(p.getOrDefault("pkg", ""), k -> new CopyOnWriteArrayList<>()).add(text);
        return StandInServer.Response.html("Feedback", "<p>Thank you for your feedback.</p>");
    }

    private static StandInServer.Response banhao(StandInServer.Request request) throws Exception {
        String data = new String(Base64.getUrlDecoder().decode(request.params().get("ENCODE_DATA")), StandardCharsets.UTF_8);
        String file = LICENCE_FILES.get(new JSONObject(data.substring(data.indexOf('|') + 1)).optString("pkg"));
        if (file == null) {
            return StandInServer.Response.html("Licence", "<p>No licence information for this game.</p>");
        }
        StringBuilder lines = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                lines.append("<p>").append(line.trim()).append("</p>");
            }
        }
        return StandInServer.Response.html("Licence", lines.toString());
    }
}
