/*
 * Splits the native card form into a passive View and a Presenter that holds the logic and the
 * field state. The view forwards text changes, focus changes and keypad presses to the Presenter.
 * The Presenter answers by calling View methods to set field lengths, text, cursor, errors, the
 * brand image and the keypad's position. Focus on a field closes a loop through ICardFormEvents:
 * the presenter asks getSelectedViewLayout for the field's position and receives it on
 * onSelectedLayout. Both nonce calls sit on both sides, so the app calls the view and the view
 * hands the call to the presenter, which validates the stored fields before any request.
 */
package it.evroza.xpay.nativeForm;

import android.content.Context;
import android.text.Editable;
import android.widget.LinearLayout;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSResponse;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidCvvException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidExpiryDateException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidPanException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Native card form (CardFormView) and its presenter (CardFormPresenter): the view shows the fields
 * and the in-app number keypad, the presenter formats and checks the card and asks for the nonce.
 */
public interface ICardFormContract {

    /**
     * Operations the presenter drives on the Android view; the presenter never touches widgets
     * directly, only through these calls.
     */
    interface View {
        void disableSoftKeyboard();

        void displayCardBrandImage(int brand);

        void displayPanError(int error);

        void displayExpiryError(int id);

        void displayCvvError(int id);

        boolean isShakeOnError();

        /**
         * Read only while XPay.cardConfig is still null, and the presenter closes the stream; an
         * IOException or parse failure leaves the card config empty.
         */
        InputStream getCardsXml() throws IOException;

        void shakePanEditText();

        void setPanLength(int maxLength);

        void setCvvLength(int maxLength);

        /**
         * The presenter passes the whole formatted MM/YY text and 5 as the length.
         */
        void displayExpiryEditText(String text, int length);

        void disableFocus();

        int getKeyboardTextColor();

        boolean isKeyboardEnabled();

        void displayKeyboard();

        void addKeyboardToLayout();

        void hideKeyboard();

        int getScreenHeight();

        LinearLayout getKeyboardLayout();

        /**
         * getRootLayoutY and setRootLayoutY move the whole form: the presenter saves the value
         * when the keypad first appears and restores it on done.
         */
        float getRootLayoutY();

        void setRootLayoutY(float margin);

        void setKeyboardPosition(float x, float y);

        void slideUpKeyboard();

        void slideDownKeyboard();

        void inflateLayout(int id);

        void createLinearLayout();

        void observeKeyboardLayout(float selectedViewY);

        void setKeyboardBackground();

        void setKeyboardButtons(int color);

        /**
         * An index into the field's current text, computed by the presenter after the text has
         * been reformatted.
         */
        void setCursor(int selectionStart);

        void setText(String text);

        /**
         * The presenter passes itself and shows the keypad only when the answer arrives on
         * onSelectedLayout.
         */
        void getSelectedViewLayout(ICardFormEvents.View callback);

        void appendTextToOnFocus(CharSequence charSequence);

        /**
         * The presenter validates PAN, expiry and CVV here and throws the matching exception
         * before any request is made.
         */
        void createNonce(Context context, String alias, String codTrans, int amount, int currency, String secretKey, EnvironmentUtils.Environment environment, ApiResponseCallback<ApiCreaNonceResponse> callback) throws DeviceRootedException, InvalidCvvException, InvalidExpiryDateException, InvalidPanException;

        void createNoncePP(Context context, String alias, String codTrans, int amount, int currency, String secretKey, EnvironmentUtils.Environment environment, ApiResponseCallback<ApiCreaNoncePrimoPagamento3DSResponse> callback) throws DeviceRootedException, InvalidCvvException, InvalidExpiryDateException, InvalidPanException;
    }

    interface Presenter {
        void onFinishInflate();

        /**
         * Called after every change of the PAN text; the presenter rewrites the Editable in place
         * and ignores the change its own rewrite causes.
         */
        void OnPanAfterTextChanged(Editable pan);

        void OnExpiryTextChanged(Editable expiry);

        void OnCvvTextChanged(String cvv, int start);

        /**
         * onFocusLost is called only when focus is lost; an exception it throws is logged, not
         * passed on.
         */
        void onFieldFocusChange(boolean hasFocus, Callable<Void> onFocusLost);

        void onPanNotFocused(String pan);

        void OnExpiryNotFocused(String expiry);

        void OnCvvNotFocused(String cvv);

        /**
         * The selection may run either way; the presenter orders its ends, replaces the selection
         * with the digit and moves the cursor after it.
         */
        void onDigitClickListener(Editable pan, int selectionStart, int selectionEnd, String digit);

        void appendTextToOnFocus(String text);

        /**
         * Unlike onDeleteClickListener, which always drops the last character, this one honours
         * cursor and selection and steps over a separating space.
         */
        void onDeletePanClickListener(String pan, int selectionStart, int selectionEnd);

        void onDeleteClickListener(String text);

        void onDoneClickListener();

        /**
         * Takes the same field y that the presenter earlier passed to observeKeyboardLayout.
         */
        void onKeyboardDrawn(int keyboardHeight, float selectedViewY);

        void createNonce(Context context, String alias, String codTrans, int amount, int currency, String secretKey, EnvironmentUtils.Environment environment, ApiResponseCallback<ApiCreaNonceResponse> callback) throws DeviceRootedException, InvalidCvvException, InvalidExpiryDateException, InvalidPanException;

        void createNoncePP(Context context, String alias, String codTrans, int amount, int currency, String secretKey, EnvironmentUtils.Environment environment, ApiResponseCallback<ApiCreaNoncePrimoPagamento3DSResponse> callback) throws DeviceRootedException, InvalidCvvException, InvalidExpiryDateException, InvalidPanException;
    }
}
