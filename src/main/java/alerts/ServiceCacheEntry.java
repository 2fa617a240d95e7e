package alerts;

import java.io.Serializable;
import java.util.Date;

/**
 * Matched by code in findStopById and by lineId in findStopsForLine. Unset fields keep Java
 * defaults, so strings and updatedAt start null.
 */
public final class ServiceCacheEntry implements Serializable {
    public String name;
    public boolean valid;
    public String lineId;
    public int code;
    public String description;
    public String source;
    public Date updatedAt;
    public boolean expired;
}
