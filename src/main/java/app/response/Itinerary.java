/*
 * Serializable holder for one parsed itinerary: id, title, text and image references.
 */
package app.response;

import java.io.Serializable;

public final class Itinerary implements Serializable {
    public String cleanText;
    public int id;
    public String imageDetail;
    public String imageList;
    public String title;
}
