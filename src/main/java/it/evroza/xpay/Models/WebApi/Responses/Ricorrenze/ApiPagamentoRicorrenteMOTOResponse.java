package it.evroza.xpay.Models.WebApi.Responses.Ricorrenze;

import Y2.ApiField;

import it.evroza.xpay.Models.WebApi.Responses.ApiBaseResponse;

/**
 * Response carrying ten string fields on top of the base result. None has a setter, and nothing
 * here checks or converts their values.
 */
public class ApiPagamentoRicorrenteMOTOResponse extends ApiBaseResponse {
	@ApiField("codiceAutorizzazione")
	private String authCode;
	@ApiField("brand")
	private String brand;
	@ApiField("codiceConvenzione")
	private String convCode;
	@ApiField("nazione")
	private String country;
	@ApiField("data")
	private String date;
	@ApiField("ppo")
	private String ppo;
	@ApiField("tipoProdotto")
	private String productType;
	@ApiField("regione")
	private String region;
	@ApiField("ora")
	private String time;
	@ApiField("tipoTransazione")
	private String transactionType;

	/**
	 * Only the base fields are passed in. Every field declared above stays null unless written
	 * directly.
	 */
	public ApiPagamentoRicorrenteMOTOResponse(String esito, String idOperazione, String timeStamp, String mac) {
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

	/**
	 * Returned as received. Date and time are separate strings, so a caller combining them parses
	 * both itself.
	 */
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
