/*
 * Immutable holder for a banner's title and text, both fixed at construction.
 */
package common;

/** Title and text of the home screen's ticket banner. */
public final class BannerText {
    public final String title;
    public final String text;

    public BannerText(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
