/*
 * One-method callback; CardFormPresenter implements it and passes itself to the view's
 * getSelectedViewLayout.
 */
package it.evroza.xpay.nativeForm;

/**
 * Answers of the card form to its presenter.
 */
public interface ICardFormEvents {

    interface View {
        /**
         * Screen position of the focused field.
         */
        void onSelectedLayout(float x, float y);
    }
}
