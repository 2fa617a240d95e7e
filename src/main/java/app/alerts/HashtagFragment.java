/*
 * Shows a bottom sheet listing the hashtag entries that AlertsFragment collected, sorted with
 * ItemComparator, in an ItemAdapter whose listener is this fragment. The caller must set
 * parentFragment before show; without it the sheet shows the empty list created in the
 * constructor. When no activity is attached, the view is returned with no adapter.
 */
package app.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sorting.ItemComparator;
import app.ui.ItemAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.R;

public final class HashtagFragment extends BottomSheetDialogFragment {
    /**
     * Starts as an empty list so that onCreateView always has something to hand to the adapter.
     */
    public ArrayList arrayOfHashtags;
    public ItemAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Set by AlertsFragment before show; parentFragment is the one read here, and both fields hold
     * the same fragment.
     */
    public AlertsFragment parentFragment;
    public AlertsFragment alertsFragment;

    public HashtagFragment() {
        super();
        this.arrayOfHashtags = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutinflater, "inflater");
        View view = layoutinflater.inflate(R.layout.fragment_hashtag, viewgroup, false);
        View listView = view.findViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(listView, "fragmentView.findViewById(R.id.recyclerView)");
        this.recyclerView = (RecyclerView) listView;
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            AlertsFragment existingFragment = this.parentFragment;
            if (existingFragment != null) {
                // A null hashtags list on the parent is replaced by a new empty list.
                ArrayList storedHashtags = existingFragment.hashtags;
                if (storedHashtags == null) {
                    storedHashtags = new ArrayList();
                }

                // This is the parent's own list object, so the sort on the next line also reorders
                // AlertsFragment.hashtags.
                this.arrayOfHashtags = storedHashtags;
                CollectionsKt.sortWith(this.arrayOfHashtags, new ItemComparator(1));
            }

            ArrayList hashtagList = this.arrayOfHashtags;
            Intrinsics.checkNotNullParameter(hashtagList, "arrayOfHashtags");
            ItemAdapter itemAdapter = new ItemAdapter(0);
            itemAdapter.items = hashtagList;
            this.adapter = itemAdapter;
            // The adapter reports selections to this fragment through its listener.
            itemAdapter.listener = this;
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                RecyclerView view2 = this.recyclerView;
                if (view2 != null) {
                    ItemAdapter adapter = this.adapter;
                    if (adapter != null) {
                        view2.setAdapter(adapter);
                        return view;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
        }

        return view;
    }
}
