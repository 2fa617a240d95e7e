/*
 * Constructed with a Context that goes straight to BaseManagement; the class adds no fields or
 * methods of its own.
 */
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;

/**
 * API group of XPay. The SDK offers no call of this group yet: it carries the shared settings
 * (environment, domain, timeout) only.
 */
public final class GestioneContratti extends BaseManagement {

    public GestioneContratti(Context context) {
        super(context);
    }
}
