/*
 * Renders the timeline cell for place, weather, sleep, join, profile-change and text moments.
 * applyPadding chooses an icon, an icon size and a sentence from the moment's runtime type, then
 * writes the sentence into a RichTextView from the cell layout. The helpers build sentences from
 * string-resource templates: buildPlaceText covers arrivals, while buildWeatherText and
 * formatTimeText cover the sleep moments, and toHourIndex decides whether a sleep duration is
 * shown. createIconParams switches between the text_moment_dot sizing for main events and the
 * section_internal_dot sizing for profile changes. The resource getters and attach methods serve
 * BaseMomentCell as in the speak cell.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.AreaUpdate;
import com.ixmefen.moment.CityWeatherUpdate;
import com.ixmefen.moment.JoinUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.NameChangeUpdate;
import com.ixmefen.moment.PictureChangeUpdate;
import com.ixmefen.moment.PlaceMoment;
import com.ixmefen.moment.SleepMoment;
import com.ixmefen.moment.SleepStatusUpdate;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.User;
import com.ixmefen.utility.City;
import com.ixmefen.utility.CityArea;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.Place;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.Weather;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TimeDotTextMomentCell extends BaseMomentCell {

    public TimeDotTextMomentCell(Context context, boolean showAvatar, boolean readOnly) {
        super(context, showAvatar, readOnly);
    }

    public TimeDotTextMomentCell(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeDotTextMomentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeDotTextMomentCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.time_dot_text_moment_cell_layout;
    }

    @Override
    protected int getDefaultIconResId() {
        return R.drawable.place_default_small_icon;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.speak_moment_base_bg;
    }

    @Override
    protected int getTextColorResId() {
        return R.color.moment_cell_type0_color;
    }

    @Override
    protected boolean hasCellShadow() {
        return true;
    }

    /**
     * Returns square layout params for the dot icon: true selects the text_moment_dot size and
     * margins, false selects the section_internal_dot ones. Only the left and top margins are set;
     * right and bottom stay 0.
     */
    private RelativeLayout.LayoutParams createIconParams(boolean onDot) {
        int size, leftMargin, topMargin;
        if (onDot) {
            size = getResources().getDimensionPixelSize(R.dimen.text_moment_dot_size);

            leftMargin = getResources().getDimensionPixelSize(R.dimen.text_moment_dot_margin_left);
            topMargin = getResources().getDimensionPixelSize(R.dimen.text_moment_dot_margin_top);
        } else {
            size = getResources().getDimensionPixelSize(R.dimen.section_internal_dot_size);

            leftMargin = getResources().getDimensionPixelSize(R.dimen.section_internal_dot_margin_left);
            topMargin = getResources().getDimensionPixelSize(R.dimen.section_internal_dot_margin_top);
        }

        // the icon is square
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.setMargins(leftMargin, topMargin, 0, 0);
        return params;
    }

    /**
     * Builds the arrival clause for the place, then a separator and a users clause when users are
     * attached, then a time-section joiner and a city clause when a city is set. Returns "" when
     * the moment has no place, even if users or a city are present.
     */
    private String buildPlaceText(PlaceMoment moment) {
        StringBuffer totalText = new StringBuffer();
        Place place = moment.getPlace();
        if (place != null) {
            String text = String.format(getResources().getString(R.string.text_format_arrive_place), place.getName());
            totalText.append(text);

            ArrayList<User> users = moment.getWithUsers();
            if (users != null && !users.isEmpty()) {
                totalText.append(getResources().getString(R.string.new_text_format_separator));

                StringBuffer usersStr = new StringBuffer();
                String userSep = getContext().getResources().getString(R.string.with_each_user_separator);
                // with_each_user_separator goes before every name after the first, so [A, B, C]
                // becomes A, sep, B, sep, C.
                for (int i = 0; i < users.size(); ++i) {
                    if (0 < i) {
                        usersStr.append(userSep);
                    }

                    usersStr.append(users.get(i).getName());
                }

                text = String.format(getContext().getResources().getString(R.string.text_format_with_users), usersStr.toString());
                totalText.append(text);
            }

            City city = moment.getCity();
            // The city clause is added whenever a city object exists; an empty name is not
            // filtered out here, unlike in buildWeatherText.
            if (city != null) {
                totalText.append(getResources().getString(R.string.text_format_time_section));

                String cityName = city.getCityName();
                text = String.format(getResources().getString(R.string.text_format_in_city), cityName);
                totalText.append(text);
            }
        }

        return totalText.toString();
    }

    /**
     * The city and weather clauses are optional and each starts with new_text_format_separator;
     * the time clause always follows text_format_time_section. A null city or weather, or an empty
     * name or description, drops only that one clause.
     */
    private String buildWeatherText(City city, Date time, String timezone, Weather weather) {
        StringBuffer totalText = new StringBuffer();
        if (city != null) {
            String cityName = city.getCityName();
            if (cityName != null && !cityName.isEmpty()) {
                totalText.append(getResources().getString(R.string.new_text_format_separator));
                String text = String.format(getResources().getString(R.string.text_format_arrive_place), cityName);
                totalText.append(text);
            }
        }

        totalText.append(getResources().getString(R.string.text_format_time_section));
        String timeStr = formatTimeText(time, timezone);
        totalText.append(timeStr);

        if (weather != null) {
            String weatherText = weather.getDescription();
            if (weatherText != null && !weatherText.isEmpty()) {
                totalText.append(getResources().getString(R.string.new_text_format_separator));

                String text = String.format(getResources().getString(R.string.text_format_weather), weatherText);
                totalText.append(text);
            }
        }

        return totalText.toString();
    }

    /**
     * Formats the time in the given timezone with the before_sleep_time_format resource as the
     * pattern, then wraps it in text_format_sleep_at_time; the weather-update and both sleep
     * branches share this.
     */
    private String formatTimeText(Date time, String timezone) {
        String beforeSleepTime = StringHelper.formatTimezoneTime(getResources().getString(R.string.before_sleep_time_format), time, timezone);
        beforeSleepTime = String.format(getResources().getString(R.string.text_format_sleep_at_time), beforeSleepTime);
        return beforeSleepTime;
    }

    /**
     * Rounds a duration in seconds to the nearest whole hour, with halves rounding up, and returns
     * 1 to 24. Durations under half an hour or over 24 hours give -1. Example: 25200 s is 7.0 h,
     * which falls in [7, 7.5) for i = 6 and gives 7; 27000 s is 7.5 h, which falls in [7.5, 8) for
     * i = 7 and gives 8. 1800 s gives 1, and 86400 s gives 24.
     */
    private int toHourIndex(int seconds) {
        // Dividing by 3600.0 keeps the fraction; integer division would truncate 27000 s to 7 and
        // lose the half hour.
        float hours = (float) (seconds / 3600.0);
        if (0.5 <= hours && hours <= 24.0) {
            for (int i = 0; i < 24; ++i) {
                // Each i covers [i + 0.5, i + 1.5) in two halves, so every hours value in range
                // matches exactly one i.
                if ((hours >= (i + 0.5) && hours < (i + 1)) ||
                        (hours >= (i + 1) && hours < i + 1.5)) {
                    if (hours > 24.0)
                        break;

                    return i + 1;
                }
            }
        }

        return -1;
    }

    @Override
    protected void applyPadding(Moment moment) {
        super.applyPadding(moment);

        // Both views come from time_dot_text_moment_cell_layout, and every branch below uses them
        // without a null check.
        View iconView = findViewById(R.id.time_dot_text_moment_dot_view);
        RichTextView textContentView = (RichTextView) findViewById(R.id.time_dot_text_moment_content);

        // The first matching instanceof wins, so if a moment class extends more than one of these
        // types, reordering the branches changes its icon and text. A moment matching no branch
        // leaves the icon and text as they were.
        if (moment instanceof PlaceMoment) {
            PlaceMoment placeMoment = (PlaceMoment) moment;
            Place place = placeMoment.getPlace();
            if (place != null) {
                // Without a place, the icon keeps its previous background, but its size is still
                // reset below.
                iconView.setBackgroundDrawable(place.getCategoryIconDrawable(getContext()));
            }

            iconView.setLayoutParams(createIconParams(true));

            String text = buildPlaceText(placeMoment);
            textContentView.setRichText(text);
        } else if (moment instanceof CityWeatherUpdate) {
            iconView.setBackgroundResource(R.drawable.ic_section_internal_sun);
            iconView.setLayoutParams(createIconParams(true));

            CityWeatherUpdate weatherMoment = (CityWeatherUpdate) moment;
            City city = weatherMoment.getCity();
            Weather weather = weatherMoment.getWeather();

            StringBuffer prefixText = new StringBuffer();
            if (city != null) {
                String cityname = city.getCityName();
                if (cityname != null && !cityname.isEmpty()) {
                    // Weather updates start with the new-city clause only when a city name is
                    // known, and no separator goes before it, unlike in buildWeatherText.
                    String text = String.format(getResources().getString(R.string.change_to_new_city_format), cityname);
                    prefixText.append(text);
                }
            }

            prefixText.append(getResources().getString(R.string.text_format_time_section));
            String timeText = formatTimeText(weatherMoment.getCreatedAt(), weatherMoment.getTimezone());
            prefixText.append(timeText);

            if (weather != null) {
                String weatherText = weather.getDescription();
                if (weatherText != null && !weatherText.isEmpty()) {

                    prefixText.append(getResources().getString(R.string.new_text_format_separator));

                    String text = String.format(getResources().getString(R.string.text_format_weather), weatherText);
                    prefixText.append(text);
                }
            }

            String totalText = prefixText.toString();
            // The suffix resource ends the sentence in the weather branch and in both sleep
            // branches.
            totalText += getResources().getString(R.string.text_format_suffix);

            textContentView.setRichText(totalText);
        } else if (moment instanceof SleepStatusUpdate) {
            iconView.setBackgroundResource(R.drawable.ic_section_internal_bell);
            iconView.setLayoutParams(createIconParams(true));

            SleepStatusUpdate beforeSleep = (SleepStatusUpdate) moment;
            City city = beforeSleep.getCity();
            Weather weather = beforeSleep.getWeather();

            StringBuffer prefixText = new StringBuffer();
            // The going-to-bed sentence is go_to_bed_text followed by buildWeatherText's city,
            // time and weather clauses.
            prefixText.append(getResources().getString(R.string.go_to_bed_text));
            String weatherText = buildWeatherText(city, beforeSleep.getCreatedAt(), beforeSleep.getTimezone(), weather);
            prefixText.append(weatherText);

            // getSecond is read as a duration in seconds, and the sleep-time clause is added only
            // when toHourIndex puts it between 0.5 and 24 hours. Example: 36000 s (10 h) adds the
            // clause, while 900 s does not.
            int sleepHour = toHourIndex(beforeSleep.getSecond());

            if (-1 != sleepHour) {
                prefixText.append(getResources().getString(R.string.new_text_format_separator));

                // formatSleepTime receives the raw seconds, not the rounded hour; toHourIndex
                // serves only as the range check.
                String sleepText = StringHelper.formatSleepTime(getContext(), beforeSleep.getSecond());
                prefixText.append(sleepText);
            }

            String totalText = prefixText.toString();
            totalText += getResources().getString(R.string.text_format_suffix);

            textContentView.setRichText(totalText);
        } else if (moment instanceof SleepMoment) {
            iconView.setBackgroundResource(R.drawable.ic_section_internal_zzz);
            iconView.setLayoutParams(createIconParams(true));

            SleepMoment sleepMoment = (SleepMoment) moment;
            Weather weather = sleepMoment.getWeather();
            City city = sleepMoment.getCity();

            StringBuffer totalText = new StringBuffer();
            // Matches the SleepStatusUpdate sentence but opens with sleep_start_text and never
            // includes a duration clause.
            totalText.append(getResources().getString(R.string.sleep_start_text));

            String weatherText = buildWeatherText(city, sleepMoment.getCreatedAt(), sleepMoment.getTimezone(), weather);
            totalText.append(weatherText);

            totalText.append(getResources().getString(R.string.text_format_suffix));
            textContentView.setRichText(totalText.toString());
        } else if (moment instanceof JoinUpdate) {
            iconView.setBackgroundResource(R.drawable.ic_section_internal_following);
            iconView.setLayoutParams(createIconParams(true));

            String format = getResources().getString(R.string.date_format_time_in_day);
            // The time-of-day pattern comes from resources and is applied with the device's
            // default locale and time zone; the moment's own timezone is not used here, unlike in
            // the sleep and weather branches.
            SimpleDateFormat timeFormat = new SimpleDateFormat(format, Locale.getDefault());
            String timeText = timeFormat.format(moment.getCreatedAt());

            String text = String.format(getResources().getString(R.string.text_format_join), timeText);
            textContentView.setRichText(text);
        } else if (moment instanceof NameChangeUpdate) {
            iconView.setBackgroundResource(R.drawable.ic_section_internal_dot);
            // Profile changes (nickname, avatar and area) use the plain dot icon with the
            // section_internal_dot params.
            iconView.setLayoutParams(createIconParams(false));

            NameChangeUpdate nameChange = (NameChangeUpdate) moment;
            String text = String.format(getResources().getString(R.string.text_format_change_nick), nameChange.getName());
            textContentView.setRichText(text);
        } else if (moment instanceof PictureChangeUpdate) {
            iconView.setBackgroundResource(R.drawable.ic_section_internal_dot);
            iconView.setLayoutParams(createIconParams(false));

            String text = getResources().getString(R.string.text_format_change_avatar);
            textContentView.setRichText(text);
        } else if (moment instanceof AreaUpdate) {
            iconView.setBackgroundResource(R.drawable.ic_section_internal_dot);
            iconView.setLayoutParams(createIconParams(false));

            AreaUpdate change = (AreaUpdate) moment;
            City city = change.getCity();
            CityArea area = change.getArea();

            StringBuffer totalText = new StringBuffer();
            totalText.append(getResources().getString(R.string.text_format_move_to));
            // hasArea decides whether a separator goes between the area and city clauses; with
            // only a city, the city clause follows move_to directly. Example: area "North" and
            // city "X" give move_to + move_to_area("North") + separator + in_city("X").
            boolean hasArea = false;
            if (area != null && area.getAreaName() != null && !area.getAreaName().isEmpty()) {
                String text = String.format(getResources().getString(R.string.text_format_move_to_area), area.getAreaName());
                totalText.append(text);
                hasArea = true;
            }

            if (city != null) {
                String cityName = city.getCityName();
                if (cityName != null && !cityName.isEmpty()) {
                    if (hasArea) {
                        totalText.append(getResources().getString(R.string.new_text_format_separator));
                    }

                    String text = String.format(getResources().getString(R.string.in_city_text_format), cityName);
                    totalText.append(text);
                }
            }

            textContentView.setRichText(totalText.toString());
        } else if (moment instanceof TextMoment) {
            // Text moments only get the text icon and the dot sizing here; this method writes no
            // text for them.
            iconView.setBackgroundResource(R.drawable.ic_section_internal_text);
            iconView.setLayoutParams(createIconParams(true));
        }
    }

    /**
     * Overrides.
     */
    @Override
    public MapActivity attachMapActivity() {
        MapActivity mapActivity = null;
        // Returns the context as a MapActivity only when maps are available; otherwise, or when
        // the cast fails, it returns null.
        if (JYApplication.mapsAvailable) {
            try {
                mapActivity = (MapActivity) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return mapActivity;
    }

    @Override
    public AMapActivity attachAMapActivity() {
        AMapActivity mapActivity = null;
        // Returns the context as an AMapActivity only when maps are unavailable, so at most one of
        // the two map getters is non-null.
        if (!JYApplication.mapsAvailable) {
            try {
                mapActivity = (AMapActivity) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return mapActivity;
    }

    @Override
    public Activity attachActivity() {
        Activity activity = null;
        // A context that is not this app's Activity yields null after its stack trace is printed.
        try {
            activity = (Activity) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return activity;
    }
}
