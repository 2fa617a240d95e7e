/*
 * Serializable leg data; times and duration stay as received text, and steps feed the rows of
 * ItemAdapter mode 4.
 */
package app.directions;

import java.io.Serializable;
import java.util.ArrayList;

/** One leg of a route: suggested title, times, duration and its steps. */
public class RouteLeg implements Serializable {
    public String title;
    public String departureTime;
    public String arrivalTime;
    public String duration;
    public ArrayList<GtfsStep> steps;
}
