/*
 * Holds the reply that creates a nonce for a recurring 3DS payment. The html field comes only from
 * JSON, while nonce can also be set through the constructor together with the base values.
 */
package it.evroza.xpay.Models.WebApi.Responses.Ricorrenze;

import com.google.gson.annotations.SerializedName;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;
import it.evroza.xpay.WebApi.Annotations.MacParameter;

public class ApiCreaNoncePagamentoRicorrente3DSResponse extends ApiBaseResponse {

	@SerializedName("html")
	private String htmlFromApi;
	@SerializedName("xpayNonce")
	@MacParameter(priority=3, skipIfNull=true)
	private String nonce;

	/**
	 * The nonce argument is stored directly, so a response built by hand carries it just like a
	 * deserialized one.
	 */
	public ApiCreaNoncePagamentoRicorrente3DSResponse(String esito, String idOperazione, String timeStamp, String nonce,
			String mac) {
		super(esito, idOperazione, timeStamp, mac);
		this.nonce = nonce;
	}

	public String getHtmlFromApi() {
		return htmlFromApi;
	}

	public String getNonce() {
		return nonce;
	}
}
