/*
 * Adapts a list of CardData to list or spinner rows, where each row shows a brand logo chosen from
 * brandType, the card's pan and its expiry. getView inflates a row only when no recycled view is
 * passed, then looks up the three child views and fills them from the card at that position.
 * getDropDownView reuses getView, so the open dropdown shows the same row as the closed spinner.
 */
package app.tickets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ticket.CardData;

import java.util.ArrayList;

public final class CardListAdapter extends ArrayAdapter {

    public final FragmentActivity context;

    public final ArrayList<CardData> cards;

    public CardListAdapter(FragmentActivity context, ArrayList<CardData> listOfCards) {
        // The same list goes to ArrayAdapter and into cards, so both read one list; getCount and
        // getItem go through cards.
        super(context, 2131296883, listOfCards);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listOfCards, "listOfCards");
        this.context = context;
        this.cards = listOfCards;
    }

    @Override
    public final int getCount() {
        return cards.size();
    }

    @Override
    public final Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        CardData cardData;
        View cardRow = convertView;
        // A non-null convertView is a recycled row of the same layout and is reused as is;
        // inflating with attachToRoot false leaves attaching the row to the parent list.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            cardRow = inflater.inflate(2131493060, parent, false);
        }

        ImageView logo;
        TextView expiryText;
        TextView panText;
        if (cardRow != null) {
            logo = (ImageView) cardRow.findViewById(2131296605);
        } else {
            logo = null;
        }

        if (cardRow != null) {
            panText = (TextView) cardRow.findViewById(2131296942);
        } else {
            panText = null;
        }

        if (cardRow != null) {
            expiryText = (TextView) cardRow.findViewById(2131296941);
        } else {
            expiryText = null;
        }

        cardData = this.cards.get(position);
        // brandType 1 and 2 each get their own logo; any other value, including 0, gets a third
        // fallback image.
        if (cardData.brandType == 1) {
            if (logo != null) {
                logo.setImageResource(2131230928);
            }
        } else if (cardData.brandType == 2) {
            if (logo != null) {
                logo.setImageResource(2131230927);
            }
        } else if (logo != null) {
            logo.setImageResource(2131230938);
        }

        if (panText != null) {
            panText.setText(cardData.pan);
        }

        if (expiryText != null) {
            expiryText.setText(cardData.expiry);
        }

        kotlin.jvm.internal.Intrinsics.checkNotNull(cardRow);
        return cardRow;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        return this.getView(position, convertView, parent);
    }
}
