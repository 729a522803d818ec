/*
 * Represents the moment of arriving in a city, with the weather there if it is known. An update
 * rebuilt from a received feed restores city and weather from their byte fields. A local update
 * takes the city from the caller and the weather from the weather task. toMessage always sets the
 * city flag and adds the weather flag and bytes only when the weather is non-null.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.City;
import com.ixmefen.utility.Weather;

import junit.framework.Assert;

public class CityWeatherUpdate extends Moment {

	/**
	 * 城市
	 */
	private City city = null;

	/**
	 * 天气情况
	 */
	private Weather weather = null;

	/**
	 * 构造函数
	 */
	public CityWeatherUpdate(final Feed feed) {
		super(feed);
		// A null or empty byte field leaves city or weather null.
		if((null != feed.stats.cityId) && (0 < feed.stats.cityId.length)) {
			city = new City(feed.stats.cityId);
		}
		if((null != feed.stats.weather) && (0 < feed.stats.weather.length)) {
			weather = new Weather(feed.stats.weather);
		}
	}

	/**
	 * 构造函数
	 */
	public CityWeatherUpdate(final City city) {
		Assert.assertNotNull(city);
		this.city = city;
		// Weather comes from the weather task at creation; if it is null, toMessage sends no
		// weather flag.
		weather = AppComponents.getInstance().getWeatherTask().getWeather();
		setPermission(Permission.FRIEND);
	}

	public void setWeather(final Weather weather) {
		this.weather = weather;
	}

	public City getCity() {
		return city;
	}

	/*
	 * 本地更新
	 */
	@Override
	protected void refreshContext() {
		super.refreshContext();
	}

	/*
	 * 消息打包
	 */
	@Override
	public StatusPacket toMessage() {
		final StatusPacket status = super.toMessage();

		status.flags |= ExtraFlag.CITY_ID.getCode();
		// This needs city to be non-null; the local constructor asserts it, while the feed
		// constructor leaves it null for an empty city id.
		status.cityId = city.getCityName().getBytes();
		if(null != weather) {
			status.flags |= ExtraFlag.WEATHER.getCode();
			status.weather = weather.getDescriptionBytes();
		}

		return status;
	}

	public Weather getWeather() {
		return weather;
	}

	@Override
	public MomentDraft toCache() {
		// No draft is kept for this moment type.
		return null;
	}

	@Override
	public MomentType getMomentType() {
		return MomentType.ARRIVED_IN;
	}
}
