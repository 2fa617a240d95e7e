package app.alerts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.DirectionsAdapter;
import app.ui.OnPositionClickListener;
import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.R;
import ui.SheetDialogFragment;

import java.util.ArrayList;

/**
 * Sheet listing route alternatives. The data is read from parentPlanner, while taps are written to
 * planner, so both must be set before the sheet is shown.
 */
public final class AlternativesFragment extends SheetDialogFragment implements OnPositionClickListener {
    /**
     * The planner fragment this fragment spawns from.
     */
    public RouteMapFragment planner;

    // region VARIABLES DECLARATION

    public RouteMapFragment parentPlanner;

    public ArrayList alternatives;

    public int selectedIndex;

    public RecyclerView recyclerView;

    public DirectionsAdapter adapter;

    //endregion

    //region =========================================================================== OVERRIDDEN BASE METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        // If the activity or parentPlanner is missing, alternatives stays null and onCreateView
        // returns the bare layout without a list.
        if (activity != null && parentPlanner != null) {
            // Holds the planner's own list reference; it is not a copy.
            alternatives = parentPlanner.routeResult.items;
            selectedIndex = parentPlanner.alternativesSelectedIndex;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View fragmentView = inflater.inflate(R.layout.activity_alternatives_sheet, container, false);

        FragmentActivity activity = getActivity();
        if (activity != null && alternatives != null) {
            recyclerView = fragmentView.findViewById(R.id.recyclerViewAlternatives);
            // This fragment is registered as the adapter's tap listener, so taps reach
            // onPositionClick.
            adapter = new DirectionsAdapter(activity, alternatives, selectedIndex);
            adapter.listener = this;
            recyclerView.setLayoutManager(new ScrollLockLayoutManager(RecyclerView.VERTICAL, 0));

            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
        }

        return fragmentView;
    }

    //endregion

    //region OnPositionClickListener IMPLEMENTATION

    /**
     * Notify the planner the user tapped on an item on this fragment and
     * close this fragment.
     *
     * @param position The position of the current item in the dataset.
     */
    @Override
    public void onPositionClick(int position) {
        // Notify the planner the alternative itinerary has changed.
        if (planner != null) {
            // The index is stored before the delayed redraw, which reads it when it runs.
            planner.alternativesSelectedIndex = position;
            // ShowAlternativeTask kind 1 waits 500 ms here and then schedules another 1000 ms, so
            // the alternative is shown about 1.5 s after the tap.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new ShowAlternativeTask(planner, 1),
                    500L);
        }
        dismiss();
    }

    //endregion
}
