/*
 * Serializable step data; ItemAdapter mode 4 shows instructions, duration and the trip's line and
 * stop, and it requests tickets only when travelMode is 2.
 */
package app.directions;

import java.io.Serializable;

import transit.Coordinates;

/** One step of a leg: on foot (travelMode 1) or on a line (2, with its trip). */
public class GtfsStep implements Serializable {
    public String duration;
    public String instructions;
    public int travelMode;
    public Coordinates startLocation;
    public Coordinates endLocation;
    public GtfsTrip trip;
}
