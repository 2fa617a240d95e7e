/*
 * A serializable record of a QR ticket's state, dates and trip counts; the counts are kept as
 * text.
 */
package model;

import java.io.Serializable;
import java.util.Date;

/** Status of a QR ticket: 1 preparing, 2 ready, 3 in use, 4 unusable, 5 used, 6 undefined. */
public class PassStatus implements Serializable {
    public int state;
    public String serial;
    public Date expiryDate;
    public Date endOfTravel;
    public String remainingTrips;
    public String purchasedTrips;
}
