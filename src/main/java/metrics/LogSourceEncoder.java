package metrics;

import app.common.Checks;

import java.io.IOException;
import java.util.HashMap;

/**
 * Singleton encoder that writes a log source name followed by its dropped-event records.
 */
public final class LogSourceEncoder implements F2.d_2 {
    public static final LogSourceEncoder INSTANCE;
    public static final F2.c_2 logSourceDescriptor;
    public static final F2.c_2 logEventDroppedDescriptor;

    static {
        INSTANCE = new LogSourceEncoder();
        HashMap map = Checks.propertyMap(I2.e_2.class, new I2.a_2(1));
        logSourceDescriptor = new F2.c_2("logSource", Checks.unmodifiable(map));
        HashMap map1 = Checks.propertyMap(I2.e_2.class, new I2.a_2(2));
        logEventDroppedDescriptor = new F2.c_2("logEventDropped", Checks.unmodifiable(map1));
    }

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        W0.e_2 logSourceMetrics = (W0.e_2) value;
        F2.e_2 context = (F2.e_2) encoderContext;
        String logSource = logSourceMetrics.a;
        context.e(logSourceDescriptor, logSource);
        // logSourceMetrics.b is passed whole as one field; the context decides how its contents
        // are written.
        context.e(logEventDroppedDescriptor, logSourceMetrics.b);
    }
}
