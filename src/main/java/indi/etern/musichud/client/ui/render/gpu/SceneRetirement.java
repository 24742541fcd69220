/*
 * Holds release actions in a lock-free concurrent queue, so any thread may retire one. The frame
 * end later runs them in first-in, first-out order.
 */
package indi.etern.musichud.client.ui.render.gpu;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds releases that GPU work already submitted may still need, until the frame end knows that
 * work has completed.
 */
public final class SceneRetirement {
    private static final Queue<Runnable> RETIRED = new ConcurrentLinkedQueue<>();

    private SceneRetirement() {
    }

    public static void retire(Runnable release) {
        RETIRED.add(release);
    }

    /**
     * Call only once the work submitted before the held releases has completed. Returns how many
     * releases ran.
     */
    public static int releaseRetired() {
        int released = 0;
        // poll removes each action before running it, so none runs twice, and an action retired
        // during the drain runs in this same call. An exception from an action stops the loop and
        // leaves later actions queued.
        for (Runnable release; (release = RETIRED.poll()) != null; released++) {
            release.run();
        }
        return released;
    }
}
