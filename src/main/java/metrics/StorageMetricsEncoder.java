/*
 * Encodes a GlobalMetrics value as a single protobuf field, tag 1, holding its storage metrics.
 * That nested value is written by the encoder the context has for StorageMetrics, a type that
 * CacheSizeEncoder in this package handles.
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

public final class StorageMetricsEncoder implements ObjectEncoder<Object> {
    public static final StorageMetricsEncoder INSTANCE;
    public static final FieldDescriptor storageMetricsDescriptor;

    static {
        INSTANCE = new StorageMetricsEncoder();
        // The tag number identifies the field in the output; the name only labels it.
        storageMetricsDescriptor = FieldDescriptor.builder("storageMetrics").withProperty(new AtProtobuf().tag(1).build()).build();
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) throws IOException {
        // value must be a GlobalMetrics, or the cast throws.
        GlobalMetrics metrics = (GlobalMetrics) value;
        StorageMetrics storageMetrics = metrics.getStorageMetricsInternal();
        context.add(storageMetricsDescriptor, storageMetrics);
    }
}
