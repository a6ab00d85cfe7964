/*
 * Acts as a one-argument callback over a list of events, with behavior chosen by the kind fixed at
 * construction. Kind 0 stamps every event with the configured API key, builds the batch URL from
 * the host and the batch path, and posts the whole list through the API client. Any other kind
 * passes the list straight to the client's sendEvents. The result is always Unit.
 */
package brimelio.core;

import com.brimelio.BrimeLioEvent;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import brimelio.android.AndroidConfig;
import brimelio.api.ApiClient;
import brimelio.requests.RequestBodyWriter;

/** Sends a list of events: kind 0 posts them as a batch, other kinds hand them to the API client. */
public final class EventBatchSender implements Function1 {
    public final int kind;
    public final ApiClient api;

    public EventBatchSender(ApiClient api, int kind) {
        this.kind = kind;
        this.api = api;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        List events = (List) value;
        switch (kind) {
            case 0: {
                ApiClient api = this.api;
                // The cast assumes the client holds an AndroidConfig; any other config type throws
                // ClassCastException here.
                AndroidConfig config = (AndroidConfig) api.config;
                Iterator iterator = events.iterator();
                while (iterator.hasNext()) {
                    ((BrimeLioEvent) iterator.next()).setApiKey(config.apiKey);
                }
                // Host and batch path are joined by plain concatenation, with no separator added
                // between them.
                String url = api.getHost() + config.batchPath;
                api.prepareRequest(url, events);
                api.execute(api.newRequest(new RequestBodyWriter(5, api, events), url, "POST"), false);
                break;
            }
            default:
                this.api.sendEvents(events);
                break;
        }
        return Unit.INSTANCE;
    }
}
