/*
 * Shared behaviour of the stand-in ad networks in stubs/ (not any network's code): loads answer on
 * the main thread a moment later, a banner is a solid labelled view, a full-screen ad is a dialog
 * with a solid placeholder (tap = click) and a Close control, and a rewarded video ends after
 * standin.video.ms milliseconds (or at finishVideo()). Fill, bid prices and revenue come from
 * settings a run or a test gives (system properties), never from numbers fixed here:
 *   standin.nofill.<network>=true   the network answers no fill
 *   standin.bid.<network>=<price>   the price the network bids (no property: no bid)
 *   standin.revenue.<network>=<v>   the revenue a shown ad reports (no property: 0)
 */
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInAds {
    public static final long ANSWER_DELAY_MS = 50;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static FullScreen current;

    private StandInAds() {
    }

    /** Runs the answer on the main thread a moment later, as a network's callback would come. */
    public static void later(Runnable answer) {
        MAIN.postDelayed(answer, ANSWER_DELAY_MS);
    }

    public static boolean fills(String network) {
        return !Boolean.getBoolean("standin.nofill." + network);
    }

    /** The price the network bids, or NaN when the run gives none. */
    public static double bidPrice(String network) {
        String v = System.getProperty("standin.bid." + network);
        return v == null ? Double.NaN : Double.parseDouble(v);
    }

    public static double revenue(String network) {
        String v = System.getProperty("standin.revenue." + network);
        return v == null ? 0 : Double.parseDouble(v);
    }

    /** A solid, labelled banner placeholder. */
    public static View bannerView(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(30, 90, 160));
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        return view;
    }

    /** What a full-screen placeholder reports, as the user causes it. */
    public interface Events {
        void onShown();

        void onClicked();

        /** The rewarded video played to its end (only for rewarded placeholders). */
        void onVideoEnded();

        void onClosed();
    }

    /** Events handed on as the four given calls. */
    public static Events events(Runnable shown, Runnable clicked, Runnable videoEnded, Runnable closed) {
        return new Events() {
            @Override
            public void onShown() {
                shown.run();
            }

            @Override
            public void onClicked() {
                clicked.run();
            }

            @Override
            public void onVideoEnded() {
                videoEnded.run();
            }

            @Override
            public void onClosed() {
                closed.run();
            }
        };
    }

    /** The full-screen placeholder on screen now, or null. */
    public static FullScreen current() {
        return current;
    }

    public static FullScreen showFullScreen(Context context, String label, boolean rewarded, Events events) {
        FullScreen screen = new FullScreen(context, label, rewarded, events);
        screen.dialog.show();
        current = screen;
        events.onShown();
        if (rewarded) {
            MAIN.postDelayed(screen::finishVideo, Long.getLong("standin.video.ms", 3000L));
        }
        return screen;
    }

    public static final class FullScreen {
        final Dialog dialog;
        private final Events events;
        private final boolean rewarded;
        private boolean ended;
        private boolean closed;

        FullScreen(Context context, String label, boolean rewarded, Events events) {
            this.events = events;
            this.rewarded = rewarded;
            dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(Color.rgb(20, 120, 60));
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(v -> click());
            root.addView(text, new FrameLayout.LayoutParams(-1, -1));
            Button close = new Button(context);
            close.setText("Close");
            close.setOnClickListener(v -> close());
            root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            dialog.setContentView(root);
            dialog.setCancelable(false);
            if (context instanceof Activity) {
                dialog.setOwnerActivity((Activity) context);
            }
        }

        public void click() {
            if (!closed) {
                events.onClicked();
            }
        }

        public void finishVideo() {
            if (rewarded && !ended && !closed) {
                ended = true;
                events.onVideoEnded();
            }
        }

        public boolean videoEnded() {
            return ended;
        }

        public void close() {
            if (closed) {
                return;
            }
            closed = true;
            dialog.dismiss();
            if (current == this) {
                current = null;
            }
            events.onClosed();
        }
    }
}
