/*
 * Live search for OdSelectionFragment: after each edit, the watcher filters the fragment's full
 * list with a TextMatcher built from the typed text. It stores the matches as the fragment's
 * filteredItems and refreshes the adapter.
 */
package app.qr;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.ItemAdapter;
import alerts.FunctionPredicate;
import kotlin.jvm.internal.Intrinsics;
import text.TextMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

public final class SearchTextWatcher implements TextWatcher {
    /**
     * The watcher reads and writes this fragment's fields directly.
     */
    public final OdSelectionFragment fragment;

    public SearchTextWatcher(OdSelectionFragment odSelectionFragment) {
        this.fragment = odSelectionFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "editable");
        String query = editable.toString();
        OdSelectionFragment odSelectionFragment = this.fragment;
        Collection collection = odSelectionFragment.allItems;
        // Before the first list arrives, allItems is null and typing changes nothing.
        if (collection != null) {
            // Filtering always starts from allItems, never from the previous matches, so deleting
            // characters widens the result again.
            Collection matches = (Collection) collection.stream().filter(new FunctionPredicate(new TextMatcher(query, 5), 4)).collect(Collectors.toList());
            // A new list is built, so allItems stays untouched.
            odSelectionFragment.filteredItems = new ArrayList<>(matches);
            ItemAdapter itemAdapter = odSelectionFragment.adapter;
            if (itemAdapter != null) {
                itemAdapter.items = odSelectionFragment.filteredItems;
            }
            ItemAdapter itemAdapter2 = odSelectionFragment.adapter;
            if (itemAdapter2 != null) {
                itemAdapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
    }
}
