/*
 * Request model for looking up a payment result by transaction code. It extends ApiBaseRequest and
 * sends the code as codiceTransazione with MAC priority 2. The first constructor computes the MAC
 * with the global XPay.macConfig and throws MacException when it is absent. The second takes a
 * timestamp and MAC produced by the caller.
 */
package it.evroza.xpay.Models.WebApi.Requests.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Config.MacConfig;
import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.Exceptions.MacException;
import it.evroza.xpay.WebApi.Annotations.MacParameter;
import it.evroza.xpay.XPay;

import java.io.UnsupportedEncodingException;

public final class ApiPaymentResultRequest extends ApiBaseRequest
{
    @SerializedName("codiceTransazione")
    @MacParameter(priority=2)
    private String codTrans;

    public ApiPaymentResultRequest(String alias, String codTrans) throws MacException, UnsupportedEncodingException
    {
        super(alias);

        // Set before the MAC call, since getParametricMAC receives this object and must see the
        // code.
        this.codTrans = codTrans;

        MacConfig macConfig = XPay.macConfig;

        if ( macConfig != null )
        {
            setMac(macConfig.getParametricMAC(this));
        }
        else
        {
            throw new MacException("XPay instance initialized without SECRET KEY, please use constructor with mac parameter for ApiPaymentResultRequest or init XPay with secret key");
        }
    }

    /**
     * The caller supplies the timestamp as well as the MAC, so XPay.macConfig is never consulted.
     */
    public ApiPaymentResultRequest(String  alias, String codTrans, String timestamp, String mac )
    {
        super(alias);

        this.codTrans = codTrans;
        setMac(mac);
        setTimestamp(timestamp);
    }

    public String getCodTrans()
    {
        return codTrans;
    }
}
