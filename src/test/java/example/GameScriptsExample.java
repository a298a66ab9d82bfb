/*
 * play builds the launcher activity, accepts the privacy prompt if one shows, then hands each call
 * text from calls() to run. run splits a text into a method name and argument texts, find picks a
 * public VALDARIXPlug method by name and argument count, and convert turns each text into that
 * parameter's type. The call then runs on a separate thread, and collect pumps the main looper and
 * prints what reaches the scripts or gets started. If the call left a full-screen ad open, run
 * plays it out, closes it and collects again.
 */
package example;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.valdarix.plug.js.VALDARIXPlug;

import com.weltaria.common.UserApp;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import standin.ads.StandInAds;
import standin.server.CommonRoutes;
import standin.server.StandInServer;
import testsupport.MainLooper;
import testsupport.PlayStore;

import slime.tycoon.simulation.casual.game.BuildConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game scripts' part: launches the launcher activity the manifest names, with the
 * stand-in server running from before the app's start and the Play Store installed, agrees to the
 * launch privacy prompt, calls the JS-callable statics of VALDARIXPlug by name from a thread of
 * its own, as the engine's GL thread does, lets the main looper run until the answers come, and
 * prints each return value, each string handed to the scripts and each page or share opened.
 *
 * Calls are VALDARIXPlug's statics: -Dcalls="getGameBanhao();showBanner(1)" or -Dcalls.file=FILE
 * (one call a line); without them, the default list below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class GameScriptsExample {
    /**
     * Used when neither calls.file nor calls is set. Arguments are unquoted and split on commas,
     * so share's three texts must not contain commas.
     */
    private static final String[] DEFAULT_CALLS = {
            "initVALDARIX(false,true,true,true,false)",
            "getOnlineParamByKey(ShareUrl)",
            "getServerTime()",
            "getServerTimeByServerTimeZone()",
            "getOrganicInstall()",
            "showBanner(1)",
            "isInterstitialReady()",
            "showInters()",
            "isVideoReady()",
            "playVideoAds()",
            "buyProduct(coin_pack,level_3)",
            "initLogin()",
            "login()",
            "upDateInfo(level,7)",
            "downDateInfo(level)",
            "isLocationInEea()",
            "showGDPRDialogInGame()",
            "getGameBanhao()",
            "getChannel()",
            "share(Slime Tycoon,Come and play with me,https://example.org/invite)",
            "getABChannelId()",
            "getCurrentLanguage()",
            "checkSensitiveWord(hello)",
            "onBackPressed()",
    };

    /** Runs before Robolectric creates the app, so the app's start reaches the servers. */
    @BeforeClass
    public static void startServers() {
        // No app object exists yet in @BeforeClass, so the package name comes from BuildConfig.
        String pkg = BuildConfig.APPLICATION_ID;
        // the online config the stand-in server serves in this run
        CommonRoutes.setOnlineParam(pkg, "ShareUrl", "https://play.google.com/store/apps/details?id=" + pkg);
        StandInServer.start();
    }

    @Test
    public void play() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Installed before the activity is built, so the pay module's check during start finds the
        // Play Store.
        PlayStore.install(RuntimeEnvironment.getApplication());
        // The launcher class is read from the manifest's launch intent, then loaded by name and
        // taken through create, start and resume by setup().
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup();
        System.out.println("launched " + launcher.getName());
        // Only the most recent dialog is looked at; if it is not showing, the calls run straight
        // away.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing()) {
            System.out.println("  (the player agrees to the launch privacy prompt)");
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        for (String call : calls()) {
            run(call.trim());
        }
    }

    /**
     * calls.file wins over calls, and an empty property counts as unset. A file gives one call per
     * line, while calls is split on semicolons.
     */
    private static List<String> calls() throws Exception {
        String file = System.getProperty("calls.file");
        if (file != null && !file.isEmpty()) {
            return Files.readAllLines(Paths.get(file));
        }
        String calls = System.getProperty("calls");
        return calls != null && !calls.isEmpty() ? Arrays.asList(calls.split(";")) : Arrays.asList(DEFAULT_CALLS);
    }

    private static void run(String call) throws Exception {
        // Blank entries and entries starting with # are skipped, so a calls file can hold comment
        // lines.
        if (call.isEmpty() || call.startsWith("#")) {
            return;
        }
        // For showBanner(1), open is 10, name is showBanner, argText is 1 and args is [1]. With no
        // parenthesis, the whole text is the name and there are no arguments.
        int open = call.indexOf('(');
        String name = open < 0 ? call : call.substring(0, open);
        String argText = open < 0 ? "" : call.substring(open + 1, call.lastIndexOf(')'));
        // The -1 limit keeps trailing empty fields, so f(a,) passes two arguments, the second
        // empty. An empty argText means no arguments rather than one empty one.
        String[] args = argText.isEmpty() ? new String[0] : argText.split(",", -1);
        // Everything up to the last dot is dropped, so VALDARIXPlug.login() and login() find the
        // same method. Overloads are told apart only by argument count.
        Method method = find(VALDARIXPlug.class, name.substring(name.lastIndexOf('.') + 1), args.length);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // A number parameter given non-numeric text throws NumberFormatException here, before
            // any call is made.
            values[i] = convert(method.getParameterTypes()[i], args[i].trim());
        }
        // Cleared before each call, so collect prints only what this call sends to the scripts.
        Cocos2dxJavascriptJavaBridge.clear();
        System.out.println("> " + call);
        Object result;
        try {
            // The call runs on its own thread while the test thread pumps the main looper, so a
            // static that posts to the main thread and waits on the result can still finish.
            result = MainLooper.fromGLThread(() -> method.invoke(null, values));
        } catch (ExecutionException e) {
            result = null;
            // The FutureTask wraps a reflective call, so its cause is an InvocationTargetException
            // whose own cause is what the static threw.
            System.out.println("  throws " + e.getCause().getCause());
        }
        // A void method prints no return line; for a non-void method that threw, this prints
        // returns null.
        if (method.getReturnType() != void.class) {
            System.out.println("  returns " + result);
        }
        // An empty starting list makes every string recorded since clear() count as new.
        List<String> seen = collect(new ArrayList<>());
        // A full-screen ad left up by the call is played to its end and closed. The bridge is then
        // read again, continuing after the strings already printed, for the answers that follow.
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
        // The overall limit is the answer.ms property, 4000 ms when unset.
        long deadline = System.currentTimeMillis() + Long.getLong("answer.ms", 4000L);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            // Each pass moves the paused main looper's clock 100 ms, so callbacks posted with a
            // delay come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drains every started activity. A chooser carries the shared intent in EXTRA_INTENT,
            // whose text is printed; any other intent is printed as it is.
            for (Intent opened; (opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                Intent shared = opened.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("  opens " + (shared != null ? "a share of: " + shared.getStringExtra(Intent.EXTRA_TEXT) : opened));
            }
            List<String> now = Cocos2dxJavascriptJavaBridge.evaluated();
            // Only strings past those already seen are printed, and seen becomes a copy, so the
            // next pass compares against this snapshot.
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

    /**
     * Returns the first public method, inherited ones included, that matches the name and count.
     * With two overloads of equal count, the one chosen depends on getMethods order, which Java
     * leaves unspecified.
     */
    private static Method find(Class<?> cls, String name, int argc) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argc) {
                return m;
            }
        }
        throw new IllegalArgumentException("no " + cls.getSimpleName() + "." + name + " with " + argc + " arguments");
    }

    /**
     * Types other than the five listed primitives and their wrappers, String among them, get the
     * trimmed text unchanged. Boolean.parseBoolean gives false for anything but true, in any
     * letter case.
     */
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
