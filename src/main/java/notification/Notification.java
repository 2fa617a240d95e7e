/*
 * A serializable record of one notification in the user's history, with its send and read times
 * and extra parameters.
 */
package notification;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/** One push notification of the user's history. */
public class Notification implements Serializable {
    public int id;
    public String title;
    public String message;
    public Date sentOn;
    public Date readOn;
    public HashMap extraParameters;
}
