package transit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public final class Stop implements Serializable {
	public final String stopId;
	public final String stopName;
	public final Coordinates location;

	public Double distance;

	public ArrayList arrivalTimes;
	public ArrayList routes;
	public ArrayList trips;
	public ArrayList lines;
	public ArrayList directions;
	public ArrayList headsigns;

	public Stop(String stopId, String stopName, Coordinates location) {
		this.stopId = stopId;
		this.stopName = stopName;
		this.location = location;
	}

	/**
	 * Returns null when arrivalTimes is null. Otherwise it returns a new list of entries whose
	 * route equals routeId, a null matching a null route. When upcoming is true, only upcoming
	 * entries are kept. Every element must be an ArrivalTime.
	 */
	public final ArrayList filterByRoute(String routeId, boolean upcoming) {
		ArrayList arrivalTimes = this.arrivalTimes;

		if (arrivalTimes == null)
			return null;

		ArrayList result = new ArrayList<>();

		for (var iterator = arrivalTimes.iterator(); iterator.hasNext(); ) {
			var time = (ArrivalTime) iterator.next();
			boolean condition1 = !upcoming || time.upcoming;
			boolean condition2 = Objects.equals(time.route, routeId);

			if (condition1 && condition2)
				result.add(time);
		}

		return new ArrayList(result);
	}
}
