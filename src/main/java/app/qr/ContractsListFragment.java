/*
 * Shows the contracts passed in by BuyTicketFragment as a vertical list. onCreateView sets the
 * activity title, reads the "CONTRACTS" list and "CONTRACT-TYPE" value from the arguments, and
 * binds them to a MultiTypeAdapter only when the recycler, the type and the list are all present,
 * giving the adapter this fragment as its selected field.
 */
package app.qr;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.QrContractType;
import app.ui.MultiTypeAdapter;

import it.drasavo.AppCtpi.ActivityBase;

import java.io.Serializable;
import java.util.ArrayList;

public final class ContractsListFragment extends Fragment {
    public ArrayList contracts;
    public QrContractType contractType;
    public RecyclerView contractsRecycler;

    public ContractsListFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws if the host is not an ActivityBase; the title is set on the activity,
        // not on the action bar.
        Activity base = (ActivityBase) getActivity();
        if (base != null) {
            base.setTitle("Contratti disponibili");
        }

        View fragmentView = inflater.inflate(2131492940, container, false);
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            Serializable serializable = androidx.core.os.BundleCompat.getSerializable(fragmentArgs, "CONTRACTS", ArrayList.class);
            // A value that is not an ArrayList leaves contracts null, so no adapter is bound and
            // the list stays empty.
            this.contracts = serializable instanceof ArrayList ? (ArrayList) serializable : null;
            this.contractType = (QrContractType) androidx.core.os.BundleCompat.getSerializable(fragmentArgs, "CONTRACT-TYPE", QrContractType.class);

            this.contractsRecycler = (RecyclerView) fragmentView.findViewById(2131296814);
            RecyclerView recyclerView = this.contractsRecycler;
            if (recyclerView != null) {
                QrContractType type = this.contractType;
                if (type != null) {
                    ArrayList items = this.contracts;
                    if (items != null) {
                        MultiTypeAdapter adapter = new MultiTypeAdapter(2);
                        // The adapter receives the contract type along with the items, so the same
                        // list can be shown as urban or OD contracts.
                        adapter.kind = type;
                        adapter.items = items;
                        adapter.selected = this;
                        RecyclerView recyclerViewLocal = this.contractsRecycler;
                        if (recyclerViewLocal != null) {
                            // Orientation 1 is vertical, not reversed.
                            recyclerViewLocal.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
                            recyclerViewLocal.setAdapter(adapter);
                        }
                    }
                }
            }
        }

        return fragmentView;
    }

}
