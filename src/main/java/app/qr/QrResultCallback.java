package app.qr;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

import app.model.Pass;
import app.tickets.TicketListAdapter;
import app.transport.backend.RemoveTicketRunnable;
import n0.A_2;

/**
 * kind 0 merges a pass returned from another screen into statusList. Any other kind calls
 * resetStatus on RESULT_OK.
 */
public final class QrResultCallback implements ActivityResultCallback {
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
                // -1 is Activity.RESULT_OK. Cancelled results change nothing.
                if (result.h == -1) {
                    Intent data = result.i;
                    if (data != null) {
                        Pass returnTicket = (Pass) D1.b_2.q(data, "returnTicket", Pass.class);
                        Boolean qrSent = (Boolean) D1.b_2.q(data, "qrSent", boolean.class);
                        int index = 0;

                        // Once the QR has been sent, the pass is removed from the list. The
                        // follow-up runs 1 s later and receives the found index.
                        if (qrSent != null && qrSent) {
                            F5.m_2 foundIndex = new F5.m_2();
                            // -1 marks no match, and nothing is removed.
                            foundIndex.h = -1;
                            ArrayList passes = fragment.statusList;
                            F5.i.b(passes);
                            int size = passes.size();

                            if (size >= 0) {
                                while (true) {
                                    ArrayList current = fragment.statusList;
                                    F5.i.b(current);
                                    // Passes are matched by id. A null returnTicket compares
                                    // against null, so it matches no pass.
                                    if (((Pass) current.get(index)).id.equals(returnTicket != null ? returnTicket.id : null)) {
                                        foundIndex.h = index;
                                        break;
                                    }

                                    if (index == size) {
                                        break;
                                    }

                                    index++;
                                }
                            }

                            if (foundIndex.h > -1) {
                                ArrayList current = fragment.statusList;
                                F5.i.b(current);
                                current.remove(foundIndex.h);
                                new Handler(Looper.getMainLooper()).postDelayed(new RemoveTicketRunnable(fragment, 18, foundIndex), 1000L);
                            }
                        } else {
                            ArrayList passes = fragment.statusList;
                            F5.i.b(passes);
                            int size = passes.size();

                            if (size >= 0) {
                                while (true) {
                                    ArrayList current = fragment.statusList;
                                    F5.i.b(current);
                                    if (((Pass) current.get(index)).id.equals(returnTicket != null ? returnTicket.id : null)) {
                                        ArrayList updated = fragment.statusList;
                                        F5.i.b(updated);
                                        ((Pass) updated.get(index)).status = returnTicket != null ? returnTicket.status : null;

                                        TicketListAdapter statusAdapter = fragment.statusAdapter;
                                        F5.i.b(statusAdapter);
                                        ArrayList items = fragment.statusList;
                                        F5.i.b(items);
                                        statusAdapter.items = items;
                                        statusAdapter.reorderByStatus();

                                        A_2 adapter = fragment.statusAdapter;
                                        F5.i.b(adapter);
                                        adapter.f();
                                        return;
                                    }

                                    if (index == size) {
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
                if (result.h == -1) {
                    this.owner.resetStatus();
                }

                return;
            }
        }
    }
}
