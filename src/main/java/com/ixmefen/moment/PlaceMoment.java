/*
 * A content moment with an optional city. The city is read from a feed, written into the outgoing
 * packet and replaced by the current city on refresh.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ExtraFlag;
import com.ixmefen.protocol.Feed;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.StatusPacket;
import com.ixmefen.utility.City;

public class PlaceMoment extends ContentMoment {
    private City city = null;

    public PlaceMoment(Feed item) {
        super(item);
        if (item.stats.cityId != null && item.stats.cityId.length > 0) {
            city = new City(item.stats.cityId);
        }
    }

    public PlaceMoment() {
        super();
    }

    public void setCity(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    @Override
    protected void refreshContext() {
        super.refreshContext();
        // Refreshing replaces any city set earlier with the location cache's current city.
        city = AppComponents.getInstance().getLocationCache().getCity();
    }

    @Override
    public StatusPacket toMessage() {
        StatusPacket message = super.toMessage();
        if (city != null) {
            message.flags |= ExtraFlag.CITY_ID.getCode();
            message.cityId = city.getCityNameBytes();
        }
        return message;
    }

    @Override
    public MomentDraft toCache() {
        MomentDraft draft = super.toCache();
        if (null != draft) {
            draft.type = MomentType.PLACE;
        }
        return draft;
    }

    @Override
    public MomentType getMomentType() {
        return MomentType.PLACE;
    }
}
