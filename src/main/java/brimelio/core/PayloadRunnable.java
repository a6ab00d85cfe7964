package brimelio.core;

/** Stores a payload in the queue; kind 0 passes true as the flag, other kinds false. */
public final class PayloadRunnable implements Runnable {
    public final int kind;
    public final EventQueue queue;
    public final Object payload;

    public PayloadRunnable(EventQueue queue, Object payload, int kind) {
        this.kind = kind;
        this.queue = queue;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                {

                // The same payload is stored either way. Only the flag differs, true for kind 0.
                queue.store(payload, true);

                break;
                }
            }
            default: {
                // All other kinds store the payload with the flag false.
                queue.store(payload, false);

                break;
            }
        }
    }
}
