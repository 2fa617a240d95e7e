/*
 * Holder of the ExchangeRate enum; through toString, ACCEPTED reaches the gateway as "SI" and
 * REFUSED as "NO".
 */
package it.evroza.xpay.Utils.Varie;

public class DCCGenericUtils {

    /**
     * The buyer's answer to the exchange rate offered for a payment in his own currency; toString
     * is the value sent to the gateway.
     */
    public enum ExchangeRate {
        ACCEPTED("SI"),
        REFUSED("NO");

        private final String value;

        ExchangeRate(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
