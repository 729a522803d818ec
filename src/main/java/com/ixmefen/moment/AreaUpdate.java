/*
 * Represents the moment that reports the user being in a city area. An update rebuilt from a
 * received feed turns the area and city byte ids back into objects. A locally created update takes
 * the area from the caller and reads city, country and postal code from the location cache.
 * toMessage adds these to the base packet and sets an ExtraFlag bit for each optional field it
 * fills; getAreaCodeBytes builds the country-prefixed postal code that goes into the area code
 * field. toCache returns null, so no draft is kept.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.City;
import com.ixmefen.utility.CityArea;
import com.ixmefen.utility.Country;
import com.ixmefen.utility.PostalCode;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import junit.framework.Assert;

public class AreaUpdate extends Moment {

	/**
	 * 区域
	 */
	private CityArea area;

	/**
	 * 城市
	 */
	private City city;

	/**
	 * 国家
	 */
	private Country country;

	/**
	 * 邮政编码
	 */
	private PostalCode postalCode;

	/**
	 * 构造函数
	 */
	public AreaUpdate(final Feed feed) {
		super(feed);

		setPermission(Permission.FRIEND);

		// A null or zero-length id leaves the matching field null; the same rule applies to the
		// city id below.
		if((null != feed.stats.areaId) && (0 < feed.stats.areaId.length)) {
			this.area = new CityArea(feed.stats.areaId);
		}
		if((null != feed.stats.cityId) && (0 < feed.stats.cityId.length)) {
			this.city = new City(feed.stats.cityId);
		}
	}

	/**
	 * 构造函数
	 */
	public AreaUpdate(final CityArea area) {
		// The area is required here because toMessage reads its name without a null check.
		Assert.assertNotNull(area);
		this.area = area;
		// City, country and postal code are taken from the location cache at creation; any of them
		// may be absent.
		city = AppComponents.getInstance().getLocationCache().getCity();
		country = AppComponents.getInstance().getLocationCache().getCountry();
		postalCode = AppComponents.getInstance().getLocationCache().getPostalCode();
		setPermission(Permission.FRIEND);
	}

	public void setCity(final City city) {
		this.city = city;
	}

	public City getCity() {
		return city;
	}

	/**
	 * 区域
	 * 
	 * @return
	 */
	public CityArea getArea() {
		return area;
	}

	/**
	 * 消息打包
	 */
	@Override
	public StatusPacket toMessage() {
		final StatusPacket status = super.toMessage();

		// The area flag and name are always written. The city and the area code are added only
		// when present, each with its own flag bit, so a receiver can tell which fields were
		// filled.
		status.flags |= ExtraFlag.AREA_ID.getCode();
		status.areaId = this.area.getAreaName().getBytes();
		if(null != this.city) {
			status.flags |= ExtraFlag.CITY_ID.getCode();
			status.cityId = this.city.getCityNameBytes();
		}
		final byte[] code = getAreaCodeBytes();
		if(null != code) {
			status.flags |= ExtraFlag.AREA_CODE.getCode();
			status.areaCode = code;
		}

		return status;
	}

	/**
	 * 国家代码加邮政编码（如 XX-12345）的字节数组
	 * 
	 * @return
	 */
	public byte[] getAreaCodeBytes() {
		// Returns null when the postal code is missing or empty, the country is missing, or the
		// country code is empty. Example: country code "ab" and postal code "12345" give the UTF-8
		// bytes of "AB-12345".
		byte[] bytes;

		if(null != postalCode) {
			final String postal = postalCode.getCode();
			if((!TextUtils.isEmpty(postal)) && (null != country)) {
				final String prefix = country.getCountryCode();
				if(!TextUtils.isEmpty(prefix)) {
					// The prefix is upper-cased using the default locale, and a hyphen separates
					// it from the postal code.
					final StringBuffer code = new StringBuffer(prefix.toUpperCase(Locale
							.getDefault())).append('-').append(postal);
					try {
						bytes = code.toString().getBytes("UTF-8");
					} catch(UnsupportedEncodingException e) {
						bytes = code.toString().getBytes();
					}
				} else {
					bytes = null;
				}
			} else {
				bytes = null;
			}
		} else {
			bytes = null;
		}

		return bytes;
	}

	@Override
	public MomentDraft toCache() {
		return null;
	}

	@Override
	public MomentType getMomentType() {
		return MomentType.IN;
	}
}
