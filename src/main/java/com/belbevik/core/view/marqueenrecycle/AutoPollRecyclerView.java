/*
 * Scrolls itself 2 pixels toward the end every 16 ms by reposting one runnable, which checks
 * running on each tick.
 */
package com.belbevik.core.view.marqueenrecycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip that scrolls by itself, a little every frame, from start() until stop().
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    private boolean running;
    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(2, 0);
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (!running) {
            running = true;
            // The running check stops a second start from queuing a second runnable and doubling
            // the speed.
            postDelayed(autoPollTask, TIME_AUTO_POLL);
        }
    }

    public void stop() {
        running = false;
        // Both clearing the flag and removing the queued post are needed: together they ensure
        // that no tick runs after stop.
        removeCallbacks(autoPollTask);
    }
}
