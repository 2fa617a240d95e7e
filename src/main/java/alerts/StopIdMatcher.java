package alerts;

import E5.l_2;

import F5.i;
import F5.j;

/**
 * True when the ServiceCacheEntry's code equals targetId. Every matchMode takes the same branch,
 * and any other element type throws ClassCastException.
 */
public final class StopIdMatcher extends j implements l_2 {

    public final int matchMode;

    public final int targetId;

    public StopIdMatcher(int targetId, int matchMode) {
        super(1);
        this.matchMode = matchMode;
        this.targetId = targetId;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.matchMode) {
            default:
                ServiceCacheEntry it = (ServiceCacheEntry) obj;
                i.e(it, "element");
                return Boolean.valueOf(it.code == this.targetId);
        }
    }
}
