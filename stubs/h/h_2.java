// Stand-in for appcompat's AlertController (package-private) as app.alerts.ViewClickListener
// (variant 3) reads it: the buttons (h positive, i the one with a stored message, l the last), the
// stored click message (k), the dialog's handler (z) and the dialog (b).
package h;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

public class h_2 {
    public Button h;
    public Button i;
    public Message k;
    public Button l;
    public Handler z;
    public DialogInterface b;
}
