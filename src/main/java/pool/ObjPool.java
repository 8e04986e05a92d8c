package pool;

import androidx.core.util.Pools;
import androidx.core.util.Supplier;

/**
 * A pool of reusable objects: acquire takes a pooled one or makes a new one with the factory,
 * release gives it back while the pool holds fewer than its maximum.
 */
public final class ObjPool<T> {
    private final int maxSize;
    private final Supplier<T> factory;
    private Pools.SimplePool<T> pool;

    public ObjPool(int maxSize, Supplier<T> factory) {
        this.maxSize = maxSize;
        this.factory = factory;
        // SimplePool throws IllegalArgumentException when maxSize is zero or less.
        this.pool = new Pools.SimplePool<>(maxSize);
    }

    public synchronized T acquire() {
        T obj = pool.acquire();
        return obj != null ? obj : factory.get();
    }

    public synchronized void release(T obj) {
        // Releasing an object already in the pool throws IllegalStateException, and once maxSize
        // objects are held, extra ones are dropped.
        pool.release(obj);
    }

    public synchronized void clear() {
        // Pooled objects are dropped with the old pool and not closed.
        pool = new Pools.SimplePool<>(maxSize);
    }
}
