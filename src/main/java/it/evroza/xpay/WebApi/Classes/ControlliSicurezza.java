/*
 * Passes its Context straight to BaseManagement and declares no members of its own, so every
 * setting it holds is inherited.
 */
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;

/**
 * API group of XPay. The SDK offers no call of this group yet: it carries the shared settings
 * (environment, domain, timeout) only.
 */
public final class ControlliSicurezza extends BaseManagement {

    public ControlliSicurezza(Context context) {
        super(context);
    }
}
