// Stand-in for firebase-messaging's Metadata (package-private), read by
// metrics.PushHelper.fillRequestBundle: the Play services version code (a, 0 until known), the
// app's version code and version name (e), looked up from the package manager.
package T2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class r_2 {
    public final Context context;
    public int a;
    public Object e;
    private String versionCode;

    public r_2(Context context) {
        this.context = context;
    }

    /** The package's info, or null when it is not installed. */
    public PackageInfo c(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Reads the app's version code and name. */
    public synchronized void f() {
        PackageInfo info = c(context.getPackageName());
        if (info != null) {
            versionCode = Integer.toString(info.versionCode);
            e = info.versionName;
        }
    }

    /** The app's version code. */
    public synchronized String a() {
        if (versionCode == null) {
            f();
        }
        return versionCode;
    }
}
