/*
 * Serializable timestamps, one for each kind of fetched data; each stays null until a value is
 * stored.
 */
package app.provider;

import java.io.Serializable;
import java.util.Date;

/**
 * When each kind of data was last fetched; ProviderBase saves it to ctpiProviderInfoEntity.ser and
 * isStale() compares these times.
 */
public class ApiSession implements Serializable {
    public Date alertsUpdatedAt;
    public Date linesUpdatedAt;
    public Date stopsUpdatedAt;
    public Date lastMyQr;
    public Date lastSalableQrUrban;
    public Date lastUpdated;
    public Date lastRequest;
}
