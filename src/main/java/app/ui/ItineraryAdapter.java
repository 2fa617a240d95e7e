/*
 * Lists itineraries as rows with a title and a picture. The picture comes from a cached file under
 * the app's files directory when one is present. Otherwise, while the network provider reports a
 * connection, a DownloadRunnable on a new thread fetches it through the shared FileDownloader. The
 * downloader reports back through onDownloadComplete, which this adapter implements from the
 * service API, and the picture is applied only if the image view's tag still names the same
 * itinerary. Row clicks go to a ClickDispatcher with code 4.
 */
package app.ui;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import app.alerts.ClickDispatcher;
import app.alerts.ItinerariesFragment;
import app.response.Itinerary;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;
import it.drasavo.AppCtpi.R;

public final class ItineraryAdapter extends RecyclerView.Adapter implements network.ServiceApi {
    public final androidx.fragment.app.FragmentActivity activity;
    public ArrayList itineraries;
    /**
     * Relative folder, with a slash at both ends. It is used for the cache path at bind time and
     * is passed to each download as its target folder.
     */
    public final String imageFolder;
    public final String serverURL;
    public ItinerariesFragment detailsClickListener;
    public final network.NetworkResult networkProvider;
    public final http.FileDownloader imageLoader;

    public ItineraryAdapter(androidx.fragment.app.FragmentActivity activity, ArrayList itineraries, String serverURL, network.NetworkResult networkProvider) {
        Intrinsics.checkNotNullParameter(networkProvider, "networkProvider");
        this.activity = activity;
        this.itineraries = itineraries;
        this.imageFolder = "/ItineraryImg/";
        this.serverURL = serverURL;
        this.networkProvider = networkProvider;
        this.imageLoader = new http.FileDownloader(activity);
        // The loader reports finished downloads back to onDownloadComplete on this adapter.
        this.imageLoader.listener = this;
    }

    @Override
    public final void onDownloadComplete(network.NetworkResult networkResult, String uri, String localPath, String fileName, String id, ImageView imgAvatar) {
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // The tag is an Integer and the id a String, so the two are compared as text: tag 42
        // matches id "42". A view rebound to another itinerary since the download started carries
        // a new tag and is skipped.
        if (imgAvatar == null || !Intrinsics.areEqual(id, imgAvatar.getTag().toString())) {
            return;
        }
        // The file path is the files directory, then localPath, then fileName, so localPath has to
        // start and end with a slash, as imageFolder does.
        imgAvatar.setImageBitmap(BitmapFactory.decodeFile(this.activity.getFilesDir().toString() + localPath + fileName));
    }

    @Override
    public final int getItemCount() {
        return this.itineraries.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItineraryImageViewHolder itineraryHolder = (ItineraryImageViewHolder) holder;
        Object item = this.itineraries.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "arrayOfItinearies[position]");
        Itinerary itinerary = (Itinerary) item;
        String title = itinerary.title;
        itineraryHolder.titleText.setText(title);
        // A reused row drops the previous item's picture and hiding, and its tag names this item,
        // so a download still running for the previous item is not applied here.
        itineraryHolder.imageView.setImageDrawable(null);
        itineraryHolder.imageView.setVisibility(View.VISIBLE);
        itineraryHolder.imageView.setTag(Integer.valueOf(itinerary.id));
        String imageList = itinerary.imageList;
        // Without an image path, the row shows the title and no picture.
        if (imageList == null || imageList.length() == 0) {
            return;
        }
        // The cache file is named by URLUtil.guessFileName from the image path, so a path ending
        // in a.jpg gives the files directory plus /ItineraryImg/a.jpg. A later bind finds the
        // cache only if the download saved the file under that same name.
        String cachePath = this.activity.getFilesDir().toString() + this.imageFolder + URLUtil.guessFileName(imageList, null, null);
        boolean cached = new File(cachePath).exists();
        ImageView imageView = itineraryHolder.imageView;
        if (cached) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(cachePath));
            return;
        }
        // When the picture is neither cached nor downloadable, INVISIBLE hides it but keeps its
        // space, so the row height stays the same.
        if (!this.networkProvider.connected) {
            imageView.setVisibility(View.INVISIBLE);
            return;
        }
        // The tag must be set before the download starts so onDownloadComplete can match the result to
        // this item.
        imageView.setTag(Integer.valueOf(itinerary.id));
        http.FileDownloader imageLoader = this.imageLoader;
        if (imageLoader != null) {
            // The image path is appended to serverURL as it is, with no separator added between
            // them.
            String imageUrl = this.serverURL + imageList;
            String imageId = Integer.toString(itinerary.id);
            tasks.DownloadRunnable downloadRunnable = new tasks.DownloadRunnable(imageLoader, imageUrl, this.imageFolder, imageId, imageView, 1);
            // Each uncached bind while connected starts its own thread, so a row scrolled away and
            // back before its download ends starts a second download.
            new Thread(downloadRunnable).start();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_itinerary, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        ItineraryImageViewHolder holder = new ItineraryImageViewHolder(view);
        View titleView = view.findViewById(R.id.textTitolo);
        Intrinsics.checkNotNullExpressionValue(titleView, "itemView.findViewById(R.id.textTitolo)");
        holder.titleText = (TextView) titleView;
        View imageView = view.findViewById(R.id.imageView);
        Intrinsics.checkNotNullExpressionValue(imageView, "itemView.findViewById(R.id.imageView)");
        holder.imageView = (ImageView) imageView;
        view.setOnClickListener(new ClickDispatcher(holder, 4, this));
        return holder;
    }
}
