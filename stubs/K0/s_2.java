// Stand-in for Volley's cache-directory supplier (a lambda in Volley.newRequestQueue, mode 6), used
// by app.map.MapUtils.newRequestQueue: the "volley" folder in the app's cache directory.
package K0;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public final class s_2 implements DiskBasedCache.FileSupplier {
    private final Context context;
    private File cacheDir;

    public s_2(Context context, int mode) {
        this.context = context;
    }

    @Override
    public File get() {
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), "volley");
        }
        return cacheDir;
    }
}
