/*
 * Renders friend-list, friend-add and weather moments as a text cell with a row of avatars, on top
 * of the shared moment cell base. The base class inflates the layout returned here and calls
 * applyPadding during every bind, and that override builds the sentence from the moment's users,
 * place, city and weather. It then pushes the result into the avatar strip and the rich text view.
 * The three attach methods hand host code the surrounding context under the activity type asked
 * for, returning null when the context is of another type.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.FriendAddUpdate;
import com.ixmefen.moment.FriendListUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.WeatherMoment;
import com.ixmefen.utility.City;
import com.ixmefen.utility.Place;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.Weather;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

public class AvatarTextMomentCell extends BaseMomentCell {
    public AvatarTextMomentCell(Context context) {
        super(context);
    }

    /**
     * The base stores both flags after super(context) but before init, so a false showAvatar
     * already hides the avatar and shifts the text margin during construction.
     */
    public AvatarTextMomentCell(Context context, boolean showAvatar, boolean readOnly) {
        super(context, showAvatar, readOnly);
    }

    public AvatarTextMomentCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AvatarTextMomentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public AMapActivity attachAMapActivity(){
        // Only tries the cast while the map-availability flag is false; attachMapActivity tries
        // only while it is true, so for any flag value at most one of the two can return non-null.
        if (!JYApplication.mapsAvailable){
            try{
                return (AMapActivity) getContext();
            }catch(ClassCastException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public  Activity attachActivity(){
    	Activity act = null;
        try{
        	// No map-mode check here: the context is returned whenever it is this app's Activity
        	// type, otherwise null after the stack trace.
        	act = (Activity) getContext();
        }catch(ClassCastException e){
        	e.printStackTrace();
        }
        return act;
    }
    
    @Override
    public  MapActivity attachMapActivity(){
        if (JYApplication.mapsAvailable){
            try{
            	return (MapActivity) getContext();
            }catch(ClassCastException e){
                e.printStackTrace();
            }
        }
        return null;
    }
    
    @Override
    protected int getLayoutResId(){
        return R.layout.moment_cell_text;
    }
   
    @Override
    protected int getDefaultIconResId() {
        return R.drawable.icon_moment_location;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.moment_text_cell_bg_normal;
    }

	@Override
	protected int getTextColorResId() {
		return R.color.moment_list_cell_normal_text;
	}

	@Override
	protected boolean hasCellShadow() {
		return true;
	}

	@Override
	protected void applyPadding(Moment moment) {
		// The base call sets top and bottom padding by moment type first, and the text and avatars
		// are filled in afterwards.
		super.applyPadding(moment);
		// Both stay null for moment types other than the three handled below; the avatar view then
		// receives null and the text view keeps its previous content.
		String text = null;
		ArrayList users = null;
		RoundAvatarButtonView aView = (RoundAvatarButtonView)this.findViewById(R.id.rich_moment_content_avatar_logo);
		RichTextView tView = (RichTextView)this.findViewById(R.id.richtext_moment_share);
		if (moment instanceof FriendListUpdate){
			FriendListUpdate flMoment = (FriendListUpdate)moment;
			users = flMoment.getFriends();
			// The helper formats the friends' names with the localized unnamed string supplied to
			// it, and the result fills the placeholder of the list-update template.
			String strNames = StringHelper.getFormatUserNames(users, getResources().getString(R.string.unnamed));
			text = String.format(getResources().getString(R.string.text_cell_list_update), strNames);
		} else if (moment instanceof FriendAddUpdate){
			FriendAddUpdate faMoment = (FriendAddUpdate)moment;
			users = faMoment.getFriends();
			String strNames = StringHelper.getFormatUserNames(users, getResources().getString(R.string.unnamed));
			text = String.format(getResources().getString(R.string.text_cell_add_update), strNames);
		} else if (moment instanceof WeatherMoment){
			WeatherMoment wMoment = (WeatherMoment)moment;
			users = wMoment.getWithUsers();
			String strNames = StringHelper.getFormatUserNames(users, getResources().getString(R.string.unnamed));
			// The weather sentence is built piece by piece: the people template first, then an
			// optional place, city and weather description, each with its own separator.
			StringBuffer buf = new StringBuffer(String.format(getResources().getString(R.string.text_cell_template_0), strNames));
			Place curPlace = wMoment.getPlace();
			// The place is added only when present with a non-empty name, after the localized
			// comma.
			if (curPlace != null){
				String placeName = curPlace.getName();
				if (!TextUtils.isEmpty(placeName)){
					buf.append(getResources().getString(R.string.comma));
					buf.append(String.format(getResources().getString(R.string.text_cell_template_2), placeName));
				}
			}
			City curCity = wMoment.getCity();
			// These two flags decide which separator comes before the description and whether a
			// closing full stop is appended.
			boolean emptyCity = true;
			boolean emptyDesc = true;
			if (curCity != null){
				String cityName = curCity.getCityName();
				if (cityName != null && !cityName.isEmpty()){
					emptyCity = false;
					buf.append(getResources().getString(R.string.colon));
					buf.append(String.format(getResources().getString(R.string.text_cell_template_3), cityName));
				}
			}
			Weather wthr = wMoment.getWeather();
			if (wthr != null){
				String desc = wthr.getDescription();
				if (desc!= null && !desc.isEmpty()){
					emptyDesc = false;
					// The description follows a colon when no city was written and a comma after a
					// city, giving e.g. "people, place: city, desc." versus "people: desc.".
					if (emptyCity){
						buf.append(getResources().getString(R.string.colon));
					} 
					if (!emptyCity){
						buf.append(getResources().getString(R.string.comma));
					}
					buf.append(String.format(getResources().getString(R.string.text_cell_template_4), desc));
				}
			}
			// The full stop is added only when a city or a description was written; a sentence of
			// only people and place ends without one.
			if (!emptyCity || !emptyDesc){
				buf.append(getResources().getString(R.string.fullstop));
			}
			text = buf.toString();
			
		}	
		
		aView.setPhotoList(users);
		// A null or empty text leaves whatever the rich text view showed before in place.
		if (text != null && !text.isEmpty())tView.setRichText(text);
	}
}
