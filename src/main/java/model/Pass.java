/*
 * A serializable record of one QR ticket, with a helper that formats a countdown as minutes and
 * seconds.
 */
package model;

import java.io.Serializable;
import java.util.Date;

/** One purchased QR ticket, as TransitJsonParser.parseQrTicket reads it. */
public class Pass implements Serializable {
    public String clsid;
    public String serialNumber;
    public String base64QR;
    public Date orderDate;
    public int orderId;
    public String title;
    public String route;
    /** 1 urban, 2 extra-urban. */
    public int serviceType;
    public PassStatus status;
    /** The contract the ticket was sold under (TransitJsonParser.parseContractId). */
    public transit.Ticket contractId;
    /** 0, 1 or 2: what the countdown shows; 1, the time left, unless set otherwise. */
    public int displayMode = 1;

    /** "mm:ss" of a duration in milliseconds. */
    public static String formatTime(long ms) {
        // Whole seconds, with the fraction dropped: 125900 ms gives 125 s, shown as "02:05".
        // Minutes are not capped, so 6000000 ms gives "100:00".
        long seconds = ms / 1000;
        return String.format(java.util.Locale.ITALY, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
