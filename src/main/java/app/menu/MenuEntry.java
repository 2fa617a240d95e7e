/*
 * Plain data for one menu row; ItemAdapter mode 2 shows description and hides the subtitle when
 * subDescription is null.
 */
package app.menu;

/**
 * Voce di menù identificata da un codice.
 */
public final class MenuEntry {
    public String code;
    public String description;
    public String subDescription;
    /**
     * Price is kept as text, exactly as received.
     */
    public String price;
}
