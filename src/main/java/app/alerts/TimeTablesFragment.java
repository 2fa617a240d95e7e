/*
 * Shows the departure times of one route at one stop, with a calendar to pick another day.
 * onCreate reads the route and stop from the FROMROUTE and FROMSTOP arguments and keeps
 * stop.filterByRoute for the route code as initialTimes. onCreateView lists those times, attaches
 * a CalendarDateListener and creates a TransitService whose listener is this fragment. Picking a
 * day sends a request, and the offline outcome lands in onStopsWarning, which either swaps the
 * adapter's items or shows an alert. onStart puts the stop name and a coloured line badge in the
 * action bar's custom view and saves the old title, which onPause restores.
 */
package app.alerts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.drasavo.AppCtpi.ActivityMain;

import java.util.ArrayList;
import java.util.Objects;

import alerts.TransitService;
import app.map.MapUtils;
import app.transit.TransitLinesParser;
import app.transit.TransitParseListener;
import app.transit.TransitStopsParser;
import app.ui.TimeAdapter;
import network.NetworkResult;
import transit.Stop;
import transit.Ticket;
import ui.SheetDialogFragment;
import app.util.DialogUtils;
import it.drasavo.AppCtpi.R;

public final class TimeTablesFragment extends SheetDialogFragment implements TransitParseListener {

    public CalendarView calendarView;
    public RecyclerView timesRecyclerView;
    public ProgressBar progressBar;
    public TextView noItemsText;
    public TimeAdapter timesAdapter;
    public TransitService timesLoader;
    /**
     * Holds the action bar title that onStart replaces, so onPause can put it back.
     */
    public String savedTitle = "";
    /**
     * Stays null unless both a route and a stop came in the arguments.
     */
    public ArrayList initialTimes;
    public Ticket route;
    public Stop stop;
    public TextView stopText;
    public TextView selectedLineText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // StopActionListener puts both keys when its timetable button is tapped.
            Object serializable = MapUtils.getSerializable(arguments, "FROMROUTE", Ticket.class);
            route = (Ticket) serializable;
            serializable = MapUtils.getSerializable(arguments, "FROMSTOP", Stop.class);
            Stop stop = (Stop) serializable;
            this.stop = stop;
            if (this.route != null && stop != null) {
                Ticket transitLine = this.route;
                String code = transitLine.code;
                Objects.requireNonNull(code);
                // Throws NullPointerException when the route has no code, before the code check in
                // onCreateView is ever reached.
                this.initialTimes = stop.filterByRoute(code, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_line_timetables, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.calendarView);
        calendarView = (CalendarView) findViewById;
        View findViewById2 = inflate.findViewById(R.id.recyclerViewTimes);
        timesRecyclerView = (RecyclerView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.progressBar);
        progressBar = (ProgressBar) findViewById3;
        View findViewById4 = inflate.findViewById(R.id.textViewNoItems);
        noItemsText = (TextView) findViewById4;
        Ticket route = this.route;
        // Without a route, a route code and a stop, the layout is returned as is: no date
        // listener, no loader and no adapter are set.
        if (route != null && route.code != null && stop != null) {
            calendarView.setOnDateChangeListener(new CalendarDateListener(this));
            progressBar.setVisibility(View.INVISIBLE);
            noItemsText.setVisibility(View.INVISIBLE);
            FragmentActivity activity = getActivity();
            // The loader is built only under ActivityMain. Under any other activity timesLoader
            // stays null, and picking a day shows the spinner but sends nothing.
            if (activity instanceof ActivityMain) {
                ActivityMain activityMain = (ActivityMain) activity;
                NetworkResult networkResult = activityMain.networkProvider;
                timesLoader = new TransitService((Context) activityMain, networkResult);
                timesLoader.listener = this;
            }
            // An empty adapter is made first and then replaced when initialTimes exists, so the
            // list has an adapter either way.
            ArrayList list = new ArrayList();
            timesAdapter = new TimeAdapter(list);
            ArrayList list2 = initialTimes;
            if (list2 != null) {
                timesAdapter = new TimeAdapter(list2);
            }
            // The value 1 is LinearLayoutManager.VERTICAL.
            timesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
            timesRecyclerView.setAdapter(timesAdapter);
            // the "no items" text shows only for an empty list of times
            int visibility = View.INVISIBLE;
            TimeAdapter adapter = timesAdapter;
            if (adapter != null) {
                // A null item list leaves the text hidden, the same as a non-empty list.
                ArrayList list3 = adapter.items;
                if (list3 != null) {
                    if (list3.size() == 0) {
                        visibility = View.VISIBLE;
                    }
                }
            }
            noItemsText.setVisibility(visibility);
        }
        return inflate;
    }

