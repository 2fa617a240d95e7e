/*
 * Two filter enums for the orders report, each holding the exact string the gateway expects.
 * Channel values are in English and Status values in Italian, so CANCELLED sends "Annullato".
 */
package it.evroza.xpay.Utils.BackOffice;

/**
 * Filters of the orders report; toString is the value sent to the gateway.
 */
public class ReportOrdiniUtils {

    public enum Channel {
        ALL("All"),
        ECOMMERCE("Ecommerce"),
        MOTO("MOTO");

        private final String value;

        Channel(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Status {
        AUTHORIZED("Autorizzato"),
        DENIED("Negato"),
        CANCELLED("Annullato"),
        REFUNDED("Rimborsato"),
        ACCOUNTED("Contabilizzato");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
