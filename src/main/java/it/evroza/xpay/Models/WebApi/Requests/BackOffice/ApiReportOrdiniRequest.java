/*
 * Request for an order report: the constructor turns a date range, a channel and an array of
 * statuses into the strings sent as periodo, canale and stato. Period, channel and transaction
 * code carry MacParameter priorities 3, 4 and 2, and the status list has none.
 */
package it.evroza.xpay.Models.WebApi.Requests.BackOffice;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Requests.ApiBaseRequest;
import it.evroza.xpay.Utils.BackOffice.ReportOrdiniUtils;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiReportOrdiniRequest extends ApiBaseRequest {


    private final static String DATE_FORMAT = "dd/MM/yyyy";

    @SerializedName("periodo")
    @MacParameter(priority = 3)
    private String interval;

    @SerializedName("canale")
    @MacParameter(priority = 4)
    private String channel;

    @SerializedName("stato")
    private String[] statuses;

    @SerializedName("codiceTransazione")
    @MacParameter(priority = 2)
    private String codTrans;

    public ApiReportOrdiniRequest(String alias, Date startDate, Date endDate,
                                  ReportOrdiniUtils.Channel channel, ReportOrdiniUtils.Status[] statuses, String codTrans) {
        super(alias);

        // A new formatter is built on each call with the default locale and time zone, so both
        // dates appear as dd/MM/yyyy, joined by " - ".
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        this.interval = dateFormat.format(startDate) + " - " + dateFormat.format(endDate);
        // A null channel, or a null statuses array, throws NullPointerException here or in
        // convertStatuses.
        this.channel = channel.toString();
        this.statuses = convertStatuses(statuses);
        this.codTrans = codTrans;
    }

    /**
     * Maps each status to its toString text in the same order; an empty array gives an empty
     * result.
     */
    private String[] convertStatuses(ReportOrdiniUtils.Status[] statuses) {
        int size = statuses.length;
        String[] result = new String[size];

        for (int i = 0; i < size; i++)
            result[i] = statuses[i].toString();

        return result;
    }

    public String getChannel() {
        return channel;
    }

    public String getCodTrans() {
        return codTrans;
    }

    public String getInterval() {
        return interval;
    }

    public String[] getStatuses() {
        return statuses;
    }
}
