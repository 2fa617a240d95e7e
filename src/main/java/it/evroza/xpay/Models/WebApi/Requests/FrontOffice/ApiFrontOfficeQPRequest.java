/*
 * Builds a form-encoded front-office payment request from alias, transaction code, currency and
 * amount. Both constructors assign the three fields. The first then has the global XPay.macConfig
 * compute the MAC from this object, and throws MacException when no config is set. The second
 * takes a ready MAC. getPostUrl assembles the parameters, fills url and url_back from extra keys
 * or a default page, and then appends the remaining extra keys.
 */
package it.evroza.xpay.Models.WebApi.Requests.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Config.MacConfig;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.Utils.XPayLogger;
import it.evroza.xpay.WebApi.Annotations.MacParameter;
import it.evroza.xpay.WebApi.Annotations.MacParameterBaseExclusion;
import it.evroza.xpay.XPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@MacParameterBaseExclusion
public class ApiFrontOfficeQPRequest extends ApiFrontOfficeBaseRequest
{
    /**
     * codTrans, currency and amount carry MAC priorities 1, 2 and 3 and are final, so the MAC
     * computed at construction keeps matching them.
     */
    @SerializedName("divisa")
    @MacParameter(priority=2)
    private final String currency;
    @SerializedName("importo")
    @MacParameter(priority=3)
    private final long amount;
    @SerializedName("codTrans")
    @MacParameter(priority=1)
    private final String codTrans;

    public String getCodTrans()
    {
        return codTrans;
    }


    /**
     * Fields are assigned before the MAC call because getParametricMAC is handed this object and
     * reads its values.
     */
    public ApiFrontOfficeQPRequest(String alias, String codTrans, String currency, long amount) throws MacException, UnsupportedEncodingException
    {
        super(alias);

        this.codTrans = codTrans;
        this.currency = currency;
        this.amount = amount;

        MacConfig macConfig =XPay.macConfig;

        if ( macConfig != null )
        {
            setMac(macConfig.getParametricMAC(this) );
        }
        else
        {
            throw new MacException("XPay instance initialized without SECRET KEY, please use constructor with mac parameter for ApiFrontOfficeQPRequest or init XPay with secret key");
        }
    }

    /**
     * Uses a MAC computed elsewhere, so it needs no XPay config and throws nothing; the timestamp
     * still comes from the base constructor.
     */
    public ApiFrontOfficeQPRequest(String alias, String codTrans, String currency, long amount, String mac)
    {
        super(alias);

        this.codTrans = codTrans;
        this.currency = currency;
        this.amount = amount;
        setMac(mac);
    }


    @Override
    public String getPostUrl()
    {

        try
        {
            // This is the request's own map, not a copy, so the removals below change its extra
            // keys.
            HashMap<String, String> parameters = getExtraKeys();
            StringBuilder builder = new StringBuilder();

            // importo is appended as the raw long. Every other value goes through URLEncoder, so,
            // for example, a space in codTrans becomes +.
            builder
                    .append("clientType=")
                    .append(URLEncoder.encode(getClientType(), UTF_8))
                    .append("&")
                    .append("alias=")
                    .append(URLEncoder.encode(getAlias(), UTF_8))
                    .append("&")
                    .append("codTrans=")
                    .append(URLEncoder.encode(codTrans, UTF_8))
                    .append("&")
                    .append("divisa=")
                    .append(URLEncoder.encode(currency, UTF_8))
                    .append("&")
                    .append("importo=")
                    .append(amount)
                    .append("&")
                    .append("mac=")
                    .append(URLEncoder.encode(getMac(), UTF_8))
                    .append("&")
                    .append("url=");

            // url and url_back fall back to the default receipt page unless given as extra keys
            if (parameters.containsKey("url"))
                builder.append(URLEncoder.encode(parameters.get("url"), UTF_8));
            else
                builder.append(URLEncoder.encode("/ecomm/payment/ScontrinoPayMail.jsp", UTF_8));

            builder.append("&")
                    .append("url_back=");

            if (parameters.containsKey("url_back"))
                builder.append(URLEncoder.encode(parameters.get("url_back"),UTF_8));
            else
                builder.append(URLEncoder.encode("/ecomm/payment/ScontrinoPayMail.jsp", UTF_8));

            // Removing url and url_back stops the loop below from appending them a second time.
            // The removal applies to the stored map, so later calls find neither key there.
            parameters.remove("url");
            parameters.remove("url_back");

            // Each remaining entry is added as key=value, with the value encoded and the key
            // appended as is. HashMap order decides their sequence.
            if (getExtraKeys() != null && getExtraKeys().size() > 0) {
                for (Map.Entry<String, String> entry : getExtraKeys().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    builder.append("&").append(key).append("=").append(URLEncoder.encode(value, UTF_8));
                }
            }

            return builder.toString();

        } catch (UnsupportedEncodingException e)
        {
            XPayLogger.logError(e.getMessage());
        }

        return null;
    }

    public long getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
