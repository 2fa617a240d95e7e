package metrics;

import app.common.Checks;

import java.io.IOException;
import java.util.HashMap;

/**
 * Singleton encoder that writes the single nested storage metrics field of a W0.b_2.
 */
public final class StorageMetricsEncoder implements F2.d_2 {
    public static final StorageMetricsEncoder INSTANCE;
    public static final F2.c_2 storageMetricsDescriptor;

    static {
        INSTANCE = new StorageMetricsEncoder();
        HashMap map = Checks.propertyMap(I2.e_2.class, new I2.a_2(1));
        storageMetricsDescriptor = new F2.c_2("storageMetrics", Checks.unmodifiable(map));
    }

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        // value must be a W0.b_2 and encoderContext an F2.e_2, or the casts throw.
        W0.b_2 metrics = (W0.b_2) value;
        F2.e_2 context = (F2.e_2) encoderContext;
        W0.f_2 storageMetrics = metrics.a;
        context.e(storageMetricsDescriptor, storageMetrics);
    }
}
