/*
 * Wraps the status-code check as a Kotlin function reference so it can be passed where a Function1
 * is expected. The shared RETRIABLE_STATUS_CHECK instance reports whether
 * RetriableStatusCodes.VALUES contains the code.
 */
package brimelio.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Function reference to isEventsRetriableStatusCode: true when the status code is retried. */
public final class RetriableStatusPredicate extends FunctionReferenceImpl
        implements Function1 {
    public static final RetriableStatusPredicate RETRIABLE_STATUS_CHECK = new RetriableStatusPredicate(1, RetriableStatusCodes.class, "isEventsRetriableStatusCode", "isEventsRetriableStatusCode(I)Z", 1);

    @Override
    public final Object invoke(Object p_0) {
        // The argument must be a Number; any other type makes this cast throw.
        int statusCode = ((Number) p_0).intValue();
        return RetriableStatusCodes.VALUES.contains(statusCode);
    }

    public RetriableStatusPredicate(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
