package metrics;

import app.common.Checks;

import java.io.IOException;
import java.util.HashMap;

/**
 * Singleton encoder for a time window: start and end in milliseconds, with start written first.
 */
public final class TimeWindowEncoder implements F2.d_2 {
    public static final TimeWindowEncoder INSTANCE;
    public static final F2.c_2 startMsDescriptor;
    public static final F2.c_2 endMsDescriptor;

    static {
        INSTANCE = new TimeWindowEncoder();
        HashMap map = Checks.propertyMap(I2.e_2.class, new I2.a_2(1));
        startMsDescriptor = new F2.c_2("startMs", Checks.unmodifiable(map));
        HashMap map1 = Checks.propertyMap(I2.e_2.class, new I2.a_2(2));
        endMsDescriptor = new F2.c_2("endMs", Checks.unmodifiable(map1));
    }

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        W0.g_2 timeWindow = (W0.g_2) value;
        F2.e_2 context = (F2.e_2) encoderContext;
        // Both bounds are passed as longs. This encoder does not check that start precedes end.
        long startMs = timeWindow.a;
        context.c(startMsDescriptor, startMs);
        context.c(endMsDescriptor, timeWindow.b);
    }
}
