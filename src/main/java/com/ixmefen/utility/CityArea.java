package com.ixmefen.utility;

import java.io.UnsupportedEncodingException;

import junit.framework.Assert;

public class CityArea {
	private String areaName_ = null;

	/**
	 * Constructor for the CityArea object
	 */
	public CityArea() {
	}
	/**
	 * Constructor for the CityArea object
	 * 
	 * @param areaName
	 *            area name
	 */
	public CityArea (String areaName){
		this.areaName_ = areaName;
	}

	/**
	 * Constructor for the CityArea object from a byte array, the byte array uses UTF-8 coding.
	 * 
	 * @param areaNameBytes
	 *            the byte array that represents the area name
	 */
	public CityArea (byte[] areaNameBytes){
		// A null array fails the assertion instead of building an area.
		Assert.assertNotNull(areaNameBytes);
		try {
			this.areaName_ = new String(areaNameBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is always supported, so this default-charset fallback is not expected to run.
			this.areaName_ = new String(areaNameBytes);
		}
	}

	/**
	 * get the area name
	 * 
	 * @return the area name
	 */
	public String getAreaName() {
		return areaName_;
	}

	/**
	 * get the area name in the byte array
	 * 
	 * @return a byte array that represents the area name.
	 */
	public byte[] getAreaNameBytes() {
		byte[] temp = null;
		try {
			// The UTF-8 bytes round-trip through the byte constructor.
			temp = areaName_.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			temp = areaName_.getBytes();
		}
		return temp;
	}
}
