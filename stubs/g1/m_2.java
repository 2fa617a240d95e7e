// Stand-in for Play services' cloud-messaging Metadata (internal), read by metrics.PushHelper: the
// installed Play services version code, and which instance-id service it offers (2 the token
// request receiver, 1 the register service, 0 none).
package g1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class m_2 {
    public final Context context;

    public m_2(Context context) {
        this.context = context;
    }

    public int a() {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public int b() {
        PackageManager pm = context.getPackageManager();
        Intent tokenRequest = new Intent("com.google.iid.TOKEN_REQUEST").setPackage("com.google.android.gms");
        if (!pm.queryBroadcastReceivers(tokenRequest, 0).isEmpty()) {
            return 2;
        }
        Intent register = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
        return pm.queryIntentServices(register, 0).isEmpty() ? 0 : 1;
    }
}
