/*
 * Re-exports resource ids of the app's R under nested classes named after the R groups, so SDK
 * code writes XPayResources.string.invalidCvv where it would write R.string.invalidCvv. Each
 * constant is a static copy of the matching R field. A renamed or removed app resource therefore
 * breaks this class, not the card form code that reads it.
 */
package it.evroza.xpay;

import it.drasavo.AppCtpi.R;

/**
 * The resources of the SDK's card form, which ships inside the app and so reads the app's R.
 */
public final class XPayResources {

    private XPayResources() {
    }

    /**
     * Named mipmap, but every id in it is an R.drawable id: the card brand images plus a generic
     * card.
     */
    public static final class mipmap {
        public static final int ic_xpay_sdk_visa = R.drawable.ic_xpay_sdk_visa;
        public static final int ic_xpay_sdk_amex = R.drawable.ic_xpay_sdk_amex;
        public static final int ic_xpay_sdk_maestro = R.drawable.ic_xpay_sdk_maestro;
        public static final int ic_xpay_sdk_mastercard = R.drawable.ic_xpay_sdk_mastercard;
        public static final int ic_xpay_sdk_jcb = R.drawable.ic_xpay_sdk_jcb;
        public static final int ic_xpay_sdk_diners = R.drawable.ic_xpay_sdk_diners;
        public static final int ic_xpay_sdk_card = R.drawable.ic_xpay_sdk_card;
    }

    /**
     * Messages of the card form's checks; the presenter passes invalidCardNumber,
     * invalidExpiryDate and invalidCvv to the view's display error methods when a field fails.
     */
    public static final class string {
        public static final int unsupportedCardNumber = R.string.unsupportedCardNumber;
        public static final int invalidCardNumber = R.string.invalidCardNumber;
        public static final int invalidExpiryDate = R.string.invalidExpiryDate;
        public static final int invalidCvv = R.string.invalidCvv;
    }

    /**
     * CardFormView is the attribute array; the other four constants are indexes into that array
     * and mean nothing without it.
     */
    public static final class styleable {
        public static final int[] CardFormView = R.styleable.CardFormView;
        public static final int CardFormView_enableShakeAnimation = R.styleable.CardFormView_enableShakeAnimation;
        public static final int CardFormView_enableInAppKeyboard = R.styleable.CardFormView_enableInAppKeyboard;
        public static final int CardFormView_keyboardTextColor = R.styleable.CardFormView_keyboardTextColor;
        public static final int CardFormView_keyboardBackground = R.styleable.CardFormView_keyboardBackground;
    }

    public static final class anim {
        public static final int shake = R.anim.shake;
        public static final int slide_up = R.anim.slide_up;
        public static final int slide_down = R.anim.slide_down;
    }

    public static final class id {
        public static final int pan = R.id.pan;
        public static final int expiry = R.id.expiry;
        public static final int cvv = R.id.cvv;
        public static final int layout_inline = R.id.layout_inline;
        public static final int GridLayout = R.id.GridLayout;
    }

    /**
     * keyboard_layout is inflated by the presenter only when the in-app keypad is enabled.
     */
    public static final class layout {
        public static final int keyboard_layout = R.layout.keyboard_layout;
        public static final int activity_cardform_inline = R.layout.activity_cardform_inline;
    }

    /**
     * Default colours of the in-app keypad's text and background.
     */
    public static final class color {
        public static final int keyboard_text_color = R.color.keyboard_text_color;
        public static final int keyboard_background = R.color.keyboard_background;
    }
}
