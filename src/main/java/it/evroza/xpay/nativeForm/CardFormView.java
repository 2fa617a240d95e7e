/*
 * Abstract Android view for entering a card number, expiry date and CVV, acting as the view half
 * of a presenter pattern. It forwards each text change, focus change and key press to a
 * CardFormPresenter and exposes methods that show errors, brand images, length limits and text.
 * Subclasses supply the layout in initView, and onFinishInflate then finds the three fields by id
 * and wires their listeners. It can also host an in-app numeric keyboard, assembled through
 * createLinearLayout, inflateLayout and addKeyboardToLayout, whose key presses go to whichever
 * field onFocusEditText holds. Styled attributes read once in the constructor control the shake
 * animation, keyboard use and keyboard colours.
 */
package it.evroza.xpay.nativeForm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.material.textfield.TextInputEditText;

import it.evroza.xpay.CallBacks.ApiResponseCallback;
import it.evroza.xpay.Models.WebApi.Responses.HostedPayments.ApiCreaNonceResponse;
import it.evroza.xpay.Models.WebApi.Responses.PrimiPagamentiRecurring.ApiCreaNoncePrimoPagamento3DSResponse;
import it.evroza.xpay.XPayResources;
import it.evroza.xpay.Utils.Constants;
import it.evroza.xpay.Utils.EnvironmentUtils;
import it.evroza.xpay.Utils.Exceptions.DeviceRootedException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidCvvException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidExpiryDateException;
import it.evroza.xpay.Utils.Exceptions.card.InvalidPanException;
import it.evroza.xpay.nativeForm.view.CardFormPresenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public abstract class CardFormView extends LinearLayout implements ICardFormContract.View {

    /**
     * Styled attributes obtained in the constructor; the accessor methods query them with fallback
     * values when an attribute is unset.
     */
    private TypedArray attributes;

    /**
     * Container for the in-app keyboard; it is null until createLinearLayout runs, so the other
     * keyboard methods need that call first.
     */
    private LinearLayout keyboardLayout = null;
    /**
     * Key table from inflateLayout; setKeyboardButtons expects it to be a TableLayout of TableRow
     * children.
     */
    private View keyboardView;
    /**
     * onFocusEditText is the field that last gained focus and receives keyboard input; it is null
     * before any field gains focus and after disableFocus.
     */
    private TextInputEditText panInputEditText, cvvInputEditText, expiryInputEditText, onFocusEditText;
    private ICardFormContract.Presenter mPresenter;
    private InputMethodManager imm;
    private int imageSize= 55;

    public CardFormView(Context context) {
        this(context, null);
    }

    /**
     * The attributes and presenter are set before initView, so the subclass layout, and the later
     * onFinishInflate that calls the presenter, find them ready.
     */
    public CardFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        attributes = context.getTheme().obtainStyledAttributes(attrs,
                XPayResources.styleable.CardFormView,
                0, 0);
        mPresenter = new CardFormPresenter(this);
        initView();
    }

    public abstract void initView();

    @Override
    public void disableSoftKeyboard(){
        panInputEditText.setShowSoftInputOnFocus(false);
        expiryInputEditText.setShowSoftInputOnFocus(false);
        cvvInputEditText.setShowSoftInputOnFocus(false);
        if(onFocusEditText != null){
            imm.hideSoftInputFromWindow(onFocusEditText.getWindowToken(), 0);
        }
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    @Override
    public void displayCardBrandImage(int brand){
        Drawable drawable;
        if(brand == 0){
            displayPanError(XPayResources.string.unsupportedCardNumber);
            drawable = getResources().getDrawable(Constants.CardBrand.NO_BRAND.getImage());
            // setCompoundDrawables draws at the drawable's bounds, so the size must be set first.
            // imageSize is in pixels.
            drawable.setBounds(0, 0, imageSize, imageSize);
            panInputEditText.setCompoundDrawables(drawable,null,null,null);
        } else {
            drawable = getResources().getDrawable(brand);
            drawable.setBounds(0, 0, imageSize, imageSize);
            panInputEditText.setCompoundDrawables(drawable,null,null,null);
        }
    }

    @Override
    public void displayPanError(int error){
        panInputEditText.setError(getResources().getString(error));
    }

    @Override
    public void displayExpiryError(int id){
        // -1 clears the expiry error; any other value is a string resource id.
        if(id == -1){
            expiryInputEditText.setError(null);
        } else {
            expiryInputEditText.setError(getResources().getString(id));
        }
    }

    @Override
    public void displayCvvError(int id){
        cvvInputEditText.setError(getResources().getString(id));
    }

    @Override
    public boolean isShakeOnError(){
        // Shaking stays on unless the enableShakeAnimation attribute turns it off.
        return attributes.getBoolean(XPayResources.styleable.CardFormView_enableShakeAnimation,true);
    }

    @Override
    public InputStream getCardsXml() throws IOException {
        // Opens cards.xml from the app assets and returns the open stream without closing it.
        return getContext().getAssets().open("cards.xml");
    }

    @Override
    public void shakePanEditText(){
        Animation shake = AnimationUtils.loadAnimation(getContext(), XPayResources.anim.shake);
        panInputEditText.startAnimation(shake);
    }

    @Override
    public void setPanLength(int maxLength){
        // Replaces any existing input filters with a single length limit.
        panInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void setCvvLength(int maxLength){
        cvvInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void displayExpiryEditText(String text, int length){
        expiryInputEditText.setText(text);
        // Moves the cursor to the end of the new text.
        expiryInputEditText.setSelection(text.length());
        expiryInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public void disableFocus(){
        onFocusEditText = null;
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        panInputEditText = findViewById(XPayResources.id.pan);
        expiryInputEditText = findViewById(XPayResources.id.expiry);
        cvvInputEditText = findViewById(XPayResources.id.cvv);
        mPresenter.onFinishInflate();
        panInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Exceptions from PAN processing are printed here rather than propagating out
                    // of the text watcher.
                    mPresenter.OnPanAfterTextChanged(editable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        panInputEditText.setOnFocusChangeListener(this::panFocusChange);

        expiryInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.OnExpiryTextChanged(s);
            }
        });
        expiryInputEditText.setOnFocusChangeListener(this::expiryFocusChange);

        cvvInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The CVV is handled as the text changes, passing the start index of the change.
                mPresenter.OnCvvTextChanged(charSequence.toString(), i);
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        cvvInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                // Each focus change records the focused field, captures the current text and hands
                // the presenter a callable that validates it, with hasFocus telling the presenter
                // whether to run it.
                if(hasFocus){
                    onFocusEditText = cvvInputEditText;
                }
                final String cvv = cvvInputEditText.getText().toString();
                mPresenter.onFieldFocusChange(hasFocus, new Callable<Void>() {
                    @Override
                    public Void call() {
                        mPresenter.OnCvvNotFocused(cvv);
                        return null;
                    }
                });
            }
        });
    }

    @Override
    public int getKeyboardTextColor(){
        // Falls back to the library keyboard text colour when the attribute is unset.
        return attributes.getColor(XPayResources.styleable.CardFormView_keyboardTextColor,
                getResources().getColor(XPayResources.color.keyboard_text_color));
    }

    @Override
    public boolean isKeyboardEnabled(){
        return attributes.getBoolean(XPayResources.styleable.CardFormView_enableInAppKeyboard,true);
    }

    @Override
    public void displayKeyboard(){
        keyboardLayout.setVisibility(VISIBLE);
    }

    @Override
    public void addKeyboardToLayout(){
        // Requires createLinearLayout and inflateLayout first; the keyboard is attached to the
        // root view, outside this form, and stays hidden until displayKeyboard.
        keyboardLayout.addView(keyboardView);
        ((ViewGroup) getRootView()).addView(keyboardLayout);
        keyboardLayout.setVisibility(GONE);
    }

    @Override
    public void hideKeyboard(){
        keyboardLayout.setVisibility(GONE);
    }

    @Override
    public int getScreenHeight(){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Without a WindowManager the metrics stay unfilled and the height returned is 0.
        if(windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    @Override
    public LinearLayout getKeyboardLayout(){
        return keyboardLayout;
    }

    @Override
    public float getRootLayoutY(){
        // Reads the first child of the root view, the same view that setRootLayoutY moves.
        return ((ViewGroup)getRootView()).getChildAt(0).getY();
    }

    @Override
    public void setRootLayoutY(float margin){
        ((ViewGroup)getRootView()).getChildAt(0).setY(margin);
    }

    @Override
    public void setKeyboardPosition(float x, float y){
        keyboardLayout.setX(x);
        keyboardLayout.setY(y);
    }

    @Override
    public void slideUpKeyboard(){
        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), XPayResources.anim.slide_up);
        keyboardLayout.startAnimation(bottomUp);
    }

    @Override
    public void slideDownKeyboard(){
        Animation bottomDown = AnimationUtils.loadAnimation(getContext(), XPayResources.anim.slide_down);
        keyboardLayout.startAnimation(bottomDown);
    }

    @Override
    public void inflateLayout(int id){
        // Inflated without a parent, so the view is only stored here and attached later in
        // addKeyboardToLayout.
        @SuppressLint("InflateParams") View inflated = LayoutInflater.from(getContext())
                .inflate(XPayResources.layout.keyboard_layout, null);

        keyboardView = inflated;
    }

    @Override
    public void createLinearLayout(){
        keyboardLayout = new LinearLayout(getContext());
        keyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        keyboardLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void observeKeyboardLayout(final float selectedViewY){
        ViewTreeObserver viewTreeObserver = keyboardView.getViewTreeObserver();
        if(!viewTreeObserver.isAlive()){
            return;
        }
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                // The listener removes itself on its first call, so the keyboard height is
                // measured once, after layout, and passed with the selected field's Y to the
                // presenter.
                keyboardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int keyboardHeight = keyboardView.getHeight();
                mPresenter.onKeyboardDrawn(keyboardHeight, selectedViewY);
            }
        });
    }

    @Override
    public void setKeyboardBackground(){
        int color = attributes.getColor(XPayResources.styleable.CardFormView_keyboardBackground, getResources().getColor(XPayResources.color.keyboard_background));

        // GridLayout is looked up inside keyboardLayout, so this must run after
        // addKeyboardToLayout.
        keyboardLayout.findViewById(XPayResources.id.GridLayout).setBackgroundColor(color);
    }

    @Override
    public void setKeyboardButtons(final int color){
        TableLayout tableLayout = (TableLayout) keyboardView;

        for(int i=0; i<tableLayout.getChildCount(); i++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
            for(int j=1; j<=tableRow.getChildCount(); j++){
                // Position of the key in the 3-column keypad, counted from 1
                int buttonId = i*3+j;
                final View view = tableRow.getChildAt(j-1);
                switch(buttonId){
                    // The done key uses the text colour at alpha 150 of 255, so it is drawn
                    // fainter than the digits.
                    case 10:
                        view.setOnClickListener(this::doneButtonClick);
                        ((Button)view).setTextColor(Color.argb(150, Color.red(color), Color.green(color), Color.blue(color)));
                        break;
                    case 12:
                        view.setOnClickListener(this::deleteButtonClick);
                        ((ImageButton)view).setColorFilter(color);
                        break;
                    default:
                        view.setOnClickListener(v -> digitButtonClick(v, view));
                        ((Button)view).setTextColor(color);
                }
            }
        }
    }

    /**
     * Same pattern as the PAN and CVV fields: record focus, capture the expiry text and pass the
     * presenter its not-focused check.
     */
    private void expiryFocusChange(View v, boolean hasFocus){
        if(hasFocus){
            onFocusEditText = expiryInputEditText;
        }
        final String expiry = expiryInputEditText.getText().toString();
        mPresenter.onFieldFocusChange(hasFocus, new Callable<Void>() {
            @Override
            public Void call() {
                mPresenter.OnExpiryNotFocused(expiry);
                return null;
            }
        });
    }

    private void digitButtonClick(View digitButtonLayoutView, final View v){
        final Editable text;
        // Key presses with no focused field are ignored.
        if(onFocusEditText != null){
            text = onFocusEditText.getText();
        } else {
            return;
        }
        int selectionStart = onFocusEditText.getSelectionStart();
        int selectionEnd = onFocusEditText.getSelectionEnd();
        // The PAN goes through the presenter with the current selection so it can place the digit;
        // other fields have the key's text appended.
        if(onFocusEditText == panInputEditText){
            mPresenter.onDigitClickListener(text, selectionStart, selectionEnd, ((Button)v).getText().toString());
        }else{
            mPresenter.appendTextToOnFocus(((Button)v).getText().toString());
        }
    }

    private Void panNotFocused(String pan){
        mPresenter.onPanNotFocused(pan);
        return null;
    }

    private void panFocusChange(View v, boolean hasFocus){
        if(hasFocus){
            onFocusEditText = panInputEditText;
        }
        // Spaces are removed before the PAN is validated.
        final String pan = panInputEditText.getText().toString().replace(" ","");
        mPresenter.onFieldFocusChange(hasFocus, () -> panNotFocused(pan));
    }

    private void deleteButtonClick(View v){
        String text = onFocusEditText.getText().toString();
        int selectionStart = onFocusEditText.getSelectionStart();
        int selectionEnd = onFocusEditText.getSelectionEnd();
        // PAN deletes pass the selection bounds to the presenter; other fields pass only their
        // text.
        if(onFocusEditText == panInputEditText){
            mPresenter.onDeletePanClickListener(text, selectionStart, selectionEnd);
        } else {
            mPresenter.onDeleteClickListener(text);
        }
    }

    private void doneButtonClick(View v){
        mPresenter.onDoneClickListener();
    }

    @Override
    public void setCursor(int selectionStart){
        // If the position lies outside the current text, setSelection throws and the cursor goes
        // to the start instead.
        try {
            onFocusEditText.setSelection(selectionStart);
        } catch (Exception e){
            onFocusEditText.setSelection(0);
        }
    }

    @Override
    public void setText(final String text){
        onFocusEditText.setText(text);
    }

    @Override
    public void getSelectedViewLayout(ICardFormEvents.View callback){

        // The callback runs only when a field is focused, and receives that field's on-screen x
        // and y in pixels.
        if(onFocusEditText != null){
            int[] editTextLocation = new int[2];
            onFocusEditText.getLocationOnScreen(editTextLocation);
            callback.onSelectedLayout(editTextLocation[0], editTextLocation[1]);
        }
    }

    @Override
    public void appendTextToOnFocus(CharSequence charSequence){
        onFocusEditText.getText().append(charSequence);
    }

    @Override
    public void createNonce(Context context, String alias, String codTrans, int amount, int currency, String secretKey, EnvironmentUtils.Environment environment, ApiResponseCallback<ApiCreaNonceResponse> callback) throws DeviceRootedException, InvalidCvvException, InvalidExpiryDateException, InvalidPanException {
        // Delegates unchanged to the presenter; createNoncePP does the same for the first-payment
        // 3DS response type.
        mPresenter.createNonce(context, alias, codTrans, amount, currency, secretKey, environment, callback);
    }

    @Override
    public void createNoncePP(Context context, String alias, String codTrans, int amount, int currency, String secretKey, EnvironmentUtils.Environment environment, ApiResponseCallback<ApiCreaNoncePrimoPagamento3DSResponse> callback) throws DeviceRootedException, InvalidCvvException, InvalidExpiryDateException, InvalidPanException {
        mPresenter.createNoncePP(context, alias, codTrans, amount, currency, secretKey, environment, callback);
    }
}
