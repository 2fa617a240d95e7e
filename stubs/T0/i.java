// Stand-in for datatransport's AutoValue_EventInternal (package-private), built by
// metrics.PushHelper.build: an event with its transport name, code, payload, times and metadata.
package T0;

import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;

import java.util.List;
import java.util.Map;

/**
 * Unlike AutoValue_EventInternal, this class defines no value-based equals, hashCode or toString.
 */
public final class i extends EventInternal {
    private final String transportName;
    private final Integer code;
    private final EncodedPayload encodedPayload;
    private final long eventMillis;
    private final long uptimeMillis;
    private final Map<String, String> autoMetadata;

    public i(String transportName, Integer code, EncodedPayload encodedPayload, Long eventMillis, Long uptimeMillis,
            Map<String, String> autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }

    @Override
    public String getTransportName() {
        return transportName;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public EncodedPayload getEncodedPayload() {
        return encodedPayload;
    }

    @Override
    public long getEventMillis() {
        return eventMillis;
    }

    @Override
    public long getUptimeMillis() {
        return uptimeMillis;
    }

    @Override
    protected Map<String, String> getAutoMetadata() {
        return autoMetadata;
    }

    /**
     * This and the other optional getters below always give null here, while
     * AutoValue_EventInternal returns what its builder was given.
     */
    @Override
    public Integer getProductId() {
        return null;
    }

    @Override
    public String getPseudonymousId() {
        return null;
    }

    @Override
    public byte[] getExperimentIdsClear() {
        return null;
    }

    @Override
    public byte[] getExperimentIdsEncrypted() {
        return null;
    }

    @Override
    public List<byte[]> getExperimentIdsEncryptedList() {
        return null;
    }

    @Override
    public String getPseudonymousIdUpdateReceiverClassName() {
        return null;
    }
}
