/*
 * Defines the card brands the SDK knows and, per brand, the maximum PAN length, the display format
 * and the icon resource. Format strings are not stored here but read at call time from
 * XPay.cardConfig, keyed by the constant's name.
 */
package it.evroza.xpay.Utils;

import it.evroza.xpay.XPay;
import it.evroza.xpay.XPayResources;

public class Constants {
    /**
     * Package-private limits used only by getMaxPanLength below.
     */
    static final int CARDS_LENGTH = 23;
    static final int AMEX_LENGTH = 17;


    public enum CardBrand {
        VISA,
        MASTERCARD,
        MAESTRO,
        AMEX,
        JCB,
        DINERS,
        NO_BRAND,
        UNSUPPORTED_BRAND;

        /**
         * AMEX gets 17, every other brand, including NO_BRAND and UNSUPPORTED_BRAND, gets 23.
         */
        public int getMaxPanLength() {
            if (this.equals(AMEX)) {
                return AMEX_LENGTH;
            }else {
                return CARDS_LENGTH;
            }
        }

        public String getCardFormatString(){
            // Depends on XPay.cardConfig holding an entry under the exact constant name, e.g.
            // "VISA" or "NO_BRAND".
            return XPay.cardConfig.get(this.name()).getCardFormat();
        }

        public int getImage(){
            switch (this)
            {
                case VISA:
                    return XPayResources.mipmap.ic_xpay_sdk_visa;
                case AMEX:
                    return  XPayResources.mipmap.ic_xpay_sdk_amex;
                case MAESTRO:
                    return  XPayResources.mipmap.ic_xpay_sdk_maestro;
                case MASTERCARD:
                    return  XPayResources.mipmap.ic_xpay_sdk_mastercard;
                case JCB:
                    return  XPayResources.mipmap.ic_xpay_sdk_jcb;
                case DINERS:
                    return  XPayResources.mipmap.ic_xpay_sdk_diners;
                case NO_BRAND:
                    return XPayResources.mipmap.ic_xpay_sdk_card;
                case UNSUPPORTED_BRAND:
                    // Zero is returned instead of a resource id, so callers get no icon for this
                    // brand.
                    return 0;
                // Unreachable for the current constants; it gives any brand added later the
                // generic card icon.
                default:
                    return XPayResources.mipmap.ic_xpay_sdk_card;
            }
        }
    }
}
