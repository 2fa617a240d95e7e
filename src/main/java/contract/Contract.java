/*
 * Mutable, serializable description of a contract that can be bought: price and price code, origin
 * and destination, line and an optional quantity.
 */
package contract;

import java.io.Serializable;
import java.util.Date;

import transit.Ticket;

/** A ticket contract that can be bought, with its price and route. */
public class Contract implements Serializable {
    public double price;
    public String suggestedDescription;
    public String additionalInfo;
    public String extraDetail;
    public Date expiryDate;
    public int priceCode;
    public int originId;
    public int destinationId;
    public String originDescription;
    public String destinationDescription;
    public int lineId;
    public String lineName;
    /**
     * This is boxed, so it may be null when no quantity is set.
     */
    public Integer quantity;
    public Ticket contractId;
}
