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

	public boolean used;
	public boolean validated;
	public boolean expired;

	/**
	 * All three flags start as true. Only id is fixed at construction; every other field can be
	 * changed.
	 */
	public Ticket(String id) {
		this.id = id;
		this.used = true;
		this.validated = true;
		this.expired = true;
	}
}
