// Replacement for androidx FileProvider's path strategy, which the library keeps private
// (FileProvider.getPathStrategy / SimplePathStrategy): the roots that the FileProvider declared
// under an authority shares, read from the provider's FILE_PROVIDER_PATHS meta-data, so that the
// app can turn a file into a content URI of that provider.
package compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class PathStrategy {
    public final String authority;
    /** Root name -> canonical directory. */
    public final HashMap<String, File> roots = new HashMap<>();

    private PathStrategy(String authority) {
        this.authority = authority;
    }

    public static PathStrategy forAuthority(Context context, String authority) {
        PathStrategy strategy = new PathStrategy(authority);
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            if (parser == null) {
                throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            }
            int type;
            while ((type = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = baseDir(context, parser.getName());
                if (base != null) {
                    String path = parser.getAttributeValue(null, "path");
                    File root = path == null ? base : new File(base, path);
                    // Unlike FileProvider, which throws when a root's name is empty, a tag with no
                    // name attribute is stored here under a null key.
                    strategy.roots.put(parser.getAttributeValue(null, "name"), root.getCanonicalFile());
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return strategy;
    }

    private static File baseDir(Context context, String tag) {
        switch (tag) {
            case "root-path":
                return new File("/");
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "external-files-path":
                return context.getExternalFilesDir(null);
            case "external-cache-path":
                return context.getExternalCacheDir();
            // Unlike FileProvider, which reads external-media-path, this tag lands here and its
            // entry is skipped.
            default:
                return null;
        }
    }

    /** Whether path is root itself or lies under it. */
    public static boolean contains(String path, String root) {
        String dir = root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
        return path.equals(dir) || path.startsWith(dir + '/');
    }
}
