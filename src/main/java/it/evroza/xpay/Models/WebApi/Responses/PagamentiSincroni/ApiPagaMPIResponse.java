/*
 * Holds the reply to an MPI payment call, mapping JSON keys to fields through @SerializedName and
 * exposing them through getters. Unlike the other payment responses here, it turns the date string
 * into a Date when read.
 */
package it.evroza.xpay.Models.WebApi.Responses.PagamentiSincroni;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.Utils.XPayLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApiPagaMPIResponse extends ApiBaseResponse {
	@SerializedName("importo")
	private long amount;
	@SerializedName("codiceAutorizzazione")
	private String authCode;
	@SerializedName("cavv")
	private String cavv;
	@SerializedName("codiceTransazione")
	private String codTrans;
	@SerializedName("divisa")
	private int currency;
	@SerializedName("data")
	private String date;
	@SerializedName("eci")
	private String eci;
	@SerializedName("tipoTransazione")
	private String transactionType;
	@SerializedName("xid")
	private String xid;

	public ApiPagaMPIResponse(String esito, String idOperazione, String timeStamp, String mac) {
		super(esito, idOperazione, timeStamp, mac);
	}

	public long getAmount() {
		return amount;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getCavv() {
		return cavv;
	}

	public String getCodTrans() {
		return codTrans;
	}

	public int getCurrency() {
		return currency;
	}

	/**
	 * Returns null when data is absent or does not match dd/MM/yyyy HH.mm.ss, with dots between
	 * the time parts. A mismatch is only logged and never thrown. Each call builds a new lenient
	 * formatter in the default time zone, so an out-of-range day such as 32 rolls into the next
	 * month.
	 */
	public Date getDate() {
		Date res = null;
		if (date != null) {
			try {
				res = new SimpleDateFormat("dd/MM/yyyy HH.mm.ss").parse(date);
			} catch (ParseException e) {
				XPayLogger.logError(e.getMessage());
			}
		}
		return res;
	}

	public String getEci() {
		return eci;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public String getXid() {
		return xid;
	}

}
