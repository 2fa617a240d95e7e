package it.evroza.xpay.Models.WebApi.Requests.BackOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Request for the API: Reportistica - PayMail
 */
public final class ApiReportPaymailRequest extends ApiBaseRequest {
    /**
     * Format of the dates
     */
    private transient SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ITALY);

    /**
     * From when to get the requests
     */
    @SerializedName("linkCreatiDal")
    private String from;

    /**
     * Until when to get the requests
     */
    @SerializedName("linkCreatiAl")
    private String to;

    /**
     * Creates a {@link ApiReportPaymailRequest}
     *
     * @param from  from when to get the requests
     * @param to    until when to get the requests
     * @param alias the merchant's alias
     */
    public ApiReportPaymailRequest(Date from, Date to, String alias) {
        // dateFormat is initialised after super() returns, so it is ready by the null checks
        // below.
        super(alias);

        // A null date leaves the field null instead of throwing. Dates use the Italian locale and
        // include seconds, unlike the day-only report format.
        if (from != null)
            this.from = dateFormat.format(from);

        if (to != null)
            this.to = dateFormat.format(to);
    }

    /**
     * Get the start date
     *
     * @return the date from when to retrieve the requests
     */
    public String getFrom() {
        return from;
    }

    /**
     * Get the end date
     *
     * @return the date until when to retrieve the requests
     */
    public String getTo() {
        return to;
    }
}
