/*
 * A raw list that LoginResponse fills with the text form of each subscription.
 */
package app.keys;

import java.io.Serializable;
import java.util.ArrayList;

/** The lines (route ids) the user gets notifications for. */
public class LineSubscriptions implements Serializable {
    public ArrayList routeIds = new ArrayList();
}
