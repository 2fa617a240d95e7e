/*
 * Serializable planner data: legs hold the steps, and polyline is the Coordinates list for the
 * whole route.
 */
package app.directions;

import java.io.Serializable;
import java.util.ArrayList;

import transit.Coordinates;

/** One route alternative of the trip planner: its legs and the overview polyline. */
public class Route implements Serializable {
    public ArrayList<RouteLeg> legs;
    public ArrayList<Coordinates> polyline;
}
