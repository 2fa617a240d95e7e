/*
 * online reports the download's success or the new connection state.
 */
package data;

/**
 * Told when the connectivity monitor (network.NetworkResult) sees the device go on or off line,
 * and when DownloadManager has finished.
 */
public interface DownloadCallback {
    void onDownloadFinished(boolean online);
}
