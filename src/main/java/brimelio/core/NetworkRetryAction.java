/*
 * A zero-argument callback over an EventQueue with behavior chosen by the kind fixed at
 * construction, always returning Unit. Kind 0 logs that the network is back, naming the queue
 * type's label, and then flushes. Kind 1 sends a single batch. Any other kind, which FlushTask
 * uses as its drain step, calls flushBatch until the in-memory events list is empty.
 */
package brimelio.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 logs and flushes the queue, kind 1 sends one batch, other kinds send batches until
 * the in-memory queue is empty.
 */
public final class NetworkRetryAction implements Function0 {
    public final int kind;
    public final EventQueue queue;

    public NetworkRetryAction(EventQueue queue, int kind) {
        this.kind = kind;
        this.queue = queue;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                {

                StringBuilder sb = new StringBuilder("Network is available, flushing queued ");
                sb.append(queue.queueType.label);
                sb.append(".");
                queue.config.logger.log(sb.toString());
                queue.flush();

                return Unit.INSTANCE;
                }
            }
            case 1: {
                queue.flushBatch();

                return Unit.INSTANCE;
            }
            default: {
                {
                // The condition rereads queue.events on each pass, so the loop relies on
                // flushBatch removing the events it sends.
                while (!queue.events.isEmpty()) {
                    queue.flushBatch();
                }

                return Unit.INSTANCE;
                }
            }
        }
    }
}
