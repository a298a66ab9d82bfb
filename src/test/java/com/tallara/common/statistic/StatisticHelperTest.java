/*
 * Sends game events through StatisticUtils and checks what StandInServer receives on paths ending
 * in /stat/event, with each body parsed back into JSON. Before every test the server's received
 * list is cleared. Each test then polls with MainLooper.await until the wanted event arrives, so
 * assertions only read requests that have already been delivered. The cases cover a counted start
 * event and the game properties StatisticFilter keeps, a ui event dropped while a priority-3 event
 * reaches the server and AppsFlyerLib, and the once-only and duration rules.
 */
package com.tallara.common.statistic;

import static testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.weltaria.common.utils.StatisticUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** Game events go through StatisticFilter to the statistics server (and AppsFlyer for priority 3). */
@RunWith(RobolectricTestRunner.class)
public class StatisticHelperTest {
    /**
     * Clearing the received requests keeps events sent by earlier tests out of the counts and
     * absence checks below.
     */
    @Before
    public void server() {
        StandInServer.start();
        StandInServer.clearReceived();
    }

    /**
     * Rebuilds the list on every call from all requests received so far, in arrival order, keeping
     * only bodies posted to a path ending in /stat/event; a body that is not JSON makes the
     * JSONObject constructor throw.
     */
    public static List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (StandInServer.Request r : StandInServer.received()) {
            if (r.path.endsWith("/stat/event")) {
                events.add(new JSONObject(r.bodyText()));
            }
        }
        return events;
    }

    /**
     * The predicate cannot throw a checked exception, so a failure inside events() is rethrown as
     * AssertionError and fails the test instead of being retried.
     */
    private static JSONObject awaitEvent(String name) throws Exception {
        await(() -> {
            try {
                return events().stream().anyMatch(e -> name.equals(e.optString("event")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // await has already seen a match, so findFirst is never empty here and get cannot throw.
        return events().stream().filter(e -> name.equals(e.optString("event"))).findFirst().get();
    }

    @Test
    public void gameStartIsCountedAndSent() throws Exception {
        // The properties go in as a JSON string and must come back in the sent event's properties,
        // joined by a total_count that is expected to be 1 for this start.
        StatisticUtils.onNewEvent("start", "{\"game_name\":\"slime\"}");
        JSONObject properties = awaitEvent("start").getJSONObject("properties");
        assertEquals("slime", properties.getString("game_name"));
        // Besides sending the event, StatisticFilter must have kept game_name as a game property.
        assertEquals(1, properties.getInt("total_count"));
        assertEquals("slime", StatisticFilter.getInstance().getGameProperties().get("game_name"));
    }

    @Test
    public void uiEventsAreDroppedWithoutARatioAndPriority3GoesToAppsFlyer() throws Exception {
        // The priority travels as the int array {3}; ui_open is sent with no array at all.
        StatisticUtils.onNewEvent("ui_open", "{\"ui\":\"shop\"}");
        StatisticUtils.onNewEvent("level_up", "{\"level\":2}", new int[]{3});
        awaitEvent("level_up");
        // This absence check runs only after level_up, which was sent after ui_open, has been
        // received.
        assertFalse(events().stream().anyMatch(e -> "ui_open".equals(e.optString("event"))));
        // AppsFlyerLib here exposes events(), a list of logged event names, which is polled until
        // level_up appears.
        await(() -> AppsFlyerLib.getInstance().events().contains("level_up"));
    }

    @Test
    public void onceOnlyEventsAndDurationsFollowTheirRules() throws Exception {
        // The second once-only call must send nothing, and ending a duration that was never
        // started must send nothing either.
        StatisticUtils.onNewEventOnlyOnce("tutorial_done");
        StatisticUtils.onNewEventOnlyOnce("tutorial_done");
        StatisticUtils.onNewEventDurationEnd("never_started");
        StatisticUtils.onNewEventDurationStart("loading");
        StatisticUtils.onNewEventDurationEnd("loading");
        assertTrue(awaitEvent("loading").getJSONObject("properties").getLong("_duration_ms") >= 0);
        // await only ends when something arrives, so the negative checks need a plain wait; 300 ms
        // gives a duplicate tutorial_done or a never_started event time to reach the server before
        // counting.
        Thread.sleep(300);
        assertEquals(1, events().stream().filter(e -> "tutorial_done".equals(e.optString("event"))).count());
        assertFalse(events().stream().anyMatch(e -> "never_started".equals(e.optString("event"))));
    }
}
