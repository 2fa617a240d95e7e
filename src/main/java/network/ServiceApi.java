/*
 * Callback interface for an ended file download, with the target path, name, label and the image
 * view the file is for.
 */
package network;

import android.widget.ImageView;

/** Told by http.FileDownloader when a download has ended (error in the result). */
public interface ServiceApi {
    void onDownloadComplete(NetworkResult result, String url, String localPath, String fileName, String label, ImageView imageView);
}
