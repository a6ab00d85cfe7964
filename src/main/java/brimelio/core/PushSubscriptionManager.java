/*
 * Keeps the push subscription and a pending unregister record in JSON files; each file is read
 * lazily at most once and cached in volatile fields. Register and unregister requests go through
 * an identity-token step. saveSubscription writes a record with no distinct id and then calls
 * registerPushSubscription. That method checks closure, opt-out, a block flag, a seven-day
 * rejected-token window kept in cache preferences, the allowed app ids, the network and the
 * distinct id before it claims the single inProgress slot. Requests made while the slot is taken
 * are recorded and replayed by flushPending. handleRegisterError chooses between blocking, a
 * one-time identity refresh and backoff, and saveSubscription honors that backoff on its next
 * call.
 */
package brimelio.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import brimelio.android.AndroidConfig;
import brimelio.api.ApiClient;
import brimelio.comparators.EntryComparator;
import brimelio.config.LazyValue;
import brimelio.network.NetworkStatus;
import brimelio.push.PushIdentityProvider;
import brimelio.register.RegisterCallback;
import brimelio.requests.UnregisterCallback;
import brimelio.utils.SafeCalls;

/**
 * Persists the push subscription and the pending unregister record and sends the
 * registration, with a bounded retry/backoff after failures.
 */
public final class PushSubscriptionManager {
    public final AndroidConfig config;
    public final ApiClient apiClient;
    public final ExecutorService executor;

    // Source of the current distinct id.
    public final LazyValue storage;
    // Allowed app ids; a null list disables the check.
    public final LazyValue allowedAppIds;

    // Keeps at most one registration in flight.
    public final AtomicBoolean inProgress = new AtomicBoolean(false);
    // Set when a registration was requested while another one was in flight; flushPending()
    // replays it afterwards. `pendingForce` ORs the force flags of the coalesced requests.
    public volatile boolean pendingFlush = false;
    public volatile boolean pendingForce = false;
    // Retry state for failed registrations, kept for this process only.
    public volatile int retryCount = 0;
    /**
     * Wall-clock millis from config.dateProvider before which saveSubscription skips a repeat of
     * the same unregistered record; 0 means no wait.
     */
    public volatile long nextRetryTime = 0L;
    // Set after an error that is not retried; blocks further registrations.
    public volatile boolean registrationBlocked = false;
    // When set, no registration or unregister requests are sent.
    public volatile boolean closed = false;
    // Identity token cached for a (distinctId, appId) pair. Kept in memory only.
    public volatile CachedIdentity cachedIdentity = null;
    // Allows a single identity token refresh after a 401.
    public volatile boolean identityRefreshed = false;

    // Lazily loaded records.
    public volatile PushSubscription subscription = null;
    /**
     * Set once a disk read has been tried, so a missing or unreadable file is not read again on
     * every call; saveSubscription sets it as well.
     */
    public volatile boolean subscriptionLoaded = false;
    public volatile PendingUnregister pendingUnregister = null;
    /**
     * Same role as subscriptionLoaded for the unregister record; savePendingUnregister sets it as
     * well.
     */
    public volatile boolean pendingUnregisterLoaded = false;

    /**
     * Each holder's getValue result is cast to File; when it is null, reads and writes skip the
     * disk and only the in-memory record is used.
     */
    public final T2.i_2 subscriptionFile = new T2.i_2(
            new PushFileProvider(this, 0));
    public final T2.i_2 unregisterFile = new T2.i_2(
            new PushFileProvider(this, 1));
    /**
     * Set to 1000 and 10000 in the constructor: the factor that turns backoff seconds into millis,
     * and the delay before withIdentityToken's timeout task runs.
     */
    public final long millisPerSecond;
    public final long identityTimeoutMs;

    /**
     * @param storage       supplies the current distinct id.
     * @param allowedAppIds supplies the allowed app ids; a null list disables the check.
     */
    public PushSubscriptionManager(
            AndroidConfig config,
            ApiClient apiClient,
            ExecutorService executor,
            LazyValue storage,
            LazyValue allowedAppIds) {
        this.config = config;
        this.apiClient = apiClient;
        this.executor = executor;
        this.storage = storage;
        this.allowedAppIds = allowedAppIds;
        this.millisPerSecond = 1000L;
        this.identityTimeoutMs = 10000L;
    }

