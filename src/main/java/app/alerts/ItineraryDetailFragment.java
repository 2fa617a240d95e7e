/*
 * Shows one Itinerary read from the "ITINERARIO" argument: its title, its cleanText and an image.
 * The image is looked up under ItineraryImg in the app's files directory, named by
 * URLUtil.guessFileName from imageDetail; for example, a URL ending in a.jpg maps to
 * ItineraryImg/a.jpg. No download happens here, so an absent file hides the image view. Without an
 * activity, arguments or itinerary, the bare layout is returned.
 */
package app.alerts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;

import app.map.MapUtils;
import app.response.Itinerary;
import kotlin.jvm.internal.Intrinsics;
import it.drasavo.AppCtpi.R;

public final class ItineraryDetailFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_itinerary, container, false);
        Context context = this.getActivity();
        if (context != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.imageViewItinerary);
            TextView titleTextView = (TextView) view.findViewById(R.id.textTitolo);
            TextView contentTextView = (TextView) view.findViewById(R.id.textTesto);
            Bundle args = this.getArguments();
            if (args != null) {
                Object extra = MapUtils.getSerializable(args, "ITINERARIO", Itinerary.class);
                Itinerary itinerary = (Itinerary) extra;
                if (itinerary != null) {
                    titleTextView.setText(itinerary.title);
                    contentTextView.setText(itinerary.cleanText);
                    // The image view is made visible before the file check; when imageDetail is
                    // null it stays visible with whatever the layout gives it.
                    imageView.setVisibility(View.VISIBLE);
                    String imageUrl = itinerary.imageDetail;
                    if (imageUrl != null) {
                        // The image is shown only if it was already saved locally
                        String baseDir = context.getFilesDir().toString();
                        String fileName = URLUtil.guessFileName(imageUrl, null, null);
                        String path = baseDir + "/ItineraryImg/" + fileName;
                        File file = new File(path);
                        if (file.exists()) {
                            // decodeFile returns null for an unreadable file, which leaves the
                            // image view empty.
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        return view;
    }
}
