/*
 * Checks one ABAuction round from start to display notice. Only the bidders registered for the
 * current segment are asked, and each gives exactly one waterfall entry, ordered by CPM. No bid, a
 * timeout and an exception each become a zero-price entry with its own error text. TestBidder
 * records the request id and the notifier keys it receives, so the later display notice can be
 * tied back to the auction round. The main looper is idled in a polling loop because the result is
 * delivered on the main thread while the bidders run elsewhere.
 */
package com.facebook.biddingkit.abtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bidders.NetworkBidder;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.facebook.biddingkitsample.democlasses.ABTestImpl;
import com.facebook.biddingkitsample.democlasses.ABTestSegmentImpl;
import com.facebook.biddingkitsample.democlasses.WaterfallImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The auction's rules: one entry per bidder of the current segment, highest price first. */
@RunWith(RobolectricTestRunner.class)
public class ABAuctionTest {

    /**
     * A bidder whose answer comes from a Callable, so each instance can answer with a price,
     * nothing, a delay or an exception. It records what the auction passes to it.
     */
    static final class TestBidder implements InternalAuctionBidderWithNotifier {
        final String name;
        final Callable<Bid> answer;
        /**
         * requestId is the id given to requestBid. winnerKey and displayKey are the notifier keys
         * of the two winner notices, and shown is the entry handed to notifyDisplayWinner.
         */
        String requestId;
        String winnerKey;
        String displayKey;
        WaterfallEntry shown;

        TestBidder(String name, Callable<Bid> answer) {
            this.name = name;
            this.answer = answer;
        }

        static TestBidder bidding(String name, double price) {
            // The bid's price becomes the entry's CPM cents, so a price of 300 shows up below as
            // 300.0.
            return new TestBidder(name, () -> new NetworkBidder.NetworkBid(name, "p", "", price, 0));
        }

        @Override
        public String getBidderName() {
            return name;
        }

        @Override
        public Bid requestBid(String id) {
            requestId = id;
            try {
                // RuntimeExceptions are rethrown so the auction sees a failing bidder, which the
                // test expects as "unknownerror". Checked exceptions, such as an
                // InterruptedException from SLOW's sleep, become a null bid instead.
                return answer.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public JSONObject getPayload(String id) {
            return null;
        }

        @Override
        public void notifyBidderWinner(String id, Waterfall waterfall, String notifierKey) {
            winnerKey = notifierKey;
        }

        @Override
        public void notifyDisplayWinner(String id, WaterfallEntry winnerEntry, String notifierKey) {
            displayKey = notifierKey;
            shown = winnerEntry;
        }
    }

    @Test
    public void everyBidderGivesOneEntryHighestFirst() {
        ABTestImpl test = new ABTestImpl();
        ABTestSegment current = new ABTestSegmentImpl("test");
        ABTestSegment control = new ABTestSegmentImpl("control");
        test.setCurrent(current);
        TestBidder low = TestBidder.bidding("LOW", 100);
        TestBidder high = TestBidder.bidding("HIGH", 300);
        // NONE answers with no bid, SLOW sleeps past the auction's timeout, and BROKEN throws. All
        // three must still appear as entries.
        TestBidder none = new TestBidder("NONE", () -> null);
        TestBidder slow = new TestBidder("SLOW", () -> {
            Thread.sleep(5000);
            return null;
        });
        TestBidder broken = new TestBidder("BROKEN", () -> {
            throw new IllegalStateException("network down");
        });
        // OTHER is added only for the control segment. With "test" as the current segment it must
        // never be asked, so its requestId stays null.
        TestBidder other = TestBidder.bidding("OTHER", 900);
        // A null bidder is added as well, and no entry may appear for it in the result.
        ABAuction auction = new ABAuction.Builder(test).addBidder(current, low).addBidder(current, null)
                .addBidder(current, high).addBidder(current, none).addBidder(current, slow)
                .addBidder(current, broken).addBidder(control, other).build();
        List<Waterfall> results = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        // The test requires the result to be a WaterfallImpl while this passed-in instance stays
        // empty, so the same object can serve the next round.
        WaterfallImpl reused = new WaterfallImpl();
        auction.startABAuction(reused, waterfall -> {
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
            results.add(waterfall);
        });
        // The 4 s wall-clock limit is below SLOW's 5 s sleep, so the auction must end on its own
        // timeout rather than wait for every bidder. Each pass advances the main looper by 100 ms
        // of Robolectric time, then sleeps 10 ms of real time so the bidder threads can run.
        long deadline = System.currentTimeMillis() + 4000;
        while (results.isEmpty()) {
            if (System.currentTimeMillis() > deadline) {
                fail("the auction did not end within the bidders' timeout");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The result callback must run exactly once, and on the main looper.
        assertEquals(List.of(true), onMain);
        List<String> entries = new ArrayList<>();
        for (WaterfallEntry entry : results.get(0).entries()) {
            entries.add(entry.getEntryName() + " " + entry.getCPMCents() + " " + entry.getErrorMsg());
        }
        // Priced entries come first by CPM (300 above 100). The failed ones follow at 0.0 with
        // their error text, in the order the bidders were added.
        assertEquals(List.of("HIGH 300.0 null", "LOW 100.0 null", "NONE 0.0 nobid", "SLOW 0.0 timeout",
                "BROKEN 0.0 unknownerror"), entries);
        assertTrue(results.get(0) instanceof WaterfallImpl);
        assertTrue("the waterfall handed in stays empty for the next round", !reused.entries().iterator().hasNext());
        assertNull(other.requestId);

        // The display notice for the top entry is expected to reach LOW. LOW's winner key and
        // display key must both equal its request id, and it must receive the very same entry
        // object.
        WaterfallEntry winner = results.get(0).entries().iterator().next();
        auction.notifyDisplayWinner(winner);
        assertNotNull(low.requestId);
        assertEquals(low.requestId, low.winnerKey);
        assertEquals(low.requestId, low.displayKey);
        assertSame(winner, low.shown);
    }
}
