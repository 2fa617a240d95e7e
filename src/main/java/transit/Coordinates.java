/*
 * Immutable, serializable latitude and longitude pair in single-precision floats, fixed at
 * construction.
 */
package transit;

import java.io.Serializable;

public final class Coordinates implements Serializable {
	public final float latitude;
	public final float longitude;

	public Coordinates(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
