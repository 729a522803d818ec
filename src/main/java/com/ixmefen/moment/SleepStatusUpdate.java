/*
 * Represents the wake-up moment, reporting how long the user slept along with optional city,
 * weather and tips. A local update computes the sleep length from the stored sleep time and takes
 * city and weather from the location cache and the weather task. An update rebuilt from a received
 * feed reads all of these back. toMessage always sends the sleep seconds, adding the other fields
 * only when present. A successful push clears the stored sleep time.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.City;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.Weather;

public class SleepStatusUpdate extends Moment {

	/**
	 * 半小时
	 */
	public static final long SHORT_SLEEP_SECONDS = 1800;

	/**
	 * 24小时 以内
	 */
	public static final long LONG_SLEEP_SECONDS = 86400;

	/**
	 * 城市
	 */
	private City city = null;

	/**
	 * 天气情况
	 */
	private Weather weather = null;

	/**
	 * 贴士
	 */
	private String tips = null;

	/**
	 * 睡眠时长
	 */
	private int second = 0;

	/**
	 * 构造函数
	 */
	public SleepStatusUpdate() {
		int sleepTime = AppPreferences.getSleepTime(AppComponents.getInstance().getContext());
		// A stored value of 0 means no sleep time was saved, and second stays 0.
		if(0 != sleepTime) {
			int period = new Date().getTimeSeconds() - sleepTime;
			// Only a period strictly between 1800 and 86400 seconds counts. Example: a sleep time
			// of 1000 and a current time of 10000 give 9000 seconds, which is kept. A gap of
			// exactly 1800 seconds leaves second at 0.
			if((SHORT_SLEEP_SECONDS < period) && (LONG_SLEEP_SECONDS > period)) {
				second = period;
			}
		}
		city = AppComponents.getInstance().getLocationCache().getCity();
		weather = AppComponents.getInstance().getWeatherTask().getWeather();
		setPermission(Permission.FRIEND);
	}

	/**
	 * 构造函数
	 */
	public SleepStatusUpdate(final Feed feed) {
		super(feed);
		if((null != feed.stats.cityId) && (0 < feed.stats.cityId.length)) {
			city = new City(feed.stats.cityId);
		}
		if((null != feed.stats.weather) && (0 < feed.stats.weather.length)) {
			weather = new Weather(feed.stats.weather);
		}
		if((null != feed.stats.tips) && (0 < feed.stats.tips.length)) {
			// The tips bytes are decoded with the platform default charset, and toMessage encodes
			// them back with the same charset.
			tips = new String(feed.stats.tips);
		}
		// The received value is copied without the range check the local constructor applies.
		second = feed.stats.sleepSeconds;
	}

	public void setCity(final City city) {
		this.city = city;
	}

	public void setWeather(final Weather weather) {
		this.weather = weather;
	}

	public City getCity() {
		return city;
	}

	/*
	 * 消息打包
	 */
	@Override
	public StatusPacket toMessage() {
		final StatusPacket status = super.toMessage();

		if(null != city) {
			status.flags |= ExtraFlag.CITY_ID.getCode();
			status.cityId = city.getCityNameBytes();
		}
		if(null != weather) {
			status.flags |= ExtraFlag.WEATHER.getCode();
			status.weather = weather.getDescriptionBytes();
		}
		if(null != tips) {
			status.flags |= ExtraFlag.TIPS.getCode();
			status.tips = tips.getBytes();
		}
		// This flag is set even when second is 0, so every packet of this type carries a sleep
		// length.
		status.flags |= ExtraFlag.SLEEP_SECONDS.getCode();
		status.sleepSeconds = second;

		return status;
	}

	public Weather getWeather() {
		return weather;
	}

	public String getTips() {
		return tips;
	}

	@Override
	public boolean push() {
		if(super.push()) {
			// The saved sleep time is removed only when the base push reports success; a failed
			// push leaves it stored.
			AppPreferences.removeSleepTime(AppComponents.getInstance().getContext());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MomentDraft toCache() {
		return null;
	}

	@Override
	public MomentType getMomentType() {
		return MomentType.AWAKE;
	}

	public int getSecond() {
		return second;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
