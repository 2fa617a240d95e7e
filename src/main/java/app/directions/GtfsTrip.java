/*
 * Serializable holder; ItemAdapter casts line to transit.Ticket for its id and adds arrivalStop
 * when it is present.
 */
package app.directions;

import java.io.Serializable;

/** The line of a transit step (a transit.Ticket) and the stop where the step gets off. */
public class GtfsTrip implements Serializable {
    public Object line;
    public String arrivalStop;

    public GtfsTrip(int kind) {
    }
}
