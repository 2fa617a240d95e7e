/*
 * Encodes a LogEventDropped value as two protobuf fields: the dropped-event count under tag 1 and
 * the reason under tag 3. No field here uses tag 2. The single INSTANCE and its descriptors are
 * built once, at class initialization.
 */
package metrics;

import app.common.Checks;

import com.google.android.datatransport.runtime.firebase.transport.*;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.io.IOException;
import java.util.HashMap;

public final class EventsDroppedEncoder implements ObjectEncoder<Object> {
    public static final EventsDroppedEncoder INSTANCE;
    public static final FieldDescriptor eventsDroppedCountDescriptor;
    public static final FieldDescriptor reasonDescriptor;

    static {
        INSTANCE = new EventsDroppedEncoder();
        eventsDroppedCountDescriptor = FieldDescriptor.builder("eventsDroppedCount").withProperty(new AtProtobuf().tag(1).build()).build();
        // Tag 3 is fixed by this descriptor; renumbering it would change the field that readers
        // match on.
        reasonDescriptor = FieldDescriptor.builder("reason").withProperty(new AtProtobuf().tag(3).build()).build();
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) throws IOException {
        // Any other value type makes this cast throw ClassCastException.
        LogEventDropped eventsDropped = (LogEventDropped) value;
        long count = eventsDropped.getEventsDroppedCount();
        // The count goes through the long overload of add, the reason object through the Object one.
        context.add(eventsDroppedCountDescriptor, count);
        LogEventDropped.Reason reason = eventsDropped.getReason();
        context.add(reasonDescriptor, reason);
    }
}
