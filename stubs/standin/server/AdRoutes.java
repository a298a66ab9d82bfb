/*
 * Stand-in for the game's own ad config server: getAdzCfg.do answers with the ad config in the
 * same plain JSON format as the bundled assets (the file -Dstandin.adzcfg names, else
 * src/main/assets/AdzConfig_OTHER.json), marked as a change to store ("code":"0") for the country
 * -Dstandin.country gives (default US). The ad event reports go to CommonRoutes' /report.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class AdRoutes {

    private AdRoutes() {
    }

    public static void register() {
        StandInServer.route("getAdzCfg.do", request -> {
            String file = System.getProperty("standin.adzcfg", "src/main/assets/AdzConfig_OTHER.json");
            JsonObject config = JsonParser.parseString(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
            config.addProperty("code", "0");
            config.addProperty("country", System.getProperty("standin.country", "US"));
            return StandInServer.Response.json(config.toString());
        });
    }
}
