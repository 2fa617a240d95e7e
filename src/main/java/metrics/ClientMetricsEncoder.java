/*
 * Encodes a ClientMetrics value as four protobuf fields: time window (tag 1), log-source metrics
 * list (tag 2), global metrics (tag 3) and app namespace (tag 4). The nested values go to the
 * context as objects, so their own layout comes from whatever encoder the context holds for each
 * type. This package has encoders for TimeWindow, LogSourceMetrics and GlobalMetrics.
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

public final class ClientMetricsEncoder implements ObjectEncoder<Object> {
    public static final ClientMetricsEncoder INSTANCE;
    public static final FieldDescriptor windowDescriptor;
    public static final FieldDescriptor logSourceMetricsDescriptor;
    public static final FieldDescriptor globalMetricsDescriptor;
    public static final FieldDescriptor appNamespaceDescriptor;

    static {
        INSTANCE = new ClientMetricsEncoder();
        // Tags are the protobuf field numbers that readers depend on; the names only label the
        // fields.
        windowDescriptor = FieldDescriptor.builder("window").withProperty(new AtProtobuf().tag(1).build()).build();
        logSourceMetricsDescriptor = FieldDescriptor.builder("logSourceMetrics").withProperty(new AtProtobuf().tag(2).build()).build();
        globalMetricsDescriptor = FieldDescriptor.builder("globalMetrics").withProperty(new AtProtobuf().tag(3).build()).build();
        appNamespaceDescriptor = FieldDescriptor.builder("appNamespace").withProperty(new AtProtobuf().tag(4).build()).build();
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) throws IOException {
        // The cast throws ClassCastException for any other value type.
        ClientMetrics metrics = (ClientMetrics) value;
        TimeWindow window = metrics.getWindowInternal();
        context.add(windowDescriptor, window);
        context.add(logSourceMetricsDescriptor, metrics.getLogSourceMetricsList());
        context.add(globalMetricsDescriptor, metrics.getGlobalMetricsInternal());
        // The namespace goes through the Object overload of add, like the three fields before it.
        context.add(appNamespaceDescriptor, metrics.getAppNamespace());
    }
}
