package com.ixmefen.net.response;

import com.ixmefen.protocol.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Select the dialing code for a country.
 */
public class DialCodeSelector extends Response {
	private static Map countryCodes = new HashMap();
	/**
	 * The default is +86. An unknown country leaves the current code unchanged.
	 */
	private String dialCode = "+86";
	
	static {
		countryCodes.put("cn", "+86");
	}
	
	/**
	 * Sets country.
	 * @param country country code. e.g., cn for china
	 */
	public void setCountry(String country) {
		// The lookup is case-insensitive. A null country throws NullPointerException.
		String code = (String) countryCodes.get(country.toLowerCase());
		if (code != null) {
			this.dialCode = code;
		}
	}
	
	/**
	 * Gets dialing code.
	 * @return dialing code
	 */
	public String getDialCode() {
		return dialCode;
	}
}
