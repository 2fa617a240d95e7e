/*
 * Concrete card form that inflates the inline card layout into itself and uses a 55-pixel brand
 * icon.
 */
package it.evroza.xpay.nativeForm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import it.evroza.xpay.XPayResources;

public class CardFormViewInline extends CardFormView{

    public CardFormViewInline(Context context){
        this(context, null);
    }

    public CardFormViewInline(Context context, AttributeSet attrs){
        super(context, attrs);
        // Runs after the superclass constructor has already called initView.
        setImageSize(55);
    }

    @Override
    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater != null) {
            inflater.inflate(XPayResources.layout.activity_cardform_inline, this);
        }
    }

    @Override
    public void disableFocus(){
        // Besides forgetting the focused field, also clears focus from the inline layout
        // container.
        super.disableFocus();
        View layout = this.findViewById(XPayResources.id.layout_inline);
        layout.clearFocus();
    }
}
