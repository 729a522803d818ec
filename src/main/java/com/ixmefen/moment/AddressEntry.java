/*
 * Wraps an address as a UserMomentList whose user id holds that address.
 */
package com.ixmefen.moment;

public class AddressEntry extends UserMomentList {

	public AddressEntry(String address) {
		super(address);
	}

	public String getAddress() {
		return getUserId();
	}

}
