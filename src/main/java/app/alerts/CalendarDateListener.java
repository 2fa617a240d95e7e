/*
 * Reloads the timetable when a day is picked in the calendar. It shows the owner's progress bar
 * and hides its list. If the owner has a loader, it sends a getTimeTables request for the owner's
 * stop id, route code and the picked day, through a RequestBuilder whose listener is that loader.
 * Without a connection no request is made: a NetworkResult marked as an error goes straight to the
 * loader's listener as onStopsWarning, the callback the owner uses to hide the progress bar again
 * and show the error.
 */
package app.alerts;

import android.view.View;
import android.widget.CalendarView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import alerts.TransitService;
import app.provider.ProviderBase;
import app.transit.TransitParseListener;
import network.NetworkResult;
import transit.Stop;
import transit.Ticket;
import util.RequestBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

/** Reloads the timetable of the shown stop and line for the day picked in the calendar. */
public final class CalendarDateListener implements CalendarView.OnDateChangeListener {

    public final TimeTablesFragment owner;

    public CalendarDateListener(TimeTablesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        TimeTablesFragment timeTablesFragment = this.owner;
        // Calendar.getInstance starts from the current moment, and set replaces only year, month
        // and day. The month arrives zero-based from CalendarView, as Calendar expects, and the
        // leftover time of day is dropped by the date-only format below.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        ProgressBar progress = timeTablesFragment.progressBar;
        progress.setVisibility(View.VISIBLE);
        RecyclerView recycler = timeTablesFragment.timesRecyclerView;
        recycler.setVisibility(View.INVISIBLE);
        TransitService timesLoader = timeTablesFragment.timesLoader;
        if (timesLoader != null) {
            Stop stop = timeTablesFragment.stop;
            // These checks throw NullPointerException if the stop, the route or the route code is
            // missing.
            Objects.requireNonNull(stop);
            Ticket transitLine = timeTablesFragment.route;
            Objects.requireNonNull(transitLine);
            String code = transitLine.code;
            Objects.requireNonNull(code);
            Date time = calendar.getTime();
            String stopCode = stop.stopId;
            if (timesLoader.networkProvider.connected) {
                RequestBuilder requestBuilder = new RequestBuilder(3);
                requestBuilder.listener = timesLoader;
                HashMap requestParameters = new HashMap<>();
                requestParameters.put("op", "getTimeTables");
                requestParameters.put("stopId", stopCode);
                requestParameters.put("routeId", code);
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(time);
                requestParameters.put("dateString", dateString);
                // Signing happens after every parameter is in the map and before the request is
                // sent.
                timesLoader.signRequest("748", requestParameters);
                requestBuilder.send(ProviderBase.getBaseUrl().concat("/engineCliente/ajax-app.php"), requestParameters, "getTimeTables");
                return;
            }
            // Offline path: the listener is cast to TransitParseListener and gets a null parser
            // with the same getTimeTables tag the request uses.
            NetworkResult failedResult = new NetworkResult();
            failedResult.error = true;
            failedResult.errorMessage = "Impossibile ottenere gli orari senza connessione internet.";
            TransitParseListener listener = (TransitParseListener) timesLoader.listener;
            if (listener != null) {
                listener.onStopsWarning(failedResult, null, "getTimeTables");
            }
        }
    }
}
