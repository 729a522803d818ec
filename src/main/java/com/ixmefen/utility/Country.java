/*
 * Country name and code held as Strings and convertible to and from UTF-8 byte arrays. The
 * platform default charset is used if UTF-8 is reported unsupported. The name is required when
 * building from bytes; the code may be null.
 */
package com.ixmefen.utility;

import java.io.UnsupportedEncodingException;

import junit.framework.Assert;

public class Country {

	private String countryName_ = null;

	private String countryCode_ = null;

	public Country(byte[] countryName, byte[] countryCode) {
		Assert.assertNotNull(countryName);

		try {
			this.countryName_ = new String(countryName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.countryName_ = new String(countryName);
		}
		// Null code bytes leave countryCode_ null, and getCountryCodeBytes then returns null.
		if (countryCode != null) {
			try {
				this.countryCode_ = new String(countryCode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				this.countryCode_ = new String(countryCode);
			}
		}
	}

	public Country(String countryName, String countryCode) {
		this.countryName_ = countryName;
		this.countryCode_ = countryCode;
	}

	/**
	 * @return the countryCode_
	 */
	public String getCountryCode() {
		return countryCode_;
	}

	public byte[] getCountryCodeBytes() {
		if (countryCode_ == null) {
			return null;
		}

		byte[] temp = null;

		try {
			temp = countryCode_.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			temp = countryCode_.getBytes();
		}
		return temp;
	}

	/**
	 * @return the countryName_
	 */
	public String getCountryName() {
		return countryName_;
	}

	/**
	 * Unlike the code getter, there is no null check here. A Country built from Strings with a
	 * null name throws NullPointerException.
	 */
	public byte[] getCountryNameBytes() {
		byte[] temp = null;
		try {
			temp = countryName_.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			temp = countryName_.getBytes();
		}
		return temp;
	}

}