    /**
     * Stores the subscription and starts a registration. Bit 4 of {@code defaults} resets
     * {@code force}, bit 8 resets {@code ignoreBackoff}.
     */
    public static void saveSubscription(
            PushSubscriptionManager manager,
            String token,
            String appId,
            boolean force,
            boolean ignoreBackoff,
            int defaults) {
        if ((defaults & 4) != 0) {
            force = false;
        }
        if ((defaults & 8) != 0) {
            ignoreBackoff = false;
        }
        // Reads the stored record (from disk on first use) to decide whether this call is a
        // duplicate, a pending retry or a fresh record.
        PushSubscription current = manager.loadSubscription();
        // Already registered for this token, app id and the current distinct id.
        if (!force && current != null && Objects.equals(current.getToken(), token)
                && Objects.equals(current.getAppId(), appId) && current.getDistinctId() != null
                && Objects.equals(current.getDistinctId(), manager.storage.instance.distinctId())) {
            return;
        }
        // Same record still waiting for a successful registration.
        boolean pendingRetry = !ignoreBackoff && current != null && Objects.equals(current.getToken(), token)
                && Objects.equals(current.getAppId(), appId) && current.getDistinctId() == null;
        // Example: a first retryable failure at time T sets nextRetryTime to T+5000. A repeat call
        // for the same token and app id before then returns here unless ignoreBackoff is true.
        if (pendingRetry && manager.config.dateProvider.currentTimeMillis() < manager.nextRetryTime) {
            return;
        }
        // The record is saved with a null distinct id, which is the state the pendingRetry test
        // looks for on a later call.
        PushSubscription saved = manager.subscription = new PushSubscription(token, appId, null);
        manager.subscriptionLoaded = true;
        File file = (File) manager.subscriptionFile.getValue();
        if (file != null) {
            try {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    JsonSerializer serializer = manager.config.getSerializer();
                    Writer writer = new BufferedWriter(new OutputStreamWriter(stream, Charsets.UTF_8), 8192);
                    serializer.gson.k(saved, new SubscriptionWriteType().b, writer);
                    writer.flush();
                } catch (Throwable e) {
                    // On a write error the stream is closed with that error attached and the error
                    // is rethrown to the outer catch, which only logs it; the in-memory record
                    // stays set.
                    CloseableKt.closeFinally(stream, e);
                    throw e;
                }
                stream.close();
            } catch (Throwable e) {
                manager.config.logger.log("Failed to persist push subscription: " + e + '.');
            }
        }
        // A fresh token, a fresh app id or a forced call clears all retry and block state; a
        // pending retry keeps its count, so its backoff keeps growing.
        if (!pendingRetry) {
            manager.retryCount = 0;
            manager.nextRetryTime = 0L;
            manager.registrationBlocked = false;
            manager.identityRefreshed = false;
        }
        // force only matters when another registration is in flight, where it is ORed into
        // pendingForce; a pending retry therefore never marks the replay forced.
        manager.registerPushSubscription(!pendingRetry);
    }

    /**
     * Runs the checks that gate a registration. If every check passes and no other registration is
     * in flight, it resolves an identity token and hands the stored record to a RegisterCallback
     * of kind 3.
     */
    public final void registerPushSubscription(boolean force) {
        if (!closed && !config.optOut && !registrationBlocked) {
            Map rejected = loadRejectedTokens();
            // Rejections are keyed by project token (config.apiKey), and each value is the
            // rejection time in millis stored as a string.
            String rejectedAt = (String) rejected.get(config.apiKey);
            if (rejectedAt != null) {
                Long timestamp = l3.l_2.V(rejectedAt);
                if (timestamp != null) {
                    long rejectedAtMs = timestamp;
                    // A rejected project token is not retried for seven days.
                    if (config.dateProvider.currentTimeMillis() - rejectedAtMs < 604800000L) {
                        config.logger.log("Push subscription skipped: this project token was rejected. Check the projectToken passed to BrimeLio.setup().");
                        return;
                    }
                    // Once the window has passed, this token's entry is removed and the remaining
                    // entries are written back, so later calls no longer find it.
                    Map remaining = U2.t.I(loadRejectedTokens());
                    remaining.remove(config.apiKey);
                    int size = remaining.size();
                    if (size != 0) {
                        if (size == 1) {
                            remaining = U2.t.J(remaining);
                        }
                    } else {
                        remaining = U2.r_2.f;
                    }
                    // saveRejectedTokens removes the preference entirely when the remaining map is
                    // empty.
                    saveRejectedTokens(remaining);
                }
            }
            // With no stored record there is nothing to register, and the method returns without
            // logging.
            PushSubscription current = loadSubscription();
            if (current != null) {
                String appId = current.getAppId();
                List allowed = (List) allowedAppIds.get();
                // A null list allows every app id; a non-null list, even an empty one, must
                // contain the record's app id.
                if (allowed == null ? false : !allowed.contains(appId)) {
                    config.logger.log("Push subscription skipped: app_id " + current.getAppId() + " is not configured for this project.");
                    return;
                }
                NetworkStatus networkStatus = config.networkStatus;
                if (networkStatus != null && !networkStatus.isConnected()) {
                    config.logger.log("Push subscription deferred: no network.");
                    return;
                }
                String distinctId = storage.instance.distinctId();
                if (l3.e_2.l0(distinctId)) {
                    config.logger.log("Push subscription deferred: distinctId is blank.");
                    return;
                }
                // compareAndSet claims the single in-flight slot; a caller that loses records the
                // request for flushPending instead of sending it.
                if (!inProgress.compareAndSet(false, true)) {
                    pendingFlush = true;
                    pendingForce = pendingForce || force;
                    return;
                }
                String currentAppId = current.getAppId();
                withIdentityToken(new RegisterCallback(3, this, current, distinctId), distinctId, currentAppId);
            }
        }
    }

    /**
     * Acts only when the argument equals the stored record, so a call with any other record leaves
     * the stored one and its file in place.
     */
    public final void clearPendingUnregister(PendingUnregister unregister) {
        if (Objects.equals(loadPendingUnregister(), unregister)) {
            // pendingUnregisterLoaded stays true, so the deleted file is not read again and later
            // loads return null.
            pendingUnregister = null;
            File file = (File) unregisterFile.getValue();
            if (file != null) {
                SafeCalls.deleteSafely(file, config);
            }
        }
    }

    /**
     * Reads from disk at most once per process: the loaded flag is set before the read, so a
     * missing or failed read still counts. A file that yields no record is deleted so that a later
     * launch does not read it again.
     */
    public final PendingUnregister loadPendingUnregister() {
        if (pendingUnregister == null && !pendingUnregisterLoaded) {
            pendingUnregisterLoaded = true;
            File file = (File) unregisterFile.getValue();
            if (file != null && SafeCalls.existsSafely(config, file)) {
                Object read;
                try {
                    FileInputStream stream = new FileInputStream(file);
                    try {
                        JsonSerializer serializer = config.getSerializer();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
                        read = serializer.gson.d(reader, new PendingUnregisterReadType().b);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    stream.close();
                } catch (Throwable e) {
                    config.logger.log("Failed to read pending push unregister: " + e + '.');
                    read = null;
                }
                PendingUnregister loaded = (PendingUnregister) read;
                // A null result covers both a read error and a file whose content parses to null;
                // in either case the file is deleted.
                if (loaded == null) {
                    SafeCalls.deleteSafely(file, config);
                }
                pendingUnregister = loaded;
            }
        }
        return pendingUnregister;
    }

    /**
     * Works like loadPendingUnregister for the subscription record: one disk attempt per process,
     * and a file that yields no record is deleted.
     */
    public final PushSubscription loadSubscription() {
        if (subscription == null && !subscriptionLoaded) {
            subscriptionLoaded = true;
            File file = (File) subscriptionFile.getValue();
            if (file != null && SafeCalls.existsSafely(config, file)) {
                Object read;
                try {
                    FileInputStream stream = new FileInputStream(file);
                    try {
                        JsonSerializer serializer = config.getSerializer();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
                        read = serializer.gson.d(reader, new SubscriptionReadType().b);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    stream.close();
                } catch (Throwable e) {
                    config.logger.log("Failed to read pending push subscription: " + e + '.');
                    read = null;
                }
                PushSubscription loaded = (PushSubscription) read;
                if (loaded == null) {
                    SafeCalls.deleteSafely(file, config);
                }
                subscription = loaded;
            }
        }
        return subscription;
    }

    /**
     * Classifies a failed registration. The branches either block further registrations, schedule
     * a one-time identity retry, or record a backoff time. Only the identity-refresh branch and
     * the backoff branch leave registrationBlocked unset.
     */
    public final void handleRegisterError(Throwable throwable) {
        // A 401 with invalid_api_key records the rejected project token and blocks further
        // registrations for this process.
        PushApiException apiError = throwable instanceof PushApiException ? (PushApiException) throwable : null;
        if (apiError != null && apiError.statusCode == 401 && Objects.equals(apiError.errorCode, "invalid_api_key")) {
            config.logger.log(
                    "Push subscription rejected: the project token is not valid. " +
                            "No further push registrations will be sent for this token.");
            Map<String, String> existing = loadRejectedTokens();
            String token = config.apiKey;
            String ts = String.valueOf(config.dateProvider.currentTimeMillis());
            Pair kotlinPair = new Pair(token, ts);
            Map updated;
            if (existing.isEmpty()) {
                updated = U2.t.x(
                        kotlinPair);
            } else {
                updated = new LinkedHashMap(existing);
                updated.put(token, ts);
            }
            // The stored time is what registerPushSubscription later compares against its
            // seven-day window.
            saveRejectedTokens(updated);
            retryCount = 0;
            nextRetryTime = 0L;
            registrationBlocked = true;
            return;
        }

        // Any other 401: refresh the identity token and retry once when a provider is set.
        if (apiError != null && apiError.statusCode == 401) {
            PushIdentityProvider provider = config.pushIdentityProvider;

            if (provider != null && !identityRefreshed) {
                // The flag is set before the retry is scheduled, so a second 401 after the refresh
                // falls through to the blocking path below.
                identityRefreshed = true;
                // Dropping the cache makes withIdentityToken ask the provider again instead of
                // reusing the rejected token.
                cachedIdentity = null;
                config.logger.log(
                        "Push subscription rejected (401): refreshing identity token and retrying once.");
                // The retry is handed to the executor as a ManagerRunnable of kind 1 rather than
                // run on the calling thread.
                SafeCalls.executeSafely(executor, new ManagerRunnable(this, 1));
                return;
            }

            config.logger.log("Push subscription rejected (401). "
                    + (provider == null
                    ? "Identity verification may be required — configure pushIdentityProvider. Keeping record for next launch."
                    : "Identity token refresh did not help. Keeping record for next launch."));
            retryCount = 0;
            nextRetryTime = 0L;
            registrationBlocked = true;
            return;
        }

        // API errors are retried only for 429 and 5xx; other failures are always retried.
        boolean retryable;
        if (apiError != null) {
            int status = apiError.statusCode;
            // Example: 429, 500 and 599 are retried; 400, 404 and 600 are not.
            retryable = (status == 429 || (500 <= status && status < 600));
        } else {
            retryable = true;
        }

        if (!retryable) {
            config.logger.log("Push subscription failed with non-retryable error: " + throwable + '.');
            retryCount = 0;
            nextRetryTime = 0L;
            registrationBlocked = true;
            return;
        }

        retryCount++;
        int n = retryCount;
        // Example with maxRetries 3: the fourth retryable failure makes n 4, which is greater than
        // 3. The count resets and registrations stay blocked until saveSubscription or a forced
        // flushPending clears the flag.
        if (n > config.maxRetries) {
            config.logger.log("Push subscription retries exhausted after " + retryCount + " attempts; will retry on next SDK startup.");
            retryCount = 0;
            nextRetryTime = 0L;
            registrationBlocked = true;
            return;
        }

        // A positive retry-after from the server wins; otherwise 5s doubling per attempt, capped at 30s.
        PushApiException e = throwable instanceof PushApiException ? (PushApiException) throwable : null;
        Integer retryAfter = e != null ? e.retryAfter : null;

        int delaySec;
        if (retryAfter != null && retryAfter > 0) {
            delaySec = retryAfter;
        } else {
            // Example: attempts 1, 2, 3 and 4 wait 5, 10, 20 and 30 seconds (40 is capped to 30);
            // later attempts stay at 30.
            delaySec = Math.min((int) Math.pow(2, retryCount - 1) * 5, 30);
        }
        // No timer is scheduled here. nextRetryTime only makes saveSubscription skip repeats of
        // the same pending record until that time.
        nextRetryTime = config.dateProvider.currentTimeMillis() + (delaySec * millisPerSecond);
        config.logger.log(
                "Push subscription failed: " + throwable + ". "
                        + "Will retry on flush/identify/next launch after " + delaySec + "s (attempt " + retryCount + ")."
        );
    }

    /**
     * Sends the unregister request for the given record unless the manager is closed, the
     * record is incomplete or the network is down.
     */
    public final void unregisterPushSubscription(
            final PendingUnregister args,
            boolean isReAttempt
    ) {
        if (closed) return;
        // All three fields must pass the check, because the request below needs the record's
        // distinct id, app id and token.
        if (l3.e_2.l0(args.getDistinctId()) || l3.e_2.l0(args.getToken()) || l3.e_2.l0(args.getAppId())) {
            config.logger.log("Push unregister skipped: missing distinctId, token, or appId.");
            return;
        }
        NetworkStatus networkMonitor = config.networkStatus;
        if (networkMonitor != null && !networkMonitor.isConnected()) {
            config.logger.log("Push unregister deferred: no network. Will retry on flush/next launch.");
            return;
        }
        final String distinctId = args.getDistinctId();
        final String appId = args.getAppId();
        UnregisterCallback unregisterCallback = new UnregisterCallback(
                this,
                args, isReAttempt
        );
        // Uses the same identity-token step as registration, keyed by the record's own distinct id
        // and app id rather than the current ones.
        withIdentityToken(unregisterCallback, distinctId, appId);
    }

    /**
     * Reads the rejection map from cache preferences as JSON. Missing preferences, a missing or
     * non-string value, a parse result that is not a map, or any exception all return the same
     * fallback U2.r_2.f.
     */
    public final Map loadRejectedTokens() {
        Preferences preferences = config.cachePreferences;
        Object stored;
        if (preferences != null) {
            stored = preferences.getValue("pushSubscriptionRejected", null);
        } else {
            stored = null;
        }
        String json = stored instanceof String ? (String) stored : null;
        try {
            if (json != null) {
                Object parsed = config.getSerializer().deserialize(json);
                Map map = parsed instanceof Map ? (Map) parsed : null;
                if (map != null) {
                    // Only string keys with string values are kept.
                    ArrayList pairs = new ArrayList();
                    for (Object item : map.entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        if (key instanceof String && value instanceof String) {
                            pairs.add(new Pair(key, value));
                        }
                    }
                    return U2.t.G(pairs);
                }
            }
            return U2.r_2.f;
        } catch (Throwable e) {
            config.logger.log("Failed to read push subscription rejections: " + e + '.');
            return U2.r_2.f;
        }
    }

    /**
     * Resolves an identity token and passes it, or null, to callback. Without a provider the
     * callback runs at once with null. A cached token for the same distinct id and app id is
     * reused. Otherwise the provider is asked while a timeout task waits, and both share the
     * answered flag.
     */
    public final void withIdentityToken(
            Function1 callback,
            String distinctId,
            String appId
    ) {
        PushIdentityProvider provider = config.pushIdentityProvider;
        if (provider == null) {
            config.logger.log("No identity token attached to push request (no pushIdentityProvider).");
            callback.invoke(null);
            return;
        }

        CachedIdentity cached = cachedIdentity;
        if (cached != null && Objects.equals(cached.distinctId, distinctId) && Objects.equals(cached.appId, appId)) {
            config.logger.log("Attaching cached identity token to push request.");
            callback.invoke(cached.token);
            return;
        }

        // A timeout task is scheduled while waiting for the provider; `answered` is shared with it
        // so the callback is answered only once.
        AtomicBoolean answered = new AtomicBoolean(false);
        // Timer(true) runs on a daemon thread, so a pending timeout does not keep the JVM alive;
        // the same timer is passed to both tasks.
        Timer timer = new Timer(true);
        timer.schedule(
                new IdentityTimeoutTask(answered, this, timer, callback),
                identityTimeoutMs
        );

        try {
            IdentityTokenCallback identityCallback =
                    new IdentityTokenCallback(
                            answered,
                            timer,
                            this,
                            distinctId,
                            appId,
                            callback
                    );
            provider.getIdentityToken(
                    distinctId,
                    appId,
                    identityCallback
            );
        } catch (Throwable t) {
            // If the provider throws synchronously, the timeout is cancelled and the callback gets
            // null, but only if no other path has set answered yet.
            timer.cancel();
            config.logger.log("pushIdentityProvider threw: " + t + ". Sending without identity token.");
            if (answered.compareAndSet(false, true)) {
                callback.invoke(null);
            }
        }
    }

    /**
     * Replays a registration that was requested while another one was in flight, unless the
     * stored subscription is already registered for the current distinct id.
     */
    public final void flushPending() {
        // Both flags are read and cleared before the replay, so requests that arrive during it set
        // them again instead of being lost.
        if (pendingFlush) {
            pendingFlush = false;
            boolean force = pendingForce;
            pendingForce = false;
            PushSubscription current = loadSubscription();
            // Skips the replay when the record's distinct id already equals the current one, part
            // of the same already-registered test that saveSubscription uses.
            if (current != null && !closed && !config.optOut
                    && !Objects.equals(current.getDistinctId(), storage.instance.distinctId())) {
                // A forced replay clears the backoff, block and identity-refresh state first, so
                // an earlier failure cannot stop it.
                if (force) {
                    retryCount = 0;
                    nextRetryTime = 0L;
                    registrationBlocked = false;
                    identityRefreshed = false;
                }
                registerPushSubscription(force);
            }
        }
    }

    /**
     * The in-memory record and the loaded flag are set before the write, so the record is used
     * even when the file cannot be written; write errors are only logged.
     */
    public final void savePendingUnregister(PendingUnregister unregister) {
        pendingUnregister = unregister;
        pendingUnregisterLoaded = true;
        File file = (File) unregisterFile.getValue();
        if (file != null) {
            try {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    JsonSerializer serializer = config.getSerializer();
                    Writer writer = new BufferedWriter(new OutputStreamWriter(stream, Charsets.UTF_8), 8192);
                    serializer.gson.k(unregister, new PendingUnregisterWriteType().b, writer);
                    writer.flush();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(stream, e);
                    throw e;
                }
                stream.close();
            } catch (Throwable e) {
                config.logger.log("Failed to persist push unregister: " + e + '.');
            }
        }
    }

    /**
     * Writes the rejection map as a JSON object under the pushSubscriptionRejected key, or removes
     * that key when the map is empty; without cache preferences nothing is stored.
     */
    public final void saveRejectedTokens(Map tokens) {
        Preferences preferences = config.cachePreferences;
        if (preferences != null) {
            if (tokens.isEmpty()) {
                preferences.remove("pushSubscriptionRejected");
                return;
            }
            // At most eight entries are kept after sorting.
            Iterable kept = U2.i_2.h0(U2.i_2.g0(tokens.entrySet(), new EntryComparator(2)), 8);
            JsonSerializer serializer = config.getSerializer();
            int capacity = U2.t.w(U2.k_2.S(kept));
            // A LinkedHashMap keeps the sorted order of the kept entries; its initial capacity is
            // at least 16.
            Map ordered = new LinkedHashMap(capacity < 16 ? 16 : capacity);
            for (Object item : kept) {
                Map.Entry entry = (Map.Entry) item;
                ordered.put(entry.getKey(), entry.getValue());
            }
            String json = serializer.serialize(ordered);
            // A null result from serialize leaves the previously stored value unchanged.
            if (json != null) {
                preferences.setValue("pushSubscriptionRejected", json);
            }
        }
    }
}
