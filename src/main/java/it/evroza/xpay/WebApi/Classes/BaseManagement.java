/*
 * Base for the management classes: it keeps the Context, the selected environment and the
 * per-request timeout that subclasses pass to their requests. The domain setters write the static
 * APIUrls.BASE_DOMAIN, so they affect every instance and every URL built from it afterwards.
 */
package it.evroza.xpay.WebApi.Classes;

import android.content.Context;
import android.os.Parcel;

import it.evroza.xpay.Utils.APIUrls;
import it.evroza.xpay.Utils.EnvironmentUtils;

/**
 * Class hosting common methods and attributes for all managements classes.
 */
public abstract class BaseManagement {

    protected Context context;
    /**
     * Defaults to PROD; only setEnvironment changes it.
     */
    protected EnvironmentUtils.Environment selectedEnvironment = EnvironmentUtils.Environment.PROD;
    /**
     * Milliseconds; 30 * 1000 = 30000.
     */
    protected int timeout = 30 * 1000; //30s

    public BaseManagement(Context context) {
        this.context = context;
    }

    /**
     * Set the custom base url for api.
     *
     * @param url base url for api
     */
    public void setDomain(String url) {
        // Static and shared; a later setEnvironment call overwrites it, so a custom domain must be
        // set after the environment.
        APIUrls.BASE_DOMAIN = url;
    }

    /**
     * Set the work env
     *
     * @param environment {@link EnvironmentUtils.Environment}
     */
    public void setEnvironment(EnvironmentUtils.Environment environment) {
        // Recorded before the switch, so INTEG and TEST stay distinguishable here even though both
        // select the same domain.
        selectedEnvironment = environment;

        switch (environment) {
            case PROD:
                APIUrls.BASE_DOMAIN = APIUrls.prodDomain();
                return;
            case COLL:
                APIUrls.BASE_DOMAIN = "https://coll-ecommerce.payments.example";
                return;
            case INTEG:
                APIUrls.BASE_DOMAIN = "https://int-ecommerce.payments.example";
                return;
            case TEST:
                APIUrls.BASE_DOMAIN = "https://int-ecommerce.payments.example";
                return;
        }
    }


    /**
     * Reads nothing from the parcel, so the fields keep their defaults and context stays null.
     */
    public BaseManagement(Parcel in) {
    }

    /**
     * Set a custom timeout for the management requests
     *
     * @param timeout timeout (in millisecond) for every request
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


}
