/*
 * Runs work for a QrCodeFragment, with kind choosing the job. Kind 0 logs, raises retryCount,
 * collects the serial numbers of passes in state 2, 1 or 6 and asks qrPresenter for their status
 * along with the retry count; when no pass qualifies it calls schedulePolling instead. Any other
 * kind resets the action button's label.
 */
package app.qr;

import android.widget.TextView;

import model.Pass;
import model.PassStatus;
import app.ticket.TicketRequest;

import java.util.ArrayList;

public final class QrStatusRunnable implements Runnable {
    public final int kind;
    public final QrCodeFragment owner;

    public QrStatusRunnable(QrCodeFragment fragment, int typeId) {
        this.kind = typeId;
        this.owner = fragment;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                QrCodeFragment fragment = this.owner;
                json.JsonUtils.logTo(fragment.debugText, "MYQR-getNewQrStatus() ");
                // The count grows on every run of kind 0, including runs that send no request.
                fragment.retryCount++;
                TicketRequest qrPresenter = fragment.qrPresenter;
                if (qrPresenter != null) {
                    ArrayList codes = new ArrayList<>();
                    ArrayList passes = fragment.statusList;
                    if (passes != null) {
                        int size = passes.size();
                        for (int i = 0; i < size; i++) {
                            // Only passes with status 2, 1 or 6 are polled
                            PassStatus status1 = ((Pass) passes.get(i)).status;
                            // A pass with no status counts as state 0 and is skipped.
                            if ((status1 != null ? status1.state : 0) != 2) {
                                PassStatus status2 = ((Pass) passes.get(i)).status;
                                if ((status2 != null ? status2.state : 0) != 1) {
                                    PassStatus status3 = ((Pass) passes.get(i)).status;
                                    if ((status3 != null ? status3.state : 0) != 6) {
                                        continue;
                                    }
                                }
                            }

                            String qrCode = ((Pass) passes.get(i)).serialNumber;
                            // A polled pass must have a serial number; checkNotNull throws
                            // otherwise.
                            kotlin.jvm.internal.Intrinsics.checkNotNull(qrCode);
                            codes.add(qrCode);
                        }
                    }

                    if (codes.size() > 0) {
                        codes.toString();
                        qrPresenter.requestQrStatus(codes, fragment.retryCount);
                    } else {
                        // With nothing to ask about, polling is scheduled again; if qrPresenter is
                        // null, neither happens.
                        fragment.schedulePolling();
                    }
                }

                return;
            }
            default: {
                TextView button = this.owner.actionButton;
                kotlin.jvm.internal.Intrinsics.checkNotNull(button);
                // Any kind other than 0 only restores the button label.
                button.setText("Ricevi");
                return;
            }
        }
    }
}
