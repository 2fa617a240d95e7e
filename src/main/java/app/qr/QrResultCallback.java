/*
 * Handles activity results for a QrCodeFragment, with kind choosing the behaviour. Kind 0 reads a
 * returned Pass and a "qrSent" flag: when the flag is true, the pass with the same serialNumber is
 * removed from statusList and a RemoveTicketRunnable is posted with its index; otherwise that pass
 * takes the returned status and the adapter is reordered and refreshed. Any other kind calls
 * resetStatus on a successful result.
 */
package app.qr;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.IntentCompat;

import java.util.ArrayList;

import model.Pass;
import app.tickets.TicketListAdapter;
import app.transport.backend.RemoveTicketRunnable;
import androidx.recyclerview.widget.RecyclerView;

public final class QrResultCallback implements ActivityResultCallback {
    /**
     * Chosen by the creator: 0 handles a returned ticket, any other value resets the status.
     */
    public final int kind;
    public final QrCodeFragment owner;

    public QrResultCallback(QrCodeFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onActivityResult(Object o) {
        int resultKind = this.kind;
        ActivityResult result = (ActivityResult) o;
        switch (resultKind) {
            case 0: {
                QrCodeFragment fragment = this.owner;
                // -1 is Activity.RESULT_OK; cancelled results and results without data are
                // ignored.
                if (result.getResultCode() == -1) {
                    Intent data = result.getData();
                    if (data != null) {
                        Pass returnTicket = (Pass) IntentCompat.getSerializableExtra(data, "returnTicket", Pass.class);
                        // A missing qrSent flag counts as false, so the status-update path runs.
                        Boolean qrSent = (Boolean) IntentCompat.getSerializableExtra(data, "qrSent", Boolean.class);
                        int index = 0;

                        if (qrSent != null && qrSent) {
                            // The index sits in an IntRef so the posted runnable can read it; -1
                            // means no match.
                            kotlin.jvm.internal.Ref.IntRef foundIndex = new kotlin.jvm.internal.Ref.IntRef();
                            foundIndex.element = -1;
                            ArrayList passes = fragment.statusList;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(passes);
                            int size = passes.size();

                            // An empty list skips the search, leaving the index at -1.
                            if (size > 0) {
                                // Linear scan that stops at the first match or after the last
                                // index.
                                while (true) {
                                    ArrayList current = fragment.statusList;
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(current);
                                    // Passes are matched by id. A null returnTicket compares
                                    // against null, so it matches only a pass without id.
                                    if (java.util.Objects.equals(((Pass) current.get(index)).serialNumber, returnTicket != null ? returnTicket.serialNumber : null)) {
                                        foundIndex.element = index;
                                        break;
                                    }

                                    if (index == size - 1) {
                                        break;
                                    }

                                    index++;
                                }
                            }

                            if (foundIndex.element > -1) {
                                ArrayList current = fragment.statusList;
                                kotlin.jvm.internal.Intrinsics.checkNotNull(current);
                                // The pass leaves the list at once; the runnable receives the same
                                // index one second later.
                                current.remove(foundIndex.element);
                                new Handler(Looper.getMainLooper()).postDelayed(new RemoveTicketRunnable(fragment, 18, foundIndex), 1000L);
                            }
                        } else {
                            ArrayList passes = fragment.statusList;
                            kotlin.jvm.internal.Intrinsics.checkNotNull(passes);
                            int size = passes.size();

                            if (size > 0) {
                                while (true) {
                                    ArrayList current = fragment.statusList;
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(current);
                                    if (java.util.Objects.equals(((Pass) current.get(index)).serialNumber, returnTicket != null ? returnTicket.serialNumber : null)) {
                                        ArrayList updated = fragment.statusList;
                                        kotlin.jvm.internal.Intrinsics.checkNotNull(updated);
                                        ((Pass) updated.get(index)).status = returnTicket != null ? returnTicket.status : null;

                                        TicketListAdapter statusAdapter = fragment.statusAdapter;
                                        kotlin.jvm.internal.Intrinsics.checkNotNull(statusAdapter);
                                        ArrayList items = fragment.statusList;
                                        kotlin.jvm.internal.Intrinsics.checkNotNull(items);
                                        // The adapter is given the current list before
                                        // reorderByStatus, so the reorder works on the updated
                                        // statuses; notifyDataSetChanged then redraws.
                                        statusAdapter.items = items;
                                        statusAdapter.reorderByStatus();

                                        RecyclerView.Adapter adapter = fragment.statusAdapter;
                                        kotlin.jvm.internal.Intrinsics.checkNotNull(adapter);
                                        adapter.notifyDataSetChanged();
                                        // Only the first matching pass is updated.
                                        return;
                                    }

                                    if (index == size - 1) {
                                        return;
                                    }

                                    index++;
                                }
                            }
                        }
                    }
                }

                return;
            }

            default: {
                if (result.getResultCode() == -1) {
                    // resetStatus runs only when the result code is RESULT_OK.
                    this.owner.resetStatus();
                }

                return;
            }
        }
    }
}
