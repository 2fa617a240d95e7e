/*
 * Holds the reply to an SSL payment call: Gson maps each JSON key named in @SerializedName onto a
 * private field, and the getters return the values untouched. Only the four base values go through
 * the constructor to ApiBaseResponse. The detail fields are set only by deserialization and are
 * otherwise null.
 */
package it.evroza.xpay.Models.WebApi.Responses.PagamentiSincroni;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

public class ApiPagaSSLResponse extends ApiBaseResponse {
	@SerializedName("codiceAutorizzazione")
	private String authCode;
	@SerializedName("brand")
	private String brand;
	@SerializedName("codiceConvenzione")
	private String convCode;
	@SerializedName("nazione")
	private String country;
	/**
	 * Date and ora stay raw strings, so callers must parse them and cope with null when a key is
	 * missing.
	 */
	@SerializedName("data")
	private String date;
	@SerializedName("ppo")
	private String ppo;
	@SerializedName("tipoProdotto")
	private String productType;
	@SerializedName("regione")
	private String region;
	@SerializedName("ora")
	private String time;
	@SerializedName("tipoTransazione")
	private String transactionType;
	
	public ApiPagaSSLResponse(String esito, String idOperazione, String timeStamp, String mac) {
		super(esito, idOperazione, timeStamp, mac);
	}
	
	public String getAuthCode() {
		return authCode;
	}
	public String getBrand() {
		return brand;
	}
	public String getConvCode() {
		return convCode;
	}
	public String getCountry() {
		return country;
	}
	public String getDate() {
		return date;
	}
	public String getPpo() {
		return ppo;
	}
	public String getProductType() {
		return productType;
	}
	public String getRegion() {
		return region;
	}
	public String getTime() {
		return time;
	}
	public String getTransactionType() {
		return transactionType;
	}
}
