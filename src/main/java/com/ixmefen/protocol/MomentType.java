package com.ixmefen.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.ixmefen.moment.AreaUpdate;
import com.ixmefen.moment.CityWeatherUpdate;
import com.ixmefen.moment.CoverChangeUpdate;
import com.ixmefen.moment.FriendAddUpdate;
import com.ixmefen.moment.FriendListUpdate;
import com.ixmefen.moment.JoinUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.MomentEntry;
import com.ixmefen.moment.NameChangeUpdate;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.PictureChangeUpdate;
import com.ixmefen.moment.PlaceMoment;
import com.ixmefen.moment.SleepMoment;
import com.ixmefen.moment.SleepStatusUpdate;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.moment.WeatherMoment;
import com.xd.jiaoyin.R;

/**
 * The kind of a moment: the second byte of its header. Each kind builds its Moment from a feed.
 */
public enum MomentType {
    JOIN(1) {
        public Moment createMoment(Feed feed) { return new JoinUpdate(feed); }
    },
    TEXT(2) {
        public Moment createMoment(Feed feed) { return new TextMoment(feed); }
    },
    PHOTO(3) {
        public Moment createMoment(Feed feed) { return new PhotoMoment(feed); }
    },
    VIDEO(4) {
        public Moment createMoment(Feed feed) { return new VideoMoment(feed); }
    },
    PLACE(5) {
        public Moment createMoment(Feed feed) { return new PlaceMoment(feed); }
    },
    SLEEP(6) {
        public Moment createMoment(Feed feed) { return new SleepMoment(feed); }
    },
    AWAKE(7) {
        public Moment createMoment(Feed feed) { return new SleepStatusUpdate(feed); }
    },
    ADD_SOMEBODY(8) {
        public Moment createMoment(Feed feed) { return new FriendListUpdate(feed); }
    },
    FRIEND_WITH_SOMEBODY(9) {
        public Moment createMoment(Feed feed) { return new FriendAddUpdate(feed); }
    },
    ARRIVED_IN(10) {
        public Moment createMoment(Feed feed) { return new CityWeatherUpdate(feed); }
    },
    CHANGE_COVER(11) {
        public Moment createMoment(Feed feed) { return new CoverChangeUpdate(feed); }
    },
    CHANGE_NAME(12) {
        public Moment createMoment(Feed feed) { return new NameChangeUpdate(feed); }
    },
    CHANGE_PICTURE(13) {
        public Moment createMoment(Feed feed) { return new PictureChangeUpdate(feed); }
    },
    IN(14) {
        public Moment createMoment(Feed feed) { return new AreaUpdate(feed); }
    },
    WITH(15) {
        public Moment createMoment(Feed feed) { return new WeatherMoment(feed); }
    };

    private byte value;

    MomentType(int value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }

    public abstract Moment createMoment(Feed feed);

    /**
     * One line about an entry of this kind: its text, else its place, city or weather.
     */
    public String describe(Context context, MomentEntry entry) {
        if (!TextUtils.isEmpty(entry.text)) {
            return entry.text;
        }
        if (entry.place != null) {
            return String.format(context.getString(R.string.text_format_arrive_place), entry.place.getName());
        }
        if (entry.city != null) {
            return String.format(context.getString(R.string.text_format_arrive_place), entry.city.getCityName());
        }
        if (entry.weather != null) {
            return String.format(context.getString(R.string.text_format_weather), entry.weather.getDescription());
        }
        return entry.description == null ? "" : entry.description;
    }
}
