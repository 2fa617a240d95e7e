/*
 * Serializable name and id; ItemAdapter's default mode shows only the name.
 */
package app.route;

import java.io.Serializable;

/** A place that QR tickets are sold from or to. */
public class OriginDestination implements Serializable {
    public String name;
    public int id;

    public OriginDestination(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