    @Override
    public void onLinesLoaded(NetworkResult networkResult, TransitLinesParser linesParser) {
    }

    /** Puts back the action bar title saved in {@link #onStart()}. */
    @Override
    public void onPause() {
        super.onPause();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                // Turning off the custom view hides the stop and line texts that onStart filled
                // in.
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setTitle(savedTitle);
            }
        }
    }

    @Override
    public void onLinesFailed(NetworkResult networkResult, TransitLinesParser linesParser) {
    }

    @Override
    public void onStart() {
        super.onStart();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.show();
                // The title is kept so onPause can restore it, then cleared so only the stop and
                // line texts show. A null title is saved as the text "null".
                savedTitle = String.valueOf(actionBar.getTitle());
                actionBar.setTitle("");
                // stopText and selectedLineText are looked up here, so they stay null until onStart
                // runs.
                View findViewById = actionBar.getCustomView().findViewById(R.id.textViewStopName);
                stopText = (TextView) findViewById;
                findViewById = actionBar.getCustomView().findViewById(R.id.textViewSelectedLine);
                selectedLineText = (TextView) findViewById;
                TextView text = selectedLineText;
                Ticket transitLine = route;
                // The badge shows the route's id, and a null route leaves it empty.
                text.setText(transitLine != null ? transitLine.id : null);
                Ticket transitLine2 = route;
                // provider is a hex colour without '#', e.g. FF0000 becomes #FF0000.
                // Color.parseColor throws IllegalArgumentException on text it cannot parse. An
                // empty or missing value gives an opaque white tint with opaque black text.
                if (transitLine2 == null || transitLine2.provider == null || "".equals(transitLine2.provider)) {
                    selectedLineText.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                    selectedLineText.setTextColor(Color.BLACK);
                } else {
                    Ticket transitLine3 = route;
                    selectedLineText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + transitLine3.provider)));
                    selectedLineText.setTextColor(Color.WHITE);
                }
                Stop stop = this.stop;
                // A missing stop leaves the stop name empty.
                stopText.setText(stop != null ? stop.stopName : null);
                stopText.invalidate();
            }
        }
    }

    @Override
    public void onStopsLoaded(NetworkResult networkResult, TransitStopsParser stopsParser, String str) {
    }

    @Override
    public void onFetchFailed(NetworkResult result, String url, String localPath, String fileName) {
    }

    @Override
    public void onStopsFailed(NetworkResult networkResult, TransitStopsParser stopsParser, String str) {
    }

    /**
     * Receives the offline result from CalendarDateListener, which comes with a null parser.
     */
    @Override
    public void onStopsWarning(NetworkResult networkResult, TransitStopsParser stopsParser, String str) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Undoes the spinner and hidden list that CalendarDateListener set before the request,
            // whatever the outcome.
            progressBar.setVisibility(View.INVISIBLE);
            timesRecyclerView.setVisibility(View.VISIBLE);
            // A network error returns here, before the parser is read, so the null parser of the
            // offline path is never dereferenced.
            if (networkResult.error) {
                DialogUtils.showAlert(activity, "Errore", networkResult.errorMessage());
                return;
            }
            // Without a network error the parser must be present, or this throws
            // NullPointerException.
            Objects.requireNonNull(stopsParser);
            boolean success = stopsParser.success;
            if (success) {
                TimeAdapter adapter = timesAdapter;
                if (adapter != null) {
                    // The day's times replace the adapter's items, whether those were initialTimes
                    // or an earlier day's list.
                    ArrayList list = (ArrayList) stopsParser.stops;
                    Objects.requireNonNull(list);
                    adapter.items = list;
                }
                TimeAdapter adapter2 = timesAdapter;
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
                // Scrolling to the top makes the new day start at its first time instead of at the
                // old scroll offset.
                timesRecyclerView.scrollToPosition(0);
                int visibility = View.INVISIBLE;
                ArrayList list2 = (ArrayList) stopsParser.stops;
                Objects.requireNonNull(list2);
                // A day with zero times shows the no-items text, and one or more times hide it.
                if (list2.size() == 0) {
                    visibility = View.VISIBLE;
                }
                noItemsText.setVisibility(visibility);
                return;
            }
            // A parser that did not succeed shows its own message and leaves the previous times on
            // screen.
            DialogUtils.showAlert(activity, "Errore", stopsParser.message);
        }
    }
}
