/*
 * Kotlin one-argument lambda that reports whether a ServiceCacheEntry's code equals targetId;
 * findAlertById wraps it in FunctionPredicate to filter streams.
 */
package alerts;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StopIdMatcher extends Lambda implements Function1 {

    public final int matchMode;

    public final int targetId;

    public StopIdMatcher(int targetId, int matchMode) {
        super(1);
        this.matchMode = matchMode;
        this.targetId = targetId;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every matchMode reaches the default branch, so the mode does not change the result.
        switch (this.matchMode) {
            default:
                ServiceCacheEntry it = (ServiceCacheEntry) obj;
                Intrinsics.checkNotNullParameter(it, "element");
                return Boolean.valueOf(it.code == this.targetId);
        }
    }
}
