/*
 * Fetches a URL over HttpURLConnection into a folder under the app's files directory, then reports
 * the result to listener by a post on the main looper. Failures never reach the caller as
 * exceptions: any exception becomes an error result, which is still reported.
 */
package http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import network.NetworkResult;
import network.ServiceApi;

/**
 * Downloads a URL to the app's files (files dir + folder + the file name the URL gives) and tells
 * the listener on the main thread.
 */
public class FileDownloader {
    private final Context context;
    public ServiceApi listener;

    public FileDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Runs on the caller's (background) thread. */
    public void download(String url, String folder, String label, ImageView imageView) {
        NetworkResult result = new NetworkResult();
        String fileName = URLUtil.guessFileName(url, null, null);
        try {
            // folder is joined to the path as plain text, so it must start with a separator, e.g.
            // /icons.
            File dir = new File(context.getFilesDir().toString() + folder);
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // Any status other than 200 is thrown here and handled as a failure below.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                // The connection is closed whether the copy succeeded or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            result.error = true;
            result.errorMessage = "Download non riuscito.";
            result.exception = e;
        }
        // The result is delivered even on failure, and listener is read when the post runs, not
        // when the download ends.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onDownloadComplete(result, url, folder, fileName, label, imageView);
            }
        });
    }
}
