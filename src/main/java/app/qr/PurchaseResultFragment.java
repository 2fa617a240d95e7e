/*
 * Bottom sheet that shows the outcome of a purchase: the message from the BuyResponse passed under
 * "BUYRESPONSE", the stored user's first name, and a confirm button handled by ClickHandler. The
 * up arrow is shown while the sheet is resumed and hidden again on pause.
 */
package app.qr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.map.MapUtils;
import model.UserEntity;
import app.alerts.ClickHandler;
import it.drasavo.AppCtpi.R;
import kotlin.jvm.internal.Intrinsics;
import responses.BuyResponse;
import app.user.UserProvider;
import ui.SheetDialogFragment;

public final class PurchaseResultFragment extends SheetDialogFragment {
    /**
     * Stays null when there is no argument bundle or no "BUYRESPONSE" entry; onCreateView then
     * returns the bare layout.
     */
    public BuyResponse buyResponse;
    public Button confirmButton;
    public TextView statusText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
            buyResponse = (BuyResponse) MapUtils.getSerializable(arguments, "BUYRESPONSE", BuyResponse.class);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.layout_confirmticket, viewGroup, false);
        // Without a response the text views stay unfilled and the button gets no listener.
        if (this.buyResponse == null) {
            return inflate;
        } else {
            this.confirmButton = (Button) inflate.findViewById(R.id.confirmButton);
            this.statusText = (TextView) inflate.findViewById(R.id.statusText);
            TextView messageText = (TextView) inflate.findViewById(R.id.line3_TextView);
            Intrinsics.checkNotNull(messageText);
            BuyResponse buyResponse = this.buyResponse;
            Intrinsics.checkNotNull(buyResponse);
            messageText.setText(buyResponse.message);

            // A new UserProvider reads the stored user each time the view is built; with no user,
            // statusText keeps its layout text.
            UserProvider userStore = new UserProvider(getActivity(), 6);
            UserEntity user = userStore.user;
            if (user != null) {
                TextView statusText = this.statusText;
                Intrinsics.checkNotNull(statusText);
                statusText.setText(user.firstName);
            }

            View confirmButton = this.confirmButton;
            Intrinsics.checkNotNull(confirmButton);
            // Clicks on the confirm button are handed to ClickHandler together with this fragment.
            confirmButton.setOnClickListener(new ClickHandler(9, this));
            return inflate;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (getActivity() != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            Intrinsics.checkNotNull(activity);
            if (activity.getSupportActionBar() != null) {
                AppCompatActivity activity2 = (AppCompatActivity) getActivity();
                Intrinsics.checkNotNull(activity2);
                ActionBar actionBar = activity2.getSupportActionBar();
                Intrinsics.checkNotNull(actionBar);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public final void onResume() {
        // Shows the up arrow on the host's action bar while the sheet is in front; hosts without
        // an action bar are skipped.
        super.onResume();
        if (getActivity() != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            Intrinsics.checkNotNull(activity);
            if (activity.getSupportActionBar() != null) {
                AppCompatActivity activity2 = (AppCompatActivity) getActivity();
                Intrinsics.checkNotNull(activity2);
                ActionBar actionBar = activity2.getSupportActionBar();
                Intrinsics.checkNotNull(actionBar);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}
