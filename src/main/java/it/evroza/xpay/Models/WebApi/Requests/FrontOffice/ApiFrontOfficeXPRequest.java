/*
 * Builds an XP front-office payment request whose parameters use upper-case names such as
 * TERMINAL_ID and AMOUNT. Both constructors copy the caller's values and store the amount as a
 * zero-padded nine-character string. The first computes the MAC through the global XPay.macConfig
 * and throws MacException when it is absent. The second accepts a ready MAC. The class declares
 * its own mac and extraKeys fields, and its getMac, getExtraKeys and addExtraKey overrides work on
 * these rather than on the base class's. getPostUrl then serializes every field, three result URLs
 * and any extra keys into one form-encoded string.
 */
package it.evroza.xpay.Models.WebApi.Requests.FrontOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Parameters.FrontOffice.FrontOfficeParametersXP;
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
public class ApiFrontOfficeXPRequest extends ApiFrontOfficeBaseRequest
{
    private static final String TAG = "ApiFrontOfficeXPRequest";

    /**
     * Only annotated fields feed the MAC, with priorities 1 to 8 on terminal id, transaction id,
     * amount, currency, version code, platform, action code and email. MESSAGE_TYPE, LANGUAGE,
     * NOTIFICATION_URL and ORDER_DESC carry no MacParameter.
     */
    @SerializedName("MESSAGE_TYPE")
    private String msgType;

    @SerializedName("TERMINAL_ID")
    @MacParameter(priority=1)
    private String  terminalId;

    @SerializedName("TRANSACTION_ID")
    @MacParameter(priority=2)
    private String transId;

    @SerializedName("CURRENCY")
    @MacParameter(priority=4)
    private int currency;

    /**
     * Kept as a string so the zero padding applied in the constructors is preserved in
     * serialization and in the MAC.
     */
    @SerializedName("AMOUNT")
    @MacParameter(priority=3)
    private String amount;

    @SerializedName("ACTION_CODE")
    @MacParameter(priority=7)
    private String actionCode;

    @SerializedName("LANGUAGE")
    private String language;

    @SerializedName("NOTIFICATION_URL")
    private String notificationUrl;

    @SerializedName("VERSION_CODE")
    @MacParameter(priority=5)
    private String versCode;

    @SerializedName("EMAIL")
    @MacParameter(priority=8)
    private String email;

    @SerializedName("CO_PLATFORM")
    @MacParameter(priority=6)
    private String coPlatform;

    @SerializedName("ORDER_DESC")
    private String orderDesc;

    /**
     * Hides the base class's mac field. The constructors assign it directly instead of calling
     * setMac, so the value is not logged and the base field stays unset.
     */
    @SerializedName("MAC")
    private String mac;


    /**
     * Hides the base class's extraKeys. The base constructor's map still exists, but this class
     * reads and writes only this one.
     */
    @SerializedName("parametriAggiuntivi")
    private HashMap<String, String> extraKeys;

    /**
     * super(terminalId) makes the terminal id the base alias and sets the base timestamp. The
     * config check comes first, so no field is assigned when MacException is thrown.
     */
    public ApiFrontOfficeXPRequest(String terminalId, String transId, String actionCode, long amount, int currency, String language,
                                   String notificationUrl, String versCode, String email, String coPlatform, String orderDesc, String msgType) throws MacException, UnsupportedEncodingException
    {
        super(terminalId);

        if ( XPay.macConfig != null )
        {
            this.terminalId = terminalId;
            this.transId = transId;
            this.actionCode = actionCode;
            this.currency = currency;
            // left-pad the amount with zeros to nine digits
            this.amount = ("000000000" + amount).substring(String.valueOf(amount).length());
            this.language = language;
            this.notificationUrl = notificationUrl;
            this.versCode = versCode;
            this.email = email;
            this.coPlatform = coPlatform;
            this.orderDesc = orderDesc;
            this.msgType = msgType;
            // The map is created before the MAC call, so the object handed to getParametricMAC has
            // no null collection.
            this.extraKeys = new HashMap<>();
            // Runs last, after every MAC input field has been assigned.
            this.mac = XPay.macConfig.getParametricMAC(this);
        }
        else
        {
            throw new MacException("XPay instance initialized without SECRET KEY, please use constructor with mac parameter for ApiPaymentResultRequest or init XPay with secret key");
        }
    }

