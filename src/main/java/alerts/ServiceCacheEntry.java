package alerts;

import java.io.Serializable;
import java.util.Date;

/**
 * Matched by code in findAlertById and by lineId in findAlertsForLine. Unset fields keep Java
 * defaults, so strings and updatedAt start null.
 */
public final class ServiceCacheEntry implements Serializable {
    public String name;
    public boolean urgent;
    public String lineId;
    public int code;
    public String description;
    public String source;
    public Date updatedAt;
    public boolean showOnHome;
}
