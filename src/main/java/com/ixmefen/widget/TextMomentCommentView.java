/*
 * Shows one moment as a line of user-facing text with its avatar, time and city, and offers two
 * static helpers that append a "with users" clause and an "at place" clause to a moment's text.
 * bindMoment picks a string template from the moment's runtime type and fills it with the user's
 * name and content. When users or a place are attached, it passes the result through
 * buildContentTextWithPrefix, then hands it to setTextContent, which on API 11 and up also posts
 * an ExpandCheckTask. init caps the text at MAX_TEXT_LINES with an end ellipsis unless the hosting
 * context is the details screen, and which details activity counts depends on
 * JYApplication.mapsAvailable. TextMomentContentView also calls buildContentTextWithPrefix, so
 * changes to its joining rules show up there too.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixmefen.moment.ContentMoment;
import com.ixmefen.moment.CoverChangeUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.PhotoMoment;
import com.ixmefen.moment.PlaceMoment;
import com.ixmefen.moment.TextMoment;
import com.ixmefen.moment.TextPoster;
import com.ixmefen.moment.User;
import com.ixmefen.moment.VideoMoment;
import com.ixmefen.utility.City;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.Place;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.MomentDetailAGaoActivity;
import com.xd.jiaoyin.MomentDetailsActivity;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMomentCommentView extends TextCommentView {

    /**
     * Holds the moment passed to the latest bindMoment call; each bind replaces it.
     */
    private Moment moment_;
    /**
     * Line cap for the text outside the details screen; it is applied only on API 11 and up.
     */
    public static final int MAX_TEXT_LINES = 11;

    public TextMomentCommentView(Context context) {
        super(context);
    }

    public TextMomentCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextMomentCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // call super's init first
        super.init(context);

        // Runs only on API 11 (Honeycomb) or newer; on older devices init sets no line limit here.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            // Starts as "in the details screen" and is cleared when the context is not the details
            // activity for the current map mode: MomentDetailsActivity when mapsAvailable is true,
            // MomentDetailAGaoActivity otherwise.
            boolean bDetail = true;
            if (JYApplication.mapsAvailable) {
                if (!(context instanceof MomentDetailsActivity)) {
                    bDetail = false;
                }
            } else {
                if (!(context instanceof MomentDetailAGaoActivity)) {
                    bDetail = false;
                }
            }

            if (bDetail == false) {
                // In every other screen the body is clipped to MAX_TEXT_LINES lines and ends with
                // an ellipsis; the details screen shows it in full.
                TextView textContent = (TextView) findViewById(R.id.text_content);
                textContent.setMaxLines(MAX_TEXT_LINES);
                textContent.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    protected void setTextContent(String text) {
        super.setTextContent(text);

        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            // The task is posted instead of run inline, so it runs later on the UI thread after
            // the new text has been set and the current message has finished; like the limit in
            // init, this happens only on API 11 and up.
            post(new ExpandCheckTask(this));
        }
    }

    @Override
    public void bindComment(TextPoster moment) {
        // not allowed for plain text comment
        Assert.assertTrue(false);
        super.bindComment(moment);
    }

    /**
     * Shows the given moment's user, text, time and city.
     */
    public void bindMoment(Moment moment) {

        // Both the moment and its user must be non-null; a null fails the assertion with
        // AssertionFailedError before any view is changed.
        Assert.assertNotNull(moment);

        User user = moment.getUser();
        Assert.assertNotNull(user);

        moment_ = moment;

        // set avatar
        setAvatarUser(user);

        // Cover changes are tested before ContentMoment. A moment of any other type only updates
        // the avatar and leaves the text, time and city as they were.
        if (moment instanceof CoverChangeUpdate) {
            // set user name as the text prefix
            String prefix = String.format(getResources().getString(R.string.change_cover_text),
                    user.getName());
            setTextContent(prefix);

            // set time
            Date time = moment.getCreatedAt();
            setTime(time);

            // check if we are able to fetch the city
            City city = null;
            // Only PlaceMoment, PhotoMoment and VideoMoment carry a city; for any other type, and
            // for a missing city, setCityText receives null.
            if (moment instanceof PlaceMoment) {
                city = ((PlaceMoment) moment).getCity();
            } else if (moment instanceof PhotoMoment) {
                city = ((PhotoMoment) moment).getCity();
            } else if (moment instanceof VideoMoment) {
                city = ((VideoMoment) moment).getCity();
            }

            if (city != null) {
                String cityName = city.getCityName();
                if (cityName == null || cityName.isEmpty()) {
                    // an empty city name is passed on as null
                    cityName = null;
                }
                setCityText(cityName);
            } else {
                setCityText(null);
            }

        } else if (moment instanceof ContentMoment) {
            // ugly cast....
            ContentMoment contentMoment = (ContentMoment) moment;

            // A null text becomes "", so String.format does not print "null" and TextUtils.isEmpty
            // below treats it as empty.
            String content = contentMoment.getText();
            if (content == null) {
                content = "";
            }

            // check if it's place moment
            if (moment instanceof PlaceMoment) {
                // prefix
                String prefix = String.format(getResources().getString(R.string.moment_detail_format_place), user.getName(), content);
                // Place moments use the name-and-content template directly and skip
                // buildContentTextWithPrefix, so no users or place clause is appended for them
                // here.
                setTextContent(prefix);
            } else if (!TextUtils.isEmpty(content)
                    || (moment instanceof ContentMoment && ((ContentMoment) moment).getPlace() != null)
                    || (((ContentMoment) moment).getWithUsers() != null && !((ContentMoment) moment).getWithUsers().isEmpty())) {
                // general content moment
                // check if it's a text moment
                String prefix;
                // Text moments use a content-only template, while other content moments put the
                // user's name first; in both cases buildContentTextWithPrefix then appends the
                // users and place clauses. Example: a PhotoMoment with empty text and no users but
                // with a place still takes this branch, because its place is non-null.
                if (moment instanceof TextMoment) {
                    prefix = String.format(getResources().getString(R.string.text_format_text_moment), content);
                } else {
                    prefix = String.format(getResources().getString(R.string.moment_detail_format_place), user.getName(), content);
                }
                prefix = buildContentTextWithPrefix(getContext(), prefix, contentMoment);
                setTextContent(prefix);
            }
            else {
                // Reached only when the content is empty, no place is set and no users are
                // attached, so the text shows just the user's name.
                String prefix = String.format(getResources().getString(R.string.text_format_place), user.getName());
                setTextContent(prefix);
            }

            // set time
            Date time = contentMoment.getCreatedAt();
            setTime(time);

            // The same city rule as for cover changes, applied to the content moment.
            City city = null;
            if (contentMoment instanceof PlaceMoment) {
                city = ((PlaceMoment) contentMoment).getCity();
            } else if (contentMoment instanceof PhotoMoment) {
                city = ((PhotoMoment) contentMoment).getCity();
            } else if (contentMoment instanceof VideoMoment) {
                city = ((VideoMoment) contentMoment).getCity();
            }

            if (city != null) {
                String cityName = city.getCityName();
                if (cityName == null || cityName.isEmpty()) {
                    // an empty city name is passed on as null
                    cityName = null;
                }
                setCityText(cityName);
            } else {
                setCityText(null);
            }
        }
    }

    /**
     * Builds the moment's own text followed by a users clause and a place clause using the
     * *_content templates, and returns "" when there is no text, no users and no named place.
     * text_format_word_or goes before the users clause when there is text, and before the place
     * when there are no users. text_format_word_and_to goes before the place whenever users were
     * added, because the users step always leaves hasText true. Example: text "hi", users [A, B]
     * and place "Cafe" give "hi" + word_or + with_users_content("A" + separator + "B") +
     * word_and_to + at_place_content("Cafe").
     */
    public static String buildContentText(Context context, ContentMoment moment) {
        String prefix = moment.getText();
        if (prefix == null)
            prefix = "";

        boolean hasText = (moment.getText() != null && !moment.getText().isEmpty());
        boolean usersPlace = false;

        ArrayList<User> withUsers = moment.getWithUsers();
        if (withUsers != null && !withUsers.isEmpty()) {
            // The first user's name starts the list. Each later non-null user adds the separator
            // and then its name, so null entries after the first are skipped without a stray
            // separator.
            StringBuffer usersText = new StringBuffer(withUsers.get(0).getName());
            if (1 < withUsers.size()) {
                String separator = context.getResources().getString(R.string.with_two_users_format_separator);
                for (int i = 1; i < withUsers.size(); ++i) {
                    User us = withUsers.get(i);
                    if (us != null) {
                        usersText.append(separator);
                        usersText.append(us.getName());
                    }
                }
            }

            if (hasText) {
                prefix += context.getResources().getString(R.string.text_format_word_or);
            } else {
                // With no text before it, the users clause needs no joiner, but it now counts as
                // text for the place step.
                hasText = true;
            }

            prefix += String.format(context.getResources().getString(R.string.text_format_with_users_content), usersText.toString());
            usersPlace = true;
        }

        if (moment.getPlace() != null) {
            Place cell = moment.getPlace();
            if (cell != null) {
                String placeName = cell.getName();
                if (placeName != null && !placeName.isEmpty()) {
                    if (hasText && usersPlace) {
                        prefix += context.getResources().getString(R.string.text_format_word_and_to);
                    } else {
                        prefix += context.getResources().getString(R.string.text_format_word_or);
                    }

                    // A place name that parses as a JSON object with a "name" key is replaced by
                    // that value. Any other string, including a JSON object without "name", throws
                    // JSONException and the raw name is kept.
                    try {
                        //check for custom location
                        JSONObject locationJson = new JSONObject(placeName);
                        placeName = locationJson.getString("name");
                    } catch (JSONException e) {

                    }

                    prefix += String.format(context.getResources().getString(R.string.text_format_at_place_content), placeName);
                }
            }
        }

        return prefix;
    }

    /**
     * Follows the same joining rules as buildContentText, but starts from a prefix the caller has
     * already formatted and uses the text_format_at_users and text_format_at_place templates.
     * hasText still comes from the moment's own text, not from the prefix, so a non-empty prefix
     * over an empty text gets no joiner before the users clause.
     */
    public static String buildContentTextWithPrefix(Context context, String prefix, ContentMoment moment) {
        boolean hasText = (moment.getText() != null && !moment.getText().isEmpty());
        boolean usersPlace = false;

        ArrayList<User> withUsers = moment.getWithUsers();
        if (withUsers != null && !withUsers.isEmpty()) {
            StringBuffer usersText = new StringBuffer(withUsers.get(0).getName());
            if (1 < withUsers.size()) {
                String separator = context.getResources().getString(R.string.with_two_users_format_separator);
                for (int i = 1; i < withUsers.size(); ++i) {
                    User us = withUsers.get(i);
                    if (us != null) {
                        usersText.append(separator);
                        usersText.append(us.getName());
                    }
                }
            }

            if (hasText) {
                prefix += context.getResources().getString(R.string.text_format_word_or);
            } else {
                hasText = true;
            }

            prefix += String.format(context.getResources().getString(R.string.text_format_at_users), usersText.toString());
            usersPlace = true;
        }

        if (moment.getPlace() != null) {
            Place cell = moment.getPlace();
            if (cell != null) {
                String placeName = cell.getName();
                if (placeName != null && !placeName.isEmpty()) {

                    if (hasText && usersPlace) {
                        prefix += context.getResources().getString(R.string.text_format_word_and_to);
                    } else {
                        prefix += context.getResources().getString(R.string.text_format_word_or);
                    }

                    // Applies the same custom-location rule as buildContentText: a JSON "name"
                    // value wins, otherwise the raw place name is used.
                    try {
                        //check for custom location
                        JSONObject locationJson = new JSONObject(placeName);
                        placeName = locationJson.getString("name");
                    } catch (JSONException e) {

                    }

                    prefix += String.format(context.getResources().getString(R.string.text_format_at_place), placeName);
                }
            }
        }

        return prefix;
    }
}
