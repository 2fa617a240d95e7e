/*
 * Lists polymetric lines to choose from inside ActivitySelectionOD. onCreate takes the list from
 * the "selectedPolymetric" argument, keeping an empty list when it is missing, and onCreateView
 * binds that list to an ItemAdapter with this fragment as listener.
 */
package app.qr;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ItemAdapter;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import it.drasavo.AppCtpi.ActivitySelectionOD;

import java.util.ArrayList;

public final class LineSelectionFragment extends Fragment {
    public ActivitySelectionOD activity;
    public ArrayList polymetricList;
    public RecyclerView linesRecycler;

    public LineSelectionFragment() {
        super();
        // Starting with an empty list means the adapter always gets a non-null list, even without
        // arguments.
        this.polymetricList = new ArrayList();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            // The value is cast to ArrayList without a check, so any other type throws
            // ClassCastException.
            Object selected = arguments.get("selectedPolymetric");
            if (selected != null) {
                this.polymetricList = (ArrayList) selected;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws if the host is not ActivitySelectionOD; the title is set only when an
        // action bar exists.
        AppCompatActivity host = (ActivitySelectionOD) getActivity();
        ActionBar actionBar;
        if (host != null) {
            actionBar = host.getSupportActionBar();
        } else {
            actionBar = null;
        }

        if (actionBar != null) {
            actionBar.setTitle("Seleziona la linea");
        }

        View fragmentView = inflater.inflate(2131492955, container, false);
        this.linesRecycler = (RecyclerView) fragmentView.findViewById(2131296814);
        ArrayList lines = this.polymetricList;
        ItemAdapter adapter = new ItemAdapter(6);
        adapter.items = lines;
        // Taps on a line are reported to this fragment through the adapter's listener field.
        adapter.listener = this;
        RecyclerView recyclerView = this.linesRecycler;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
            recyclerView.setAdapter(adapter);
        }

        return fragmentView;
    }
}
