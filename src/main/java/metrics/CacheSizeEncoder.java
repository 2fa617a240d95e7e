package metrics;

import app.common.Checks;

import java.io.IOException;
import java.util.HashMap;

/**
 * Singleton encoder for storage metrics: current and maximum cache size, both in bytes.
 */
public final class CacheSizeEncoder implements F2.d_2 {
    public static final CacheSizeEncoder INSTANCE;
    public static final F2.c_2 currentCacheSizeBytesDescriptor;
    public static final F2.c_2 maxCacheSizeBytesDescriptor;

    static {
        INSTANCE = new CacheSizeEncoder();
        HashMap map = Checks.propertyMap(I2.e_2.class, new I2.a_2(1));
        currentCacheSizeBytesDescriptor = new F2.c_2("currentCacheSizeBytes", Checks.unmodifiable(map));
        HashMap map1 = Checks.propertyMap(I2.e_2.class, new I2.a_2(2));
        maxCacheSizeBytesDescriptor = new F2.c_2("maxCacheSizeBytes", Checks.unmodifiable(map1));
    }

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        W0.f_2 storageMetrics = (W0.f_2) value;
        F2.e_2 context = (F2.e_2) encoderContext;
        // Both sizes are longs and go through c, so no narrowing to int happens here.
        long currentSize = storageMetrics.a;
        context.c(currentCacheSizeBytesDescriptor, currentSize);
        context.c(maxCacheSizeBytesDescriptor, storageMetrics.b);
    }
}
