/*
 * Content moment that carries a city and weather. Both come from a Feed's stats when present, or
 * are refreshed from the location cache and weather task whenever push builds a packet, because
 * shouldRefreshContext keeps the base default of true. toMessage sets an ExtraFlag bit for each
 * value it adds, and cached drafts are typed WITH.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.City;
import com.ixmefen.utility.Weather;

public class WeatherMoment extends ContentMoment {
    
    private City city_ = null;
    private Weather weather_ = null;
    
    public WeatherMoment() {
        super();
        // New weather moments start visible to friends rather than private.
        setPermission(Permission.FRIEND);
    }
    
    public WeatherMoment(Feed proto) {
        super(proto);
        if (proto.stats.cityId != null && proto.stats.cityId.length > 0) {
            city_ = new City(proto.stats.cityId);
        }
        if (proto.stats.weather != null && proto.stats.weather.length > 0) {
            weather_ = new Weather(proto.stats.weather);
        }
    }
    
    public void setCity(City city) {
        city_ = city;
    }
    
    public void setWeather(Weather weather) {
        weather_ = weather;
    }
    
    public City getCity() {
        return city_;
    }
    
    @Override
    protected void refreshContext() {
        super.refreshContext();
        city_ = AppComponents.getInstance().getLocationCache().getCity();
        weather_ = AppComponents.getInstance().getWeatherTask().getWeather();
    }
    
    @Override
    public StatusPacket toMessage() {
        StatusPacket payload = super.toMessage();
        // Each present value sets its flag bit and fills its field; a missing one leaves both
        // untouched.
        if (city_ != null) {
            payload.flags |= ExtraFlag.CITY_ID.getCode();
            payload.cityId = city_.getCityNameBytes();
        }
        if (weather_ != null) {
            payload.flags |= ExtraFlag.WEATHER.getCode();
            payload.weather = weather_.getDescriptionBytes();
        }
        return payload;
    }
    
    public Weather getWeather() {
        return weather_;
    }
    
    @Override
    public MomentDraft toCache() {
        // Null for a published moment, as in the base class; drafts are marked WITH.
        MomentDraft draft = super.toCache();
        if (draft != null) {
            draft.type = MomentType.WITH;
        }
        return draft;
    }

    @Override
    public MomentType getMomentType() {
        return MomentType.WITH;
    }
}
