/*
 * Encodes a TimeWindow as two protobuf fields, start time under tag 1 and end time under tag 2.
 * Both go through the long overload of add, so neither value is narrowed.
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

public final class TimeWindowEncoder implements ObjectEncoder<Object> {
    public static final TimeWindowEncoder INSTANCE;
    public static final FieldDescriptor startMsDescriptor;
    public static final FieldDescriptor endMsDescriptor;

    static {
        INSTANCE = new TimeWindowEncoder();
        startMsDescriptor = FieldDescriptor.builder("startMs").withProperty(new AtProtobuf().tag(1).build()).build();
        // Tag numbers identify the two fields in the output; swapping them would swap start and
        // end for readers.
        endMsDescriptor = FieldDescriptor.builder("endMs").withProperty(new AtProtobuf().tag(2).build()).build();
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) throws IOException {
        // Any other value type makes this cast throw ClassCastException.
        TimeWindow timeWindow = (TimeWindow) value;
        long startMs = timeWindow.getStartMs();
        context.add(startMsDescriptor, startMs);
        context.add(endMsDescriptor, timeWindow.getEndMs());
    }
}
