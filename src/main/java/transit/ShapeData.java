/*
 * Holds the ordered coordinates of one route piece, serializable for passing or storing.
 */
package transit;

import java.io.Serializable;
import java.util.ArrayList;

/** One drawn piece of a line's route. */
public class ShapeData implements Serializable {
    public ArrayList<Coordinates> points;
}
