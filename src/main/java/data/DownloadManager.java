/*
 * Fetches the lines list from the server once and, on success, writes it to the provider cache,
 * stamps the provider and cache dates and updates the DataProvider. The request starts in the
 * constructor, and its reply comes back through onResponse. onResponse then notifies callback and,
 * when the context is the initial download screen, closes that screen or shows the failure on it.
 */
package data;

import android.content.Context;
import android.view.View;

import java.util.Date;
import java.util.HashMap;

import app.provider.CacheState;
import app.provider.ProviderBase;
import it.drasavo.AppCtpi.ActivityInitialDownload;
import network.NetworkResult;
import support.DataProvider;
import util.RequestBuilder;

/**
 * Downloads the app's data set (the lines) into the cache the providers read, stamps its date in
 * the DataProvider and tells the callback; the download screen closes when it is done. Started by
 * the constructor when the device is online.
 */
public class DownloadManager extends ProviderBase {
    public DownloadCallback callback;
    public final NetworkResult networkResult;
    public final DataProvider dataProvider;

    public DownloadManager(Context context, NetworkResult networkResult, DataProvider dataProvider) {
        super(context, networkResult);
        this.networkResult = networkResult;
        this.dataProvider = dataProvider;
        // When offline, no request is sent, so onResponse and the callback never run.
        if (networkResult.connected) {
            RequestBuilder builder = new RequestBuilder(3);
            builder.listener = this;
            HashMap<String, String> params = new HashMap<>();
            params.put("op", "getLinee");
            signRequest("748", params);
            // The tag comes back in onResponse and is handed to writeString together with the
            // reply.
            builder.send(ProviderBase.getBaseUrl() + "/engineCliente/ajax-app.php", params, "getLinesAsync");
        }
    }

    @Override
    public void onResponse(NetworkResult result, String response, String tag, HashMap<String, String> params) {
        super.onResponse(result, response, tag, params);
        // A failure leaves the cached data and both dates as they were.
        if (!result.error) {
            providerInfo.linesUpdatedAt = new Date();
            writeString(response, tag);
            ((CacheState) dataProvider.cacheState).lastUpdate = new Date();
            dataProvider.update(result);
        }
        // The callback is told in both cases; the flag is false on failure.
        if (callback != null) {
            callback.onDownloadFinished(!result.error);
        }
        // The download screen closes once the data is in; a failure is told on it and it stays.
        if (context instanceof ActivityInitialDownload) {
            ActivityInitialDownload screen = (ActivityInitialDownload) context;
            if (!result.error) {
                screen.finish();
            } else {
                screen.progressBar.setVisibility(View.GONE);
                // On failure the progress bar goes away, the status text gets the error message
                // appended, and the screen stays open.
                screen.statusText.setText("Scaricamento dei dati non riuscito: " + result.errorMessage());
            }
        }
    }
}
