/*
 * Serializable record of a transit contract or route in which only id is final; parseContractId
 * fills id, code, provider, networkId and companyId, and the remaining fields keep their defaults
 * until assigned.
 */
package transit;

import java.io.Serializable;

public final class Ticket implements Serializable {
	public final String id;
	public String code;
	public String serial;
	public String description;
	public String provider;
	public String companyId;
	public String networkId;

	public int status;

	public String validity;

	public String routeId;
	public String longName;
	public String color;
	/** 1 urban, 2 extra-urban. */
	public int category;
	public boolean schoolTimesVisible = true;
	public String schoolTimesLink;
	public boolean nonSchoolTimesVisible = true;
	public String nonSchoolTimesLink;
	public boolean faresVisible = true;
	public String faresLink;

	public boolean used;
	public boolean validated;
	public boolean expired;

	public Ticket(String id) {
		this.id = id;
		// A new ticket starts with used, validated and expired all true, while the three
		// visibility flags start true from their initializers.
		this.used = true;
		this.validated = true;
		this.expired = true;
	}
}
