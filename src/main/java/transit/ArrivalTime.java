/*
 * Serializable record of one arrival, filled field by field by parseArrivalTimes after
 * construction.
 */
package transit;

import java.io.Serializable;
import java.util.Date;

public final class ArrivalTime implements Serializable {
	public String headsign;
	public String route;
	public String direction;
	public Date arrival;
	public boolean upcoming;
}
