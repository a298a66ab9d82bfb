package com.valdarix.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrilix.RateDialog;
import com.tallara.banhao.BanhaoAPI;
import com.tallara.feedback.FeedBackAct;
import com.valdarix.adjh.R;
import com.weltaria.common.PermissionResultDelegate;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTNotificationManagerImp;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.server.CommonRoutes;
import standin.server.OpsRoutes;
import standin.server.StandInServer;
import testsupport.MainLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/**
 * The app-service jobs of VALDARIXConfigure as the game reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class VALDARIXConfigureTest {

    private static final String PKG = "slime.tycoon.simulation.casual.game";
    private Application app;
    private Activity activity;
    private final String[] result = new String[1];

    /** The online parameters the jobs read: permissions asked at launch, the default store link. */
    @BeforeClass
    public static void server() {
        StandInServer.start();
        CommonRoutes.setOnlineParam(PKG, "OnlinePermissionLimitDays", "-1");
        CommonRoutes.setOnlineParam(PKG, "ShareUrl", "");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserAppHelper.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DBTOnlineConfigAgent.instance().updateOnlineConfig(app);
        await("ShareUrl", "");
        await("OnlinePermissionLimitDays", "-1");
    }

    /** Agreeing to the privacy terms asks for the launch permissions; their answer reaches the game. */
    @Test
    public void privacyAcceptedThenPermissionsGrantedOrRefused() {
        VALDARIXConfigure.requestPermissions(activity, delegate());
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);

        VALDARIXConfigure.requestPermissionsResult(1000, asked, grants(asked, PackageManager.PERMISSION_GRANTED));
        assertEquals("success", result[0]);

        // the consent is kept: the next launch asks for the permissions again without the prompt
        VALDARIXConfigure.requestPermissions(activity, delegate());
        VALDARIXConfigure.requestPermissionsResult(1000, asked, grants(asked, PackageManager.PERMISSION_DENIED));
        assertEquals("fail", result[0]);
    }

    /** Refusing the privacy terms ends the app. */
    @Test
    public void privacyRefusedEndsTheApp() {
        VALDARIXConfigure.requestPermissions(activity, delegate());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            clickAlert(AlertDialog.BUTTON_NEGATIVE);
            fail("the app went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertNull(result[0]);
    }

    /** A permission answer to another request code is not the launch request's. */
    @Test
    public void permissionAnswerToAnotherCodeIsIgnored() {
        VALDARIXConfigure.requestPermissions(activity, delegate());
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        VALDARIXConfigure.requestPermissionsResult(7, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(result[0]);
    }

    /** The EEA check follows the SIM country; the pages step through with their checkboxes. */
    @Test
    public void gdprInEeaAndPagesSteppingThrough() {
        assertFalse(VALDARIXConfigure.isLocationInEea());
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("de");
        assertTrue(VALDARIXConfigure.isLocationInEea());

        final int[] code = {-2};
        VALDARIXConfigure.showGDPRDialogInGame(activity, new NewGDPRDelegate() {
            @Override
            public void onComplete(int c, int requestCode, String msg) {
                code[0] = c;
            }
        });
        Dialog page1 = ShadowDialog.getLatestDialog();
        View confirm = page1.findViewById(R.id.confirmBtn);
        assertFalse(confirm.isEnabled());
        page1.findViewById(R.id.check1).performClick();
        assertFalse(confirm.isEnabled());
        page1.findViewById(R.id.check2).performClick();
        assertTrue(confirm.isEnabled());

        page1.findViewById(R.id.lookMoreBtn).performClick();
        assertFalse(page1.isShowing());
        Dialog page2 = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.DBT_GDPR_PAGE2_3), text(page2, R.id.dataDesc));
        page2.findViewById(R.id.lookMoreBtn).performClick();

        Dialog page3 = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.DBT_GDPR_PAGE3_1), text(page3, R.id.title));
        page3.findViewById(R.id.check1).performClick(); // collection off, privacy stays on
        page3.findViewById(R.id.confirmBtn).performClick();
        assertEquals(100, code[0]);
        assertFalse(page3.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on page 3's link opens the privacy policy page over the page. */
    @Test
    public void gdprPage3LinkOpensThePrivacyPolicy() {
        VALDARIXConfigure.showGDPRDialogInGame(activity, new NewGDPRDelegate() {
            @Override
            public void onComplete(int c, int requestCode, String msg) {
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.lookMoreBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lookMoreBtn).performClick();
        Dialog page3 = ShadowDialog.getLatestDialog();
        TextView bottom = (TextView) page3.findViewById(R.id.checkBottomMsg);
        Spanned text = (Spanned) bottom.getText();
        int at = text.toString().indexOf("privacy policy");
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(bottom);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///android_asset/privacy_policy.html", page.getStringExtra("onlineUrl"));
        assertEquals(FeedBackAct.class.getName(), page.getComponent().getClassName());
        assertTrue(page3.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** At launch the EEA player who has not answered gets the notice once; its confirm consents to both. */
    @Test
    public void gdprLauncherNoticeOnlyUntilAnswered() {
        final int[] code = {-2};
        NewGDPRDelegate delegate = new NewGDPRDelegate() {
            @Override
            public void onComplete(int c, int requestCode, String msg) {
                code[0] = c;
            }
        };
        VALDARIXConfigure.showGDPRDialogInLuncher(activity, delegate);
        assertEquals(-1, code[0]); // outside the EEA: no page, no answer

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("fr");
        VALDARIXConfigure.showGDPRDialogInLuncher(activity, delegate);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, notice.findViewById(R.id.lookMoreBtn).getVisibility());
        notice.findViewById(R.id.confirmBtn).performClick();
        assertEquals(110, code[0]);
        shadowOf(Looper.getMainLooper()).idle();

        code[0] = -2;
        VALDARIXConfigure.showGDPRDialogInLuncher(activity, delegate);
        assertEquals(110, code[0]);
        assertTrue(ShadowDialog.getLatestDialog() == notice);
    }

    /** The age notice shows its rating; the level is 0 unless AppLocation is 0 (China). */
    @Test
    public void ageNoticeAndLevel() throws Exception {
        MainLooper.fromGLThread(() -> {
            VALDARIXConfigure.showEligibleAgeAlertStatic();
            return null;
        });
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(com.weltaria.common.R.string.eligible_age_message, 8),
                shadowOf(alert).getMessage().toString());
        assertEquals(0, VALDARIXConfigure.getUnderAgeLimitLevelStatic());
    }

    /** The banhao lines come from assets/banhao.txt; showBanhao opens the ops server's page of them. */
    @Test
    public void banhaoFromAssetsAndItsPage() throws Exception {
        assertEquals("Approval number: 0000\n出版物号: ISBN 978-7-0000-0000-0\nPublisher: the game publisher\n"
                + "Copyright: the game developer\n", VALDARIXConfigure.getGameBanhaoString());
        assertEquals("ISBN 978-7-0000-0000-0", VALDARIXConfigure.getGameBanhaoCode());

        backupHostStored();
        BanhaoAPI.showBanhao(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("onlineUrl");
        assertTrue(url.startsWith(StandInServer.baseUrl() + "/OpsServ/getBanhao.do?ENCODE_DATA="));
        assertTrue(fetch(url, null).contains("<p>出版物号: ISBN 978-7-0000-0000-0</p><p>Publisher: the game publisher</p>"));
    }

    /** Rating goes to the market page; with no market installed the player is told so. */
    @Test
    public void rateGoesToMarketOrTellsThereIsNone() {
        VALDARIXConfigure.goEvaluate(activity);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        shadowOf(app).checkActivities(true);
        VALDARIXConfigure.goEvaluate(activity);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(com.weltaria.common.R.string.no_market_hint), shadowOf(alert).getMessage().toString());
    }

    /**
     * With CommentType 1 the review is the in-app rate dialog: fewer than five stars lead to
     * feedback, five to the market.
     */
    @Test
    public void rateDialogChoices() {
        Bundle meta = new Bundle();
        meta.putInt("CommentType", 1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        VALDARIXConfigure.goEvaluate(activity);
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.feed_go_encourage).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feed_ll_scoring).getVisibility());
        dialog.findViewById(R.id.feed_star_3).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feed_ll_cancel).getVisibility());
        dialog.findViewById(R.id.feed_score_feed).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(FeedBackAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idle();

        // once a day: a second review on the same day goes to the market page at once
        VALDARIXConfigure.goEvaluate(activity);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        SharedPreferencesUtil.getInstance().setLong("LAST_TIME_SHOW_FEED", System.currentTimeMillis() - 2 * 86400000L);
        VALDARIXConfigure.goEvaluate(activity);
        dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.feed_go_roast).performClick();
        dialog.findViewById(R.id.feed_star_5).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Feedback opens the ops server's form in its page; a text sent is kept, an empty one refused. */
    @Test
    public void feedbackOpensItsPage() throws Exception {
        backupHostStored();
        VALDARIXConfigure.showFeedback(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), page.getComponent().getClassName());
        assertEquals("Feedback", page.getStringExtra("title"));
        String url = page.getStringExtra("onlineUrl");
        assertEquals(StandInServer.baseUrl() + "/OpsServ/feedback.do?pkg=" + app.getPackageName(), url);
        ViewGroup shown = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(FeedBackAct.class, page).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf((WebView) shown.getChildAt(1)).getLastLoadedUrl());

        assertTrue(fetch(url, null).contains("<textarea name=\"text\">"));
        assertTrue(fetch(url, "text=").contains("Please write your feedback"));
        assertTrue(fetch(url, "text=More+slime+colours").contains("Thank you"));
        assertEquals(java.util.List.of("More slime colours"), OpsRoutes.feedback(app.getPackageName()));
    }

    /** The shared text ends with the store link. */
    @Test
    public void shareAddsTheStoreLink() {
        VALDARIXConfigure.share(activity, "Slimes", "Come and play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play\nhttps://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A shared image goes out as a content URI that the receiving app may read. */
    @Test
    public void shareImageLetsTheReceiverReadIt() throws Exception {
        File image = new File(activity.getFilesDir(), "slimes.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        VALDARIXConfigure.share(activity, "Slimes", "Come and play", image.getPath());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    /** A local notification is set for its delay, posted when due, and cleared. */
    @Test
    public void localNotificationSetAndCleared() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        VALDARIXConfigure.showDelayNotification("slime_grown");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 7200 * 1000L);

        new DBTNotificationManagerImp.Receiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Your slimes have grown",
                shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        VALDARIXConfigure.clearLocalNotification("slime_grown");
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(0, shadowOf(nm).size());
    }

    /** Channel, AB channel id and the sensitive-word check. */
    @Test
    public void smallGetters() {
        assertEquals("google", VALDARIXConfigure.getChannel(app));
        assertEquals(0, VALDARIXConfigure.getABChannelId());
        assertEquals("idiot,cheat", VALDARIXConfigure.checkSensitiveWord("You IDIOT, stop the cheat"));
        assertEquals("", VALDARIXConfigure.checkSensitiveWord("Nice slimes"));
    }

    /** With no channel exit of its own, the game's exit dialog is asked for. */
    @Test
    public void exitAsksTheGame() {
        VALDARIXConfigure.exit(activity, new com.valdarix.common.pay.ExitDelegate() {
            @Override
            public void showExit() {
                result[0] = "exit";
            }
        });
        assertEquals("exit", result[0]);
    }

    private PermissionResultDelegate delegate() {
        result[0] = null;
        return new PermissionResultDelegate() {
            @Override
            public void requestPermissionsSuccess() {
                result[0] = "success";
            }

            @Override
            public void requestPermissionsFail() {
                result[0] = "fail";
            }
        };
    }

    private static void clickAlert(int button) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int[] grants(String[] permissions, int value) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, value);
        return results;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The backup host the app's start fetched from the stand-in server and stored. */
    private static void backupHostStored() {
        MainLooper.await(() -> !SharedPreferencesUtil.getInstance().getString("APP_DISEASE_CONFIG_HOST", "").isEmpty());
    }

    /** The page at url, as a WebView gets it: posted with the form fields when given. */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void await(String key, String value) {
        long end = System.currentTimeMillis() + 10000;
        while (!value.equals(DBTOnlineConfigAgent.getConfigParams(key))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("online " + key + " is not " + value);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
