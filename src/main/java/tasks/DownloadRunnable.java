/*
 * Wraps one call to FileDownloader.download so it can run on a thread or executor: the constructor
 * keeps the URL, target folder, label and image view, and run passes them on unchanged.
 */
package tasks;

import android.widget.ImageView;

import http.FileDownloader;

/** One download by a FileDownloader, to run on its own thread. */
public class DownloadRunnable implements Runnable {
    private final FileDownloader downloader;
    private final String url;
    private final String folder;
    private final String label;
    private final ImageView imageView;

    public DownloadRunnable(FileDownloader downloader, String url, String folder, String label, ImageView imageView, int kind) {
        this.downloader = downloader;
        this.url = url;
        this.folder = folder;
        this.label = label;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        downloader.download(url, folder, label, imageView);
    }
}
