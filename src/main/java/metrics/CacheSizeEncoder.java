/*
 * Writes a StorageMetrics value through the encoders framework as two protobuf fields: current
 * cache size under tag 1 and maximum cache size under tag 2. The shared INSTANCE and both
 * descriptors are created once, during class initialization.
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

public final class CacheSizeEncoder implements ObjectEncoder<Object> {
    public static final CacheSizeEncoder INSTANCE;
    public static final FieldDescriptor currentCacheSizeBytesDescriptor;
    public static final FieldDescriptor maxCacheSizeBytesDescriptor;

    static {
        INSTANCE = new CacheSizeEncoder();
        // The tag is the protobuf field number written to the output, while the builder name only
        // labels the field, so changing a tag changes what readers see.
        currentCacheSizeBytesDescriptor = FieldDescriptor.builder("currentCacheSizeBytes").withProperty(new AtProtobuf().tag(1).build()).build();
        maxCacheSizeBytesDescriptor = FieldDescriptor.builder("maxCacheSizeBytes").withProperty(new AtProtobuf().tag(2).build()).build();
    }

    @Override
    public final void encode(Object value, ObjectEncoderContext context) throws IOException {
        // Any other value type makes this cast throw ClassCastException.
        StorageMetrics storageMetrics = (StorageMetrics) value;
        // Both sizes are longs and go through add(FieldDescriptor, long): no narrowing to int.
        long currentSize = storageMetrics.getCurrentCacheSizeBytes();
        context.add(currentCacheSizeBytesDescriptor, currentSize);
        context.add(maxCacheSizeBytesDescriptor, storageMetrics.getMaxCacheSizeBytes());
    }
}
