package com.ixmefen.utility;

import java.io.UnsupportedEncodingException;

import junit.framework.Assert;

public class City {
	private String cityName_ = null;

	/**
	 * City object constructor
	 * 
	 * @param cityName
	 *            the city name
	 */
	public City(String cityName) {
		cityName_ = cityName;
	}

	/**
	 * City object constructor from a byte array, the byte array uses UTF-8 coding.
	 * 
	 * @param cityNameStream
	 *            the byte array for the city name
	 */
	public City(byte[] cityNameStream){
		// A null array fails the assertion instead of building a city.
		Assert.assertNotNull(cityNameStream);
		try {
			this.cityName_ = new String(cityNameStream, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is always supported, so this default-charset fallback is not expected to run.
			cityName_ = new String(cityNameStream);
		}
	}

	/**
	 * get the city name
	 * 
	 * @return the city name
	 */
	public String getCityName() {
		return cityName_;
	}

	/**
	 * get the city name in the byte array, the byte array uses UTF-8 coding.
	 * 
	 * @return a byte array that represents the city name.
	 */
	public byte[] getCityNameBytes() {
		// Throws NullPointerException when the city was built with a null name; otherwise the
		// bytes round-trip through the byte constructor.
		byte[] temp = null;
		try {
			temp = cityName_.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			temp = cityName_.getBytes();
		}
		return temp;
	}
}
