/*
 * An abstract node that is also a disposable handle and a (Throwable?) -> Unit callback, with k
 * supplied by subclasses. dispose detaches it from job without locks by reading the job's state
 * through x(). When the node is the whole state, it swaps the state for y_2.j_2. When the state is
 * a W_2 with non-null d(), it replaces its successor link with a cached r_2 wrapper by
 * compare-and-set. job is lateinit, so it must be assigned before dispose or toString runs.
 */
package O5

import kotlinx.coroutines.DisposableHandle
import T5.k_2
import T5.r_2

abstract class JobNode : k_2(), DisposableHandle, W_2, (Throwable?) -> Unit {
    lateinit var job: i0_2

    abstract fun k(t: Throwable)

    override fun dispose() {
        val currentJob = job
        // Re-reads the job state whenever a compare-and-set loses to a concurrent change.
        while (true) {
            val state = currentJob.x()
            if (state !is JobNode) {
                // the job holds a list of nodes: unlink this node from it
                if (state is W_2 && state.d() != null) {
                    while (true) {
                        val next = g()
                        // An r_2 successor is the mark this method writes, so the node is already
                        // being unlinked.
                        if (next is r_2) return
                        // a node linking only to itself is in no list
                        if (next === this) return
                        // A successor that is neither an r_2 nor this node must be a k_2, and any
                        // other type throws ClassCastException here.
                        next as k_2
                        val removedRef = k_2.j_2
                        // One r_2 wrapper is cached per successor and reused across attempts.
                        var removed = removedRef.get(next) as r_2?
                        if (removed == null) {
                            removed = r_2(next)
                            removedRef.lazySet(next, removed)
                        }
                        do {
                            val nextRef = k_2.h
                            if (nextRef.compareAndSet(this, next, removed)) {
                                next.e()
                                return
                            }
                        } while (nextRef.get(this) === next)
                    }
                }
                return
            }
            // Another node owns the state, so there is nothing to clear.
            if (state !== this) break
            // this node is the job's whole state: replace it with y_2.j_2
            val replacement = y_2.j_2
            do {
                val stateRef = i0_2.h
                if (stateRef.compareAndSet(currentJob, state, replacement)) return
            } while (stateRef.get(currentJob) === state)
        }
    }

    override fun a(): Boolean {
        return true
    }

    override fun d(): j0_2? {
        return null
    }

    override fun toString(): String {
        return this.javaClass.simpleName + '@' + y_2.g(this) + "[job@" + y_2.g(job) + ']'
    }
}
