// Stand-in for the element type of androidx.core's Pools.SimplePool copy app.pool.ObjectPool
// (its put(item) takes a Poolable): marks an object that may be kept in the pool for reuse.
package app.pooling;

public interface Poolable {
}
