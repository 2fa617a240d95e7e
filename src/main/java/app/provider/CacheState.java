/*
 * Serializable state; a new instance starts on tab 1 with lastUpdate null.
 */
package app.provider;

import java.io.Serializable;
import java.util.Date;

/** The state of the downloaded data set: the tab shown by alerts and lines, and its date. */
public class CacheState implements Serializable {
    /** 1 urban, 2 extra-urban. */
    public int selectedTab = 1;
    public Date lastUpdate;
}