    /**
     * Accepts a MAC produced elsewhere, so it works without XPay.macConfig and declares no checked
     * exceptions.
     */
    public ApiFrontOfficeXPRequest(String terminalId, String transId, String actionCode, long amount, int currency, String language,
                                   String notificationUrl, String versCode, String email, String coPlatform, String orderDesc, String msgType, String mac)
    {
        super(terminalId);

        this.terminalId = terminalId;
        this.transId = transId;
        this.actionCode = actionCode;
        this.currency = currency;
        // For example, amount 1250 gives "0000000001250" of 13 characters; dropping the first 4,
        // the length of "1250", leaves "000001250".
        this.amount = ("000000000" + amount).substring(String.valueOf(amount).length());
        this.language = language;
        this.notificationUrl = notificationUrl;
        this.versCode = versCode;
        this.email = email;
        this.coPlatform = coPlatform;
        this.orderDesc = orderDesc;
        this.msgType = msgType;
        this.mac = mac;
        this.extraKeys = new HashMap<>();

    }


    /**
     * Overrides the base version so that added keys land in this class's map, which is the one
     * getPostUrl reads.
     */
    public void addExtraKey(String key, String value)
    {
        this.extraKeys.put(key, value);
    }

    public String getActionCode()
    {
        return actionCode;
    }

    public String getAmount()
    {
        return amount;
    }

    public String getCoPlatform()
    {
        return coPlatform;
    }

    /**
     * Meets the base contract by returning the transaction id.
     */
    public String getCodTrans()
    {
        return this.transId;
    }

    public int getCurrency()
    {
        return currency;
    }

    public String getEmail()
    {
        return email;
    }

    public HashMap<String, String> getExtraKeys()
    {
        return extraKeys;
    }

    public String getLanguage()
    {
        return language;
    }

    /**
     * Returns this class's MAC field, which is the one the constructors set and getPostUrl sends.
     */
    public String getMac()
    {
        return mac;
    }

    public String getMsgType()
    {
        return msgType;
    }

    public String getNotificationUrl()
    {
        return notificationUrl;
    }

    public String getOrderDesc()
    {
        return orderDesc;
    }

    public String getTerminalId()
    {
        return terminalId;
    }

    public String getTransId()
    {
        return transId;
    }

    public String getVersCode()
    {
        return versCode;
    }

    /**
     * Every string field goes through URLEncoder.encode, so all of them must be non-null. CURRENCY
     * is an int and is appended directly.
     */
    @Override
    public String getPostUrl()
    {
        try
        {
            StringBuilder builder = new StringBuilder();

            // RESULT, ANNULMENT and ERROR URLs all receive the same CHROME_RESULT_URL constant.
            builder
                    .append("clientType=")
                    .append(URLEncoder.encode(getClientType(), UTF_8))
                    .append("&")
                    .append("TERMINAL_ID=")
                    .append(URLEncoder.encode(this.terminalId, UTF_8))
                    .append("&")
                    .append("TRANSACTION_ID=")
                    .append(URLEncoder.encode(this.transId, UTF_8))
                    .append("&")
                    .append("CURRENCY=")
                    .append(this.currency)
                    .append("&")
                    .append("AMOUNT=")
                    .append(URLEncoder.encode(this.amount,UTF_8))
                    .append("&")
                    .append("MAC=")
                    .append(URLEncoder.encode(this.mac, UTF_8))
                    .append("&")
                    .append("ACTION_CODE=")
                    .append(URLEncoder.encode(this.actionCode,UTF_8))
                    .append("&")
                    .append("LANGUAGE=")
                    .append(URLEncoder.encode(this.language,UTF_8))
                    .append("&")
                    .append("NOTIFICATION_URL=")
                    .append(URLEncoder.encode(this.notificationUrl,UTF_8))
                    .append("&")
                    .append("VERSION_CODE=")
                    .append(URLEncoder.encode(this.versCode,UTF_8))
                    .append("&")
                    .append("EMAIL=")
                    .append(URLEncoder.encode(this.email,UTF_8))
                    .append("&")
                    .append("CO_PLATFORM=")
                    .append(URLEncoder.encode(this.coPlatform,UTF_8))
                    .append("&")
                    .append("ORDER_DESC=")
                    .append(URLEncoder.encode(this.orderDesc,UTF_8))
                    .append("&")
                    .append("MESSAGE_TYPE=")
                    .append(URLEncoder.encode(this.msgType,UTF_8))
                    .append("&")
                    .append("CHROME_RESULT_URL=")
                    .append(URLEncoder.encode(FrontOfficeParametersXP.CHROME_RESULT_URL,UTF_8))
                    .append("&")
                    .append("ANNULMENT_URL=")
                    .append(URLEncoder.encode(FrontOfficeParametersXP.CHROME_RESULT_URL,UTF_8))
                    .append("&")
                    .append("ERROR_URL=")
                    .append(URLEncoder.encode(FrontOfficeParametersXP.CHROME_RESULT_URL,UTF_8));

            // Extra keys follow the fixed parameters, with values encoded, keys appended as is,
            // and order set by the HashMap. Unlike the QP request, no key is removed or defaulted
            // first.
            if (extraKeys!= null && extraKeys.size() > 0) {
                for (Map.Entry<String, String> entry : extraKeys.entrySet()) {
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
}
