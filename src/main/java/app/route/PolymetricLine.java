/*
 * Serializable selection data; ItemAdapter mode 6 shows only lineName.
 */
package app.route;

import java.io.Serializable;

/** A line that serves an origin / destination pair, with the quantity of tickets to buy. */
public class PolymetricLine implements Serializable {
    public OriginDestination origin;
    public OriginDestination destination;
    public int lineId;
    public String lineName;
    /**
     * Boxed and left unset by the constructor, so it is null until a quantity is chosen; lineId
     * starts at 0.
     */
    public Integer quantity;

    public PolymetricLine(OriginDestination origin, OriginDestination destination) {
        this.origin = origin;
        this.destination = destination;
    }
}
