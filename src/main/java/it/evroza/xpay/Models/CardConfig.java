/*
 * Card-brand rules read from an XML stream. parse walks the document with a pull parser and builds
 * one CardConfig per "card" element, keyed by brand, so a later element with the same brand
 * replaces an earlier one. matchLength scores how well the leading digits of a PAN fit a brand's
 * prefixes, and isValidLength checks a PAN length against the brand's allowed lengths. Comma lists
 * are split once, at construction, while ranges are split again on each check.
 */
package it.evroza.xpay.Models;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One card brand of the card form's cards.xml: its PAN prefixes (single prefixes or ranges such as
 * "51-55"), PAN lengths, CVV length and the format the PAN is shown with ('#' is a digit).
 */
public class CardConfig {

    private final String brand;
    private final String[] prefixes;
    private final String[] lengths;
    private final int cvvLength;
    private final String cardFormat;

    public CardConfig(String brand, String prefixes, String lengths, int cvvLength, String cardFormat) {
        this.brand = brand;
        // prefixes and lengths must be non-null comma lists, or split throws NullPointerException.
        // Spaces around items are trimmed only when they are checked.
        this.prefixes = prefixes.split(",");
        this.lengths = lengths.split(",");
        this.cvvLength = cvvLength;
        this.cardFormat = cardFormat;
    }

    /**
     * The brands of a cards.xml ("card" elements with brand, prefixes, lengths, cvv and format
     * attributes), keyed by brand (the names of Constants.CardBrand).
     */
    public static Map<String, CardConfig> parse(InputStream xml) throws IOException, XmlPullParserException {
        Map<String, CardConfig> cards = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(xml, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "card".equals(parser.getName())) {
                CardConfig card = new CardConfig(parser.getAttributeValue(null, "brand"), parser.getAttributeValue(null, "prefixes"),
                        parser.getAttributeValue(null, "lengths"), Integer.parseInt(parser.getAttributeValue(null, "cvv")),
                        parser.getAttributeValue(null, "format"));
                cards.put(card.brand, card);
            }
        }
        return cards;
    }

    public String getBrand() {
        return brand;
    }

    public String getCardFormat() {
        return cardFormat;
    }

    public int getCvvLength() {
        return cvvLength;
    }

    /**
     * Length of the longest prefix of this brand that the digits start with, 0 when none does.
     */
    public int matchLength(String digits) {
        int best = 0;
        for (String prefix : prefixes) {
            // "51-55" becomes ["51","55"] and "4" stays ["4"]. The prefix size is the digit count
            // of the low end.
            String[] range = prefix.trim().split("-");
            int size = range[0].length();
            // Input shorter than the prefix cannot be compared with it, so that prefix is skipped
            // rather than failing.
            if (digits.length() < size) {
                continue;
            }
            // For digits "5312…" and the prefix "51-55", head is 53, which lies within 51..55, so
            // size 2 counts. Keeping the maximum lets a 4-digit prefix outrank a 1-digit one.
            // digits must hold only digits, or parseInt throws.
            int head = Integer.parseInt(digits.substring(0, size));
            int low = Integer.parseInt(range[0]);
            int high = range.length > 1 ? Integer.parseInt(range[1]) : low;
            if (head >= low && head <= high) {
                best = Math.max(best, size);
            }
        }
        return best;
    }

    public boolean isValidLength(int length) {
        for (String allowed : lengths) {
            // Lengths use the same low-high form: "16" accepts only 16 and "13-19" accepts 13
            // through 19. The first match returns true.
            String[] range = allowed.trim().split("-");
            int low = Integer.parseInt(range[0]);
            int high = range.length > 1 ? Integer.parseInt(range[1]) : low;
            if (length >= low && length <= high) {
                return true;
            }
        }
        return false;
    }
}
