/*
 * Keeps a fixed-capacity stack of reusable objects. acquire pops the newest entry and returns null
 * when empty. put and release push onto the top and drop the item once capacity is reached. size
 * counts occupied slots and always indexes the next free one.
 */
package app.pool

import app.pooling.Poolable

public class ObjectPool {
    @JvmField
    public val items: Array<Any?>
    @JvmField
    public var size = 0

    public constructor() : this(256) {}

    public constructor(maxSize: Int) {
        // A maxSize of zero or less is rejected with IllegalArgumentException.
        require(!(maxSize <= 0)) { "The max pool size must be > 0" }
        items = arrayOfNulls(maxSize)
    }

    public fun acquire(): Any? {
        val size = size

        if (size > 0) {
            val index = size - 1
            val item = items[index]
            items[index] = null
            this.size -= 1

            return item
        }

        return null
    }

    public fun put(item: Poolable) {
        val size = size

        if (size < items.size) {
            items[size] = item
            this.size = size + 1
        }
    }

    public fun release(instance: Any): Boolean {
        var i = 0
        val size = size

        val items = items
        var found = false
        while (i < size) {
            if (items[i] === instance) {
                found = true
                break
            }
            i++
        }

        // Releasing an object that is already stored throws IllegalStateException; put skips this
        // scan.
        check(!(found)) { "Already in the pool!" }

        // If we're smaller than capacity, allow adding
        return if (this.size < items.size) {
            items[this.size] = instance
            this.size += 1
            true
        } else {
            false
        }
    }
}
