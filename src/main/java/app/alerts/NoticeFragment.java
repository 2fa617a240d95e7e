/*
 * Bottom sheet that shows a notice: it inflates its layout, fills the notice text with the host
 * activity's pendingLink and wires the OK button to ClickHandler kind 3, which receives this
 * fragment.
 */
package app.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.ActivityMain;
import it.drasavo.AppCtpi.R;
import ui.SheetDialogFragment;

public final class NoticeFragment extends SheetDialogFragment {
    /**
     * This fragment's parent activity.
     */
    public ActivityMain mainActivity;

    public TextView textNotice;
    public Button buttonOK;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View fragmentView = inflater.inflate(R.layout.activity_notice_sheet, container, false);

        TextView textTitle = fragmentView.findViewById(R.id.textTitle);
        textNotice = fragmentView.findViewById(R.id.textNotice);
        buttonOK = fragmentView.findViewById(R.id.buttonOK);

        // Display the text of the notice to the user.
        if (mainActivity != null) {
            // mainActivity must be set before the view is created; when it is null the notice
            // keeps the text from the layout.
            textNotice.setText(mainActivity.pendingLink);
        }

        // The button is wired whether or not mainActivity was set.
        buttonOK.setOnClickListener(new ClickHandler(3, this));

        return fragmentView;
    }
}
