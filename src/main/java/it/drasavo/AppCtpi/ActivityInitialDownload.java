/*
 * Shows the initial data download screen. onCreate builds a data provider and a network result,
 * makes this activity the result's listener and the download manager's callback, and then starts
 * the network result. When the download manager reports the end, onDownloadFinished reloads the
 * data provider if the manager's network result is connected.
 */
package it.drasavo.AppCtpi;

import support.DataProvider;

import data.DownloadCallback;
import data.DownloadManager;
import network.NetworkResult;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityInitialDownload extends AppCompatActivity implements DownloadCallback {
    public TextView statusText;
    public ProgressBar progressBar;
    public NetworkResult networkProvider;
    public DownloadManager downloadManager;

    @Override
    public final void onDownloadFinished(boolean online) {
        DownloadManager downloadManager = this.downloadManager;
        // The cache is reloaded only when the download manager's networkResult.connected is set.
        // The online argument is not read.
        if (downloadManager.networkResult.connected) {
            downloadManager.dataProvider.load();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_initial_download);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.statusText = (TextView) findViewById(R.id.textViewStatus);
        DataProvider dataProvider = new DataProvider(this);
        NetworkResult networkResult = new NetworkResult(this);
        this.networkProvider = networkResult;
        networkResult.listener = this;
        DownloadManager downloadManager = new DownloadManager(this, networkResult, dataProvider);
        this.downloadManager = downloadManager;
        downloadManager.callback = this;
        // Starting comes last, so the listener and the callback are already set when any result
        // arrives.
        this.networkProvider.start();
    }
}
