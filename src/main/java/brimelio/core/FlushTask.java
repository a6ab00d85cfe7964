/*
 * Runs against an EventQueue with behavior chosen by the kind fixed at construction. Kind 0 first
 * calls prepareFlush. It then gives up, clearing the queue's isFlushing flag, when the network is
 * known to be down, when the queue refuses to flush, or when it holds no events. Otherwise it
 * passes a draining NetworkRetryAction to executeFlush. Other kinds reload the persisted events
 * into the in-memory list under the queue's lock and then mark the queue loaded.
 */
package brimelio.core;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import brimelio.config.Config;
import brimelio.network.NetworkStatus;

/** Kind 0 flushes the queue; other kinds reload the queue's events into memory. */
public final class FlushTask implements Runnable {
    public final int kind;
    public final EventQueue queue;

    public FlushTask(EventQueue queue, int kind) {
        this.kind = kind;
        this.queue = queue;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                {

                queue.prepareFlush();
                AtomicBoolean isFlushing = queue.isFlushing;
                Config config = queue.config;
                NetworkStatus networkMonitor = config.networkStatus;
                // A null network status counts as connected, so the flush goes ahead when no
                // monitor is configured.
                if (networkMonitor != null && !networkMonitor.isConnected()) {
                    config.logger.log("Network isn't connected.");
                    // Each early exit clears isFlushing itself, because nothing later on this path
                    // does.
                    isFlushing.set(false);
                    return;
                }
                if (!queue.canFlush()) {
                    isFlushing
                            .set(false);
                    return;
                }
                if (!queue.hasAtLeast(1)) {
                    isFlushing.set(false);
                    return;
                }
                // Sends batches until the in-memory queue is empty.
                NetworkRetryAction drain = new NetworkRetryAction(queue, 2);
                queue.executeFlush(drain);

                }

                break;
            }
            default: {
                {

                List snapshot = queue.loadEvents();
                // The list is cleared and refilled while the lock is held, so other holders of the
                // lock never see it half replaced; loaded is set only after the swap.
                synchronized (queue.lock) {
                    queue.events.clear();
                    queue.events.addAll(snapshot);
                }
                queue.loaded = true;

                break;
                }
            }
        }
    }
}
