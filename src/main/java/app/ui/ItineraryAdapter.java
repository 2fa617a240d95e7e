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

/**
 * Each row shows the itinerary title and an image. The image comes from a local cache file or is
 * downloaded on a new thread.
 */
public final class ItineraryAdapter extends RecyclerView.Adapter implements network.ServiceApi {
    public final androidx.fragment.app.FragmentActivity activity;
    public ArrayList itineraries;
    public final String imageFolder;
    public final String serverURL;
    public ItinerariesFragment detailsClickListener;
    public final network.NetworkResult networkProvider;
    public final http.FileDownloader imageLoader;

    public ItineraryAdapter(androidx.fragment.app.FragmentActivity activity, ArrayList arrayOfItinearies, String serverURL, network.NetworkResult networkProvider) {
        Intrinsics.checkNotNullParameter(networkProvider, "networkProvider");
        this.activity = activity;
        this.itineraries = arrayOfItinearies;
        this.imageFolder = "/ItineraryImg/";
        this.serverURL = serverURL;
        this.networkProvider = networkProvider;
        this.imageLoader = new http.FileDownloader(activity);
        // The loader reports finished downloads back to onImageLoaded on this adapter.
        this.imageLoader.listener = this;
    }

    @Override
    public final void onDownloadComplete(network.NetworkResult networkResult, String uri, String localPath, String fileName, String id, ImageView imgAvatar) {
        Intrinsics.checkNotNullParameter(localPath, "localPath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Views get reused for other rows. The bitmap is applied only if the view's tag still
        // matches this id. The tag is the Integer itinerary.id and id is its decimal string, e.g.
        // 42 and "42".
        if (imgAvatar == null || !Intrinsics.areEqual(id, imgAvatar.getTag().toString())) {
            return;
        }
        // The file path is filesDir + localPath + fileName, e.g. ".../files" + "/ItineraryImg/" +
        // "42.png".
        imgAvatar.setImageBitmap(BitmapFactory.decodeFile(this.activity.getFilesDir().toString() + localPath + fileName));
    }

    /**
     * The row count is always the size of itineraries.
     */
    @Override
    public final int getItemCount() {
        return this.itineraries.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItineraryImageViewHolder holder2 = (ItineraryImageViewHolder) holder;
        Object objE = this.itineraries.get(position);
        Intrinsics.checkNotNullExpressionValue(objE, "arrayOfItinearies[position]");
        Itinerary itinerary = (Itinerary) objE;
        String str = itinerary.title;
        holder2.titleText.setText(str);
        // A reused row drops the previous item's picture and hiding, and its tag names this item,
        // so a download still running for the previous item is not applied here.
        holder2.imageView.setImageDrawable(null);
        holder2.imageView.setVisibility(0);
        holder2.imageView.setTag(Integer.valueOf(itinerary.id));
        String str2 = itinerary.imageList;
        // Without an image path, the row shows the title and no picture.
        if (str2 == null || str2.length() == 0) {
            return;
        }
        // The cache name is guessed from imageList, e.g. "img/route.jpg" becomes filesDir +
        // "/ItineraryImg/route.jpg".
        String str3 = this.activity.getFilesDir().toString() + this.imageFolder + URLUtil.guessFileName(str2, null, null);
        boolean zExists = new File(str3).exists();
        ImageView imageView = holder2.imageView;
        // When the file already exists it is decoded synchronously and no download starts.
        if (zExists) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(str3));
            return;
        }
        // Offline with no cached file, the image view is hidden (INVISIBLE).
        if (!this.networkProvider.connected) {
            imageView.setVisibility(4);
            return;
        }
        // The tag must be set before the download starts so onImageLoaded can match the result to
        // this item.
        imageView.setTag(Integer.valueOf(itinerary.id));
        http.FileDownloader imageLoader = this.imageLoader;
        if (imageLoader != null) {
            // imageList is appended to serverURL, so it must be a path relative to that server.
            String str4 = this.serverURL + str2;
            String str5 = Integer.toString(itinerary.id);
            tasks.DownloadRunnable downloadRunnable = new tasks.DownloadRunnable(imageLoader, str4, this.imageFolder, str5, imageView, 1);
            // Each bind that needs a download starts its own thread.
            new Thread(downloadRunnable).start();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(2131492973, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "view");
        ItineraryImageViewHolder itineraryImageViewHolder = new ItineraryImageViewHolder(viewInflate);
        View viewFindViewById = viewInflate.findViewById(R.id.textTitolo);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.textTitolo)");
        itineraryImageViewHolder.titleText = (TextView) viewFindViewById;
        View viewFindViewById2 = viewInflate.findViewById(R.id.imageView);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "itemView.findViewById(R.id.imageView)");
        itineraryImageViewHolder.imageView = (ImageView) viewFindViewById2;
        viewInflate.setOnClickListener(new ClickDispatcher(itineraryImageViewHolder, 4, this));
        return itineraryImageViewHolder;
    }
}
