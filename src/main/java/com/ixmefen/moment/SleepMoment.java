/*
 * A moment with an optional city, weather and tips, read from a feed's stats and written back as
 * extra packet fields, each marked by its own flag. Unlike content moments, it has no text or
 * sharing state. toCache returns null, so it is never saved as a draft.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.City;
import com.ixmefen.utility.Weather;

import java.io.UnsupportedEncodingException;

public class SleepMoment extends Moment {
    private City city = null;
    private Weather weather = null;
    private String tips = null;

    /**
     * constructor
     */
    public SleepMoment(Feed item) {
        super(item);
        if (item.stats.cityId != null && item.stats.cityId.length > 0) {
            city = new City(item.stats.cityId);
        }

        if (item.stats.weather != null && item.stats.weather.length > 0) {
            weather = new Weather(item.stats.weather);
        }

        // Tips are decoded as UTF-8, with the platform default charset as a fallback.
        if (item.stats.tips != null && item.stats.tips.length > 0) {
            try {
                tips = new String(item.stats.tips, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                tips = new String(item.stats.tips);
            }
        }
    }

    public SleepMoment() {
        super();
        // A new sleep moment starts with friend permission.
        setPermission(Permission.FRIEND);
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public City getCity() {
        return city;
    }

    @Override
    public MomentDraft toCache() {
        return null;
    }

    @Override
    public StatusPacket toMessage() {
        StatusPacket message = super.toMessage();
        if (city != null) {
            message.flags |= ExtraFlag.CITY_ID.getCode();
            message.cityId = city.getCityNameBytes();
        }

        if (weather != null) {
            message.flags |= ExtraFlag.WEATHER.getCode();
            message.weather = weather.getDescriptionBytes();
        }

        if (tips != null) {
            message.flags |= ExtraFlag.TIPS.getCode();
            try {
                message.tips = tips.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                message.tips = tips.getBytes();
            }
        }
        return message;
    }

    public Weather getWeather() {
        return weather;
    }

    public String getTips() {
        return tips;
    }

    @Override
    public MomentType getMomentType() {
        return MomentType.SLEEP;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
