package example;

import android.content.Intent;
import android.os.Looper;

import com.valdarix.plug.js.VALDARIXPlug;

import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ads.StandInAds;
import standin.server.CommonRoutes;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game scripts' part: launches the launcher activity the manifest names, with the
 * stand-in server running, calls the JS-callable statics of VALDARIXPlug by name, as the scripts
 * do, lets the main looper run until the answers come, and prints each return value and
 * each string handed to the scripts.
 *
 * Calls are VALDARIXPlug's statics: -Dcalls="getGameBanhao();showBanner(1)" or -Dcalls.file=FILE
 * (one call a line); without them, the default list below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class GameScriptsExample {
    private static final String[] DEFAULT_CALLS = {
            "initVALDARIX(false,true,true,true,false)",
            "getOnlineParamByKey(ShareUrl)",
            "getServerTime()",
            "getServerTimeByServerTimeZone()",
            "showBanner(1)",
            "isInterstitialReady()",
            "showInters()",
            "isVideoReady()",
            "playVideoAds()",
            "buyProduct(coins_100,level_3)",
            "initLogin()",
            "login()",
            "upDateInfo(level,7)",
            "downDateInfo(level)",
            "isLocationInEea()",
            "showGDPRDialogInGame()",
            "getGameBanhao()",
            "getChannel()",
            "getABChannelId()",
            "getCurrentLanguage()",
            "checkSensitiveWord(hello)",
            "onBackPressed()",
    };

    @Test
    public void play() throws Exception {
        StandInServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // the online config the stand-in server serves in this run; the app fetched it at its
        // start, before this was set, so it fetches it again
        CommonRoutes.setOnlineParam(pkg, "ShareUrl", "https://play.google.com/store/apps/details?id=" + pkg);
        DBTOnlineConfigAgent.instance().updateOnlineConfig(RuntimeEnvironment.getApplication());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup();
        System.out.println("launched " + launcher.getName());
        for (String call : calls()) {
            run(call.trim());
        }
    }

    private static List<String> calls() throws Exception {
        String file = System.getProperty("calls.file");
        if (file != null && !file.isEmpty()) {
            return Files.readAllLines(Paths.get(file));
        }
        String calls = System.getProperty("calls");
        return calls != null && !calls.isEmpty() ? Arrays.asList(calls.split(";")) : Arrays.asList(DEFAULT_CALLS);
    }

    private static void run(String call) throws Exception {
        if (call.isEmpty() || call.startsWith("#")) {
            return;
        }
        int open = call.indexOf('(');
        String name = open < 0 ? call : call.substring(0, open);
        String argText = open < 0 ? "" : call.substring(open + 1, call.lastIndexOf(')'));
        String[] args = argText.isEmpty() ? new String[0] : argText.split(",", -1);
        Method method = find(VALDARIXPlug.class, name.substring(name.lastIndexOf('.') + 1), args.length);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = convert(method.getParameterTypes()[i], args[i].trim());
        }
        Cocos2dxJavascriptJavaBridge.clear();
        System.out.println("> " + call);
        Object result = method.invoke(null, values);
        if (method.getReturnType() != void.class) {
            System.out.println("  returns " + result);
        }
        List<String> seen = collect(new ArrayList<>());
        if (StandInAds.current() != null) {
            // the player watches a full-screen ad to its end and closes it
            System.out.println("  (the player watches the ad and closes it)");
            StandInAds.current().finishVideo();
            StandInAds.current().close();
            collect(seen);
        }
    }

    /** Prints the strings handed to the scripts as they come, until they stop coming. */
    private static List<String> collect(List<String> seen) throws InterruptedException {
        long deadline = System.currentTimeMillis() + Long.getLong("answer.ms", 4000L);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<String> now = Cocos2dxJavascriptJavaBridge.evaluated();
            if (now.size() > seen.size()) {
                for (String js : now.subList(seen.size(), now.size())) {
                    System.out.println("  to scripts: " + js);
                }
                seen = new ArrayList<>(now);
                quietSince = System.currentTimeMillis();
            } else if (!seen.isEmpty() && System.currentTimeMillis() - quietSince > 800) {
                break;
            }
            Thread.sleep(20);
        }
        return seen;
    }

    private static Method find(Class<?> cls, String name, int argc) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argc) {
                return m;
            }
        }
        throw new IllegalArgumentException("no " + cls.getSimpleName() + "." + name + " with " + argc + " arguments");
    }

    private static Object convert(Class<?> type, String arg) {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(arg);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(arg);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(arg);
        }
        return arg;
    }
}
