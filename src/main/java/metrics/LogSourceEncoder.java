/*
 * Encodes a LogSourceMetrics value as two protobuf fields: the log source string under tag 1 and
 * the dropped-event list under tag 2. INSTANCE and the descriptors are created once, at class
 * initialization, and shared.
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

public final class LogSourceEncoder implements ObjectEncoder<Object> {
    public static final LogSourceEncoder INSTANCE;
    public static final FieldDescriptor logSourceDescriptor;
    public static final FieldDescriptor logEventDroppedDescriptor;

    static {
        INSTANCE = new LogSourceEncoder();
        logSourceDescriptor = FieldDescriptor.builder("logSource").withProperty(new AtProtobuf().tag(1).build()).build();
        // Tag numbers, not names, identify the fields in the protobuf output.
        logEventDroppedDescriptor = FieldDescriptor.builder("logEventDropped").withProperty(new AtProtobuf().tag(2).build()).build();
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) throws IOException {
        // Any other value type makes this cast throw ClassCastException.
        LogSourceMetrics logSourceMetrics = (LogSourceMetrics) value;
        // The source string is added as read, with no check for null or empty.
        String logSource = logSourceMetrics.getLogSource();
        context.add(logSourceDescriptor, logSource);
        // The dropped-event list is passed whole as one field; the context decides how its contents
        // are written.
        context.add(logEventDroppedDescriptor, logSourceMetrics.getLogEventDroppedList());
    }
}
