/*
 * Fills a map info window for a stop marker. fillInfoWindow looks up the marker's snippet among
 * stops and writes the matching stop name, in the line colour, into the given view.
 */
package helpers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import it.drasavo.AppCtpi.R;
import overlays.MapMarker;
import transit.Stop;

/**
 * Info window of the line map: the name of the tapped stop (a stop marker's snippet is its stop
 * id), written in the line colour. The one window view infoWindow is filled again for every marker.
 */
public final class UserProvider {
    public final ArrayList<Stop> stops;
    public final String lineColor;
    public final View infoWindow;

    public UserProvider(Context context, ArrayList<Stop> stops, String lineColor) {
        this.stops = stops;
        this.lineColor = lineColor;
        this.infoWindow = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
    }

    public void fillInfoWindow(MapMarker marker, View view) {
        String stopId = marker.getSnippet();
        TextView name = view.findViewById(R.id.textInfoWindowStop);
        name.setText("");
        // There is no break, so if several stops share the id the last one's name stays; with no
        // match the text stays empty.
        for (Stop stop : stops) {
            if (stop.stopId.equals(stopId)) {
                name.setText(stop.stopName);
            }
        }
        if (lineColor != null && !lineColor.equals("")) {
            // lineColor is hex without the hash, so FF0000 becomes #FF0000; a malformed value
            // makes parseColor throw IllegalArgumentException.
            name.setTextColor(Color.parseColor("#" + lineColor));
        }
    }
}
