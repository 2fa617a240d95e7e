package metrics;

import app.common.Checks;

import java.io.IOException;
import java.util.HashMap;

/**
 * Singleton encoder for a dropped-events record: a long count and a nested reason.
 */
public final class EventsDroppedEncoder implements F2.d_2 {
    public static final EventsDroppedEncoder INSTANCE;
    public static final F2.c_2 eventsDroppedCountDescriptor;
    public static final F2.c_2 reasonDescriptor;

    static {
        INSTANCE = new EventsDroppedEncoder();
        HashMap map = Checks.propertyMap(I2.e_2.class, new I2.a_2(1));
        eventsDroppedCountDescriptor = new F2.c_2("eventsDroppedCount", Checks.unmodifiable(map));
        HashMap map1 = Checks.propertyMap(I2.e_2.class, new I2.a_2(3));
        reasonDescriptor = new F2.c_2("reason", Checks.unmodifiable(map1));
    }

    @Override
    public final void a(Object value, Object encoderContext) throws IOException {
        W0.d_2 eventsDropped = (W0.d_2) value;
        F2.e_2 context = (F2.e_2) encoderContext;
        long count = eventsDropped.a;
        // The count goes through the long overload c, while the reason object goes through e.
        context.c(eventsDroppedCountDescriptor, count);
        W0.c_2 reason = eventsDropped.b;
        context.e(reasonDescriptor, reason);
    }
}
