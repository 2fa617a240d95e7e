/*
 * Holds one payment card read from a cards reply; contract, PAN and expiry are fixed at
 * construction, while brand and brandType are filled in afterwards.
 */
package app.ticket;

public final class CardData {
    // 1 = Visa, 2 = Mastercard, 3 = American Express, 4 = any other brand
    public int brandType;
    public String brand;
    public final String contract;
    public final String pan;
    public final String expiry;

    public CardData(String contract, String pan, String expiry) {
        this.contract = contract;
        this.pan = pan;
        this.expiry = expiry;
    }
}
