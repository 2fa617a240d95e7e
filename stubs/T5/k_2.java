// Stand-in for kotlinx.coroutines.internal.LockFreeLinkedListNode (internal in
// kotlinx-coroutines-core), the base of O5.JobNode: a node of a doubly linked list whose next link,
// once the node is removed, holds a T5.r_2 wrapper of the old successor.
package T5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class k_2 {
    public volatile Object _next = this;
    public volatile Object _prev = this;
    public volatile Object _removedRef;

    public static final AtomicReferenceFieldUpdater<k_2, Object> h =
            AtomicReferenceFieldUpdater.newUpdater(k_2.class, Object.class, "_next");
    public static final AtomicReferenceFieldUpdater<k_2, Object> j_2 =
            AtomicReferenceFieldUpdater.newUpdater(k_2.class, Object.class, "_removedRef");

    /** The raw next link: a node, or a T5.r_2 when this node is removed. */
    public final Object g() {
        return _next;
    }

    /**
     * Called on the successor of a node that was just marked removed: links the nearest live
     * predecessor straight to this node.
     */
    public final void e() {
        while (true) {
            k_2 removed = (k_2) _prev;
            if (!(removed._next instanceof r_2)) {
                return;
            }
            k_2 prev = (k_2) removed._prev;
            while (prev._next instanceof r_2 && prev != this) {
                prev = (k_2) prev._prev;
            }
            if (h.compareAndSet(prev, removed, this)) {
                _prev = prev;
                return;
            }
            if (prev._next == this) {
                _prev = prev;
                return;
            }
        }
    }
}
