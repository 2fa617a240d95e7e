package metrics;

import app.common.Checks;

import java.io.IOException;
import java.util.HashMap;

/**
 * Stateless encoder used through INSTANCE. It writes the four fields of a W0.a_2 in a fixed order.
 */
public final class ClientMetricsEncoder implements F2.d_2 {
    public static final ClientMetricsEncoder INSTANCE;
    public static final F2.c_2 windowDescriptor;
    public static final F2.c_2 logSourceMetricsDescriptor;
    public static final F2.c_2 globalMetricsDescriptor;
    public static final F2.c_2 appNamespaceDescriptor;

    static {
        INSTANCE = new ClientMetricsEncoder();
        // Each descriptor is built once with its own numbered property map. The map is made
        // unmodifiable so every encode call can share it.
        HashMap map = Checks.propertyMap(I2.e_2.class, new I2.a_2(1));
        windowDescriptor = new F2.c_2("window", Checks.unmodifiable(map));
        HashMap map1 = Checks.propertyMap(I2.e_2.class, new I2.a_2(2));
        logSourceMetricsDescriptor = new F2.c_2("logSourceMetrics", Checks.unmodifiable(map1));
        HashMap map2 = Checks.propertyMap(I2.e_2.class, new I2.a_2(3));
        globalMetricsDescriptor = new F2.c_2("globalMetrics", Checks.unmodifiable(map2));
        HashMap map3 = Checks.propertyMap(I2.e_2.class, new I2.a_2(4));
        appNamespaceDescriptor = new F2.c_2("appNamespace", Checks.unmodifiable(map3));
    }

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        // Both casts throw ClassCastException for any other argument types.
        W0.a_2 metrics = (W0.a_2) value;
        F2.e_2 context = (F2.e_2) encoderContext;
        W0.g_2 window = metrics.a;
        context.e(windowDescriptor, window);
        context.e(logSourceMetricsDescriptor, metrics.b);
        context.e(globalMetricsDescriptor, metrics.c);
        context.e(appNamespaceDescriptor, metrics.d);
    }
}
