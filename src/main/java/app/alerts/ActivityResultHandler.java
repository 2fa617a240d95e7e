package app.alerts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.map.MapUtils;
import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.R;
import com.google.android.gms.tasks.OnFailureListener;
import app.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Result callbacks of the trip planner: kind 1 takes the location permission result, any other
 * kind the date chosen for the trip. As a failure listener it reports a failed location read.
 */
 public final class ActivityResultHandler implements OnFailureListener, androidx.activity.result.ActivityResultCallback {
    public final int kind;
    public final RouteMapFragment owner;
    public ActivityResultHandler(RouteMapFragment fragment,int kind) {
        this.kind = kind;
        owner = fragment;
    }

    // Shown when the current location could not be determined.
    @Override
    public void onFailure(Exception e) {
        Intrinsics.checkNotNullParameter(owner, "this$0");

        DialogUtils.showAlert(owner.getContext(), "Posizione corrente",
                "C'è stato un problema nel calcolare la tua posizione corrente. Verifica che li servizio di localizzazione sia attivo sul tuo telefono.");
    }

    // Handles the chosen trip date or the location permission result.
    @Override
    public void onActivityResult(Object obj) {
        Intent data;
        // Kind 1 expects a Boolean permission result. Every other kind expects an activity result
        // carrying the chosen date.
        switch (kind){
            default:
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The date is read only when the result code is RESULT_OK; otherwise the displayed
                // trip date is left unchanged.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    data = result.getData();
                    // The result intent must be present here, or checkNotNull throws.
                    Intrinsics.checkNotNull(data);

                    // Read the departure date chosen by the user.
                    owner.requestTime = (Date) MapUtils.getSerializableExtra(data, "selectedDate", Date.class);

                    View fragmentView = owner.fragmentView;
                    // The owner's fragmentView must be bound before a result arrives, or this
                    // throws.
                    if (fragmentView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fragmentView");
                        throw null;
                    }
                    TextView textTripDate = fragmentView.findViewById(R.id.textTripDate);

                    // Both patterns use the default locale: a two-digit day, the full month name
                    // and the year, then 24-hour time.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

                    textTripDate.setText("Il " + sdf1.format(owner.requestTime) + " dalle " + sdf2.format(owner.requestTime));
                    textTripDate.setVisibility(View.VISIBLE);
                }
                return;
            case 1:
                Boolean isGranted = (Boolean) obj;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullExpressionValue(isGranted, "isGranted");
                // A denied permission leaves location updates off.
                if (isGranted) {
                    owner.startLocationUpdates();
                }
        }

    }
}
