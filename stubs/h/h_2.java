// Stand-in for appcompat's AlertController (package-private) as app.alerts.ViewClickListener
// (variant 3) reads it: the buttons (h positive, i negative, l neutral), their stored click
// messages (j, k, m), the dialog's handler (z) and the dialog (b).
package h;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

public class h_2 {
    public Button h;
    public Message j;
    public Button i;
    public Message k;
    public Button l;
    public Message m;
    public Handler z;
    public DialogInterface b;
}
