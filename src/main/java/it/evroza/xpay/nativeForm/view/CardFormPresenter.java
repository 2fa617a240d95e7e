/*
 * Keeps the last typed PAN digits, expiry text and CVV, plus the brand found from the PAN, and
 * builds the Card only from these stored values. Text watchers in the view call the typing
 * methods, which rewrite the field in place under the formatting flag; losing focus runs the
 * checks, which only show errors. The keypad path goes getSelectedViewLayout, onSelectedLayout,
 * observeKeyboardLayout, onKeyboardDrawn, and done restores the saved root position.
 * onFinishInflate must run before any typing, since brand lookup reads XPay.cardConfig without a
 * null check.
 */
package it.evroza.xpay.nativeForm.view;

import android.content.Context;
import android.text.Editable;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.Card;
import it.evroza.xpay.Models.CardConfig;
import it.evroza.xpay.Models.WebApi.Requests.HostedPayments.ApiCreaNonceRequest;
import it.evroza.xpay.Models.WebApi.Requests.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSRequest;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSResponse;
import it.evroza.xpay.Utils.Constants;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidCvvException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidExpiryDateException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidPanException;
import it.evroza.xpay.Utils.GenericUtils;
import it.evroza.xpay.Utils.XPayLogger;
import it.evroza.xpay.XPay;
import it.evroza.xpay.XPayResources;
import it.evroza.xpay.nativeForm.ICardFormContract;
import it.evroza.xpay.nativeForm.ICardFormEvents;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Presenter of the card form: recognises the brand from the PAN (cards.xml, kept in XPay.cardConfig),
 * formats PAN and expiry while they are typed, checks the fields (Luhn and length for the PAN, a month
 * not past for the expiry, the brand's length for the CVV), drives the in-app keypad and asks the
 * gateway for the nonce of the card.
 */
public class CardFormPresenter implements ICardFormContract.Presenter, ICardFormEvents.View {

    /**
     * Used before any brand is known and whenever the brand has no entry in XPay.cardConfig.
     */
    private static final int DEFAULT_CVV_LENGTH = 3;
    /**
     * Nineteen digit slots in groups of four plus a final three; used when the brand has no entry
     * in cardConfig.
     */
    private static final String DEFAULT_FORMAT = "#### #### #### #### ###";

    private final ICardFormContract.View mView;
    private Constants.CardBrand brand = Constants.CardBrand.NO_BRAND;
    /**
     * pan holds digits only; expiry holds the formatted MM/YY text, whose length the deletion
     * check in OnExpiryTextChanged compares against.
     */
    private String pan = "";
    private String expiry = "";
    private String cvv = "";
    /**
     * Set while the presenter edits a field itself, so the watcher call that the edit triggers
     * returns at once instead of formatting again.
     */
    private boolean formatting;
    private boolean keyboardShown;
    /**
     * Root layout y from before the keypad first appeared; onDoneClickListener puts it back.
     */
    private float rootY;

    public CardFormPresenter(ICardFormContract.View view) {
        mView = view;
    }

    @Override
    public void onFinishInflate() {
        // Parsed once per process into the static XPay.cardConfig; any failure leaves an empty
        // map, with which no brand is ever found and every PAN check fails.
        if (XPay.cardConfig == null) {
            try (InputStream xml = mView.getCardsXml()) {
                XPay.cardConfig = CardConfig.parse(xml);
            } catch (Exception e) {
                XPayLogger.logError("cards.xml: " + e.getMessage());
                XPay.cardConfig = new HashMap<>();
            }
        }
        // Starts from NO_BRAND's maximum PAN length and the default CVV length until a brand is
        // recognised.
        mView.setPanLength(brand.getMaxPanLength());
        mView.setCvvLength(DEFAULT_CVV_LENGTH);
        if (mView.isKeyboardEnabled()) {
            // Runs only when the view reports the in-app keypad enabled; the system keyboard is
            // turned off before the keypad is built and coloured.
            mView.disableSoftKeyboard();
            mView.createLinearLayout();
            mView.inflateLayout(XPayResources.layout.keyboard_layout);
            mView.addKeyboardToLayout();
            mView.setKeyboardBackground();
            mView.setKeyboardButtons(mView.getKeyboardTextColor());
        }
    }

    //region Typing

    @Override
    public void OnPanAfterTextChanged(Editable text) {
        if (formatting) {
            return;
        }
        // Brand lookup and formatting work on digits only, so spaces already in the field do not
        // count.
        String digits = text.toString().replaceAll("\\D", "");
        Constants.CardBrand found = brandOf(digits);
        // Six or more digits that match no configured brand mean UNSUPPORTED_BRAND; fewer stay
        // NO_BRAND, since the number may still match later.
        if (found == Constants.CardBrand.NO_BRAND && digits.length() >= 6) {
            found = Constants.CardBrand.UNSUPPORTED_BRAND;
        }
        // The view changes only when the brand changes; brand is assigned first because cvvLength
        // reads the field.
        if (found != brand) {
            brand = found;
            mView.displayCardBrandImage(found.getImage());
            mView.setPanLength(found.getMaxPanLength());
            mView.setCvvLength(cvvLength());
        }
        pan = digits;
        String formatted = format(digits);
        // Example with the default pattern: typed 12345 becomes 1234 5; the replace fires this
        // watcher again, which the flag turns away.
        if (!formatted.equals(text.toString())) {
            formatting = true;
            text.replace(0, text.length(), formatted);
            formatting = false;
        }
    }

    /**
     * Puts the "/" of MM/YY after the month, except while the user deletes it.
     */
    @Override
    public void OnExpiryTextChanged(Editable text) {
        if (formatting) {
            return;
        }
        String digits = text.toString().replaceAll("\\D", "");
        // Only the first four digits count, as MMYY.
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        // A text shorter than the stored one means a deletion: deleting the slash of 12/ leaves
        // 12, which then stays 12 instead of getting the slash back.
        boolean deleting = text.length() < expiry.length();
        // The slash comes once the month is complete: 1 stays 1, typed 12 becomes 12/, and 1225
        // becomes 12/25.
        String formatted = digits.length() > 2 || (digits.length() == 2 && !deleting) ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        // Stored even when the text needs no change, so card() and the next deletion check see the
        // latest value.
        expiry = formatted;
        if (!formatted.equals(text.toString())) {
            formatting = true;
            mView.displayExpiryEditText(formatted, 5);
            formatting = false;
        }
        mView.displayExpiryError(-1);
    }

    @Override
    public void OnCvvTextChanged(String text, int start) {
        // Stored as typed; digits and length are checked only on focus loss and in card().
        cvv = text;
    }

    //endregion

    //region Checks

    @Override
    public void onFieldFocusChange(boolean hasFocus, Callable<Void> onFocusLost) {
        if (hasFocus) {
            if (mView.isKeyboardEnabled()) {
                mView.disableSoftKeyboard();
                // The keypad itself is shown only when the view answers through onSelectedLayout.
                mView.getSelectedViewLayout(this);
            }
            return;
        }
        try {
            // Runs the caller's check for the field that lost focus; a failure there is only
            // logged.
            onFocusLost.call();
        } catch (Exception e) {
            XPayLogger.logError(e.getMessage());
        }
    }

    @Override
    public void onPanNotFocused(String text) {
        // An empty field shows no error.
        if (!text.isEmpty() && !isValidPan(text)) {
            mView.displayPanError(XPayResources.string.invalidCardNumber);
            if (mView.isShakeOnError()) {
                mView.shakePanEditText();
            }
        }
    }

    @Override
    public void OnExpiryNotFocused(String text) {
        if (!text.isEmpty() && !isValidExpiry(text)) {
            mView.displayExpiryError(XPayResources.string.invalidExpiryDate);
        }
    }

    @Override
    public void OnCvvNotFocused(String text) {
        if (!text.isEmpty() && !isValidCvv(text)) {
            mView.displayCvvError(XPayResources.string.invalidCvv);
        }
    }

    //endregion

    //region Keypad

    @Override
    public void onDigitClickListener(Editable text, int selectionStart, int selectionEnd, String digit) {
        int from = Math.min(selectionStart, selectionEnd);
        // Digits before the selection start, plus the one being typed; this count assumes only
        // digits and spaces precede the cursor.
        int digitsBefore = from - GenericUtils.countOccurences(text.subSequence(0, from).toString(), ' ') + 1;
        // The text watcher formats the PAN again; the cursor goes after the new digit.
        text.replace(from, Math.max(selectionStart, selectionEnd), digit);
        // Example: in 1234 5678 with the cursor at the end, digitsBefore is 9; after typing 9 the
        // text reads 1234 5678 9 and the cursor lands at 11.
        mView.setCursor(positionAfter(text.toString(), digitsBefore));
    }

    @Override
    public void appendTextToOnFocus(String text) {
        mView.appendTextToOnFocus(text);
    }

    @Override
    public void onDeletePanClickListener(String text, int selectionStart, int selectionEnd) {
        int from = Math.min(selectionStart, selectionEnd);
        int to = Math.max(selectionStart, selectionEnd);
        // No selection: one digit before the cursor goes, and nothing happens at the start of the
        // text.
        if (from == to) {
            if (from == 0) {
                return;
            }
            // the digit before the cursor, over the separating space
            from--;
            if (text.charAt(from) == ' ' && from > 0) {
                from--;
            }
        }
        // With a selection, exactly the selected range is removed.
        String left = text.substring(0, from) + text.substring(to);
        // Counted in the old text: the digits kept before the cut.
        int digitsBefore = from - GenericUtils.countOccurences(text.substring(0, from), ' ');
        mView.setText(left);
        // The cursor is placed on the formatted form of what is left. Example: 1234 5 with the
        // cursor after the space becomes 1235 with the cursor at 3.
        mView.setCursor(positionAfter(format(left.replaceAll("\\D", "")), digitsBefore));
    }

    @Override
    public void onDeleteClickListener(String text) {
        if (text.isEmpty()) {
            return;
        }
        // Drops the last character whatever the cursor position, then puts the cursor at the end.
        String left = text.substring(0, text.length() - 1);
        mView.setText(left);
        mView.setCursor(left.length());
    }

    @Override
    public void onDoneClickListener() {
        // Only a shown keypad is slid away and the form moved back; focus is cleared either way.
        if (keyboardShown) {
            keyboardShown = false;
            mView.slideDownKeyboard();
            mView.hideKeyboard();
            mView.setRootLayoutY(rootY);
        }
        mView.disableFocus();
    }

    /**
     * A field took focus at this screen position: the keypad slides up and, once drawn, is placed.
     */
    @Override
    public void onSelectedLayout(float x, float y) {
        // Only the first field to gain focus saves the root position and shows the keypad; moving
        // to another field keeps both and only repositions.
        if (!keyboardShown) {
            keyboardShown = true;
            rootY = mView.getRootLayoutY();
            mView.displayKeyboard();
            mView.slideUpKeyboard();
        }
        // The field's y goes on so that onKeyboardDrawn can compare it with the keypad's top.
        mView.observeKeyboardLayout(y);
    }

    /**
     * The keypad sits at the bottom of the screen; when it would cover the focused field the screen
     * moves up by the covered part.
     */
    @Override
    public void onKeyboardDrawn(int keyboardHeight, float selectedViewY) {
        float keyboardTop = mView.getScreenHeight() - keyboardHeight;
        mView.setKeyboardPosition(0, keyboardTop);
        // Field top plus a quarter of the keypad height, against the keypad's top. Example: screen
        // 2000, keypad 800, top 1200; a field at 1100 gives 1100 + 200 - 1200 = 100, so the form
        // moves up 100, while a field at 500 gives a negative value and nothing moves.
        float covered = selectedViewY + keyboardHeight / 4f - keyboardTop;
        if (covered > 0) {
            mView.setRootLayoutY(mView.getRootLayoutY() - covered);
        }
    }

    //endregion

    //region Nonce

    @Override
    public void createNonce(Context context, String alias, String codTrans, int amount, int currency, String secretKey, EnvironmentUtils.Environment environment, ApiResponseCallback<ApiCreaNonceResponse> callback) throws DeviceRootedException, InvalidCvvException, InvalidExpiryDateException, InvalidPanException {
        // Validation comes first, so an invalid field throws before any XPay is built or any
        // request is sent.
        Card card = card();
        // A new XPay with the given secret key on every call; the environment is set on its group
        // before the request goes out.
        XPay xPay = new XPay(context, secretKey);
        xPay.HostedPayments.setEnvironment(environment);
        xPay.HostedPayments.creaNonce(new ApiCreaNonceRequest(alias, card, amount, currency, codTrans), callback);
    }

    @Override
    public void createNoncePP(Context context, String alias, String codTrans, int amount, int currency, String secretKey, EnvironmentUtils.Environment environment, ApiResponseCallback<ApiCreaNoncePrimoPagamento3DSResponse> callback) throws DeviceRootedException, InvalidCvvException, InvalidExpiryDateException, InvalidPanException {
        // Same path as createNonce, through the first-payment group and its 3-D Secure nonce.
        Card card = card();
        XPay xPay = new XPay(context, secretKey);
        xPay.PrimiPagamentiRecurring.setEnvironment(environment);
        xPay.PrimiPagamentiRecurring.creaNoncePrimoPagamento3DS(new ApiCreaNoncePrimoPagamento3DSRequest(alias, card, amount, currency, codTrans), callback);
    }

    /**
     * Checked in the order PAN, expiry, CVV, so the first invalid field decides the exception; the
     * expiry then turns from MM/YY to yyyyMM, for example 07/27 into 202707.
     */
    private Card card() throws InvalidPanException, InvalidExpiryDateException, InvalidCvvException {
        if (!isValidPan(pan)) {
            throw new InvalidPanException("Invalid card number");
        }
        if (!isValidExpiry(expiry)) {
            throw new InvalidExpiryDateException("Invalid expiry date");
        }
        if (!isValidCvv(cvv)) {
            throw new InvalidCvvException("Invalid security code");
        }
        // MM/YY checked above; the gateway's expiry is yyyyMM
        return new Card(pan, "20" + expiry.substring(3) + expiry.substring(0, 2), cvv);
    }

    //endregion

    private Constants.CardBrand brandOf(String digits) {
        // The config reporting the largest matchLength for the digits wins; a tie keeps the one
        // met first in the map's iteration order, and no positive match leaves NO_BRAND. getBrand
        // must name a CardBrand constant, since valueOf throws otherwise.
        Constants.CardBrand found = Constants.CardBrand.NO_BRAND;
        int best = 0;
        for (CardConfig card : XPay.cardConfig.values()) {
            int match = card.matchLength(digits);
            if (match > best) {
                best = match;
                found = Constants.CardBrand.valueOf(card.getBrand());
            }
        }
        return found;
    }

    private CardConfig configOf(Constants.CardBrand cardBrand) {
        // Looks up by the enum constant's name, so config keys must equal CardBrand names; null
        // when the map is not loaded or has no such brand.
        return XPay.cardConfig == null ? null : XPay.cardConfig.get(cardBrand.name());
    }

    private int cvvLength() {
        // Uses the brand of the last typed PAN, not of the text being checked.
        CardConfig config = configOf(brand);
        return config == null ? DEFAULT_CVV_LENGTH : config.getCvvLength();
    }

    private String format(String digits) {
        // The brand's own pattern is used only when cardConfig has an entry for that brand.
        String pattern = configOf(brand) == null ? DEFAULT_FORMAT : brand.getCardFormatString();
        StringBuilder formatted = new StringBuilder();
        int next = 0;
        // A separator is written only when a digit follows it, so 1234 gives 1234 with no trailing
        // space.
        for (int i = 0; i < pattern.length() && next < digits.length(); i++) {
            formatted.append(pattern.charAt(i) == '#' ? digits.charAt(next++) : pattern.charAt(i));
        }
        // Digits beyond the pattern's slots are appended without separators.
        return formatted.append(digits.substring(next)).toString();
    }

    /**
     * Index in the text just after its n-th digit.
     */
    private static int positionAfter(String text, int digits) {
        // With fewer than n digits in the text, or n of 0 or less, the end of the text is
        // returned.
        int seen = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i)) && ++seen == digits) {
                return i + 1;
            }
        }
        return text.length();
    }

    private boolean isValidPan(String digits) {
        // The brand is found again from these digits, independent of the stored brand; no config
        // for it means invalid.
        CardConfig config = configOf(brandOf(digits));
        // Any non-digit, a space included, makes the PAN invalid, as does a length the brand's
        // config rejects.
        if (config == null || !digits.matches("\\d+") || !config.isValidLength(digits.length())) {
            return false;
        }
        // Luhn: from the right, every second digit doubled
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                // A doubled digit over 9 loses 9, so 8 doubles to 16 and counts 7. Example
                // 4111111111111111: seven doubled 1s give 14, the leftmost 4 doubled gives 8,
                // eight plain 1s give 8; 30 ends in 0, so it passes.
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private boolean isValidExpiry(String text) {
        // Must be exactly MM/YY, two digits each side of the slash.
        if (!text.matches("\\d{2}/\\d{2}")) {
            return false;
        }
        int month = Integer.parseInt(text.substring(0, 2));
        // Two-digit years are read in the range 2000 to 2099.
        int year = 2000 + Integer.parseInt(text.substring(3));
        Calendar now = Calendar.getInstance();
        // Both sides count months from year zero; Calendar.MONTH starts at 0, hence the +1. The
        // current month still passes: in month 6 of a year, 06 of that year is valid and 05 is
        // not.
        return month >= 1 && month <= 12 && year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    private boolean isValidCvv(String text) {
        // Length must equal the CVV length of the brand last found from the PAN, 3 by default.
        return text.matches("\\d+") && text.length() == cvvLength();
    }
}
