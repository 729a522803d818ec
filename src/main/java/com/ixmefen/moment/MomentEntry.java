/*
 * Builds a display form of one moment from a Post: its author, type, media, linked users, location
 * parts, weather and description. Every user id is resolved through the user cache, and a new User
 * is created for any id that is not found. describe passes the entry to its MomentType to get the
 * text.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.UserCache;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.Post;
import com.ixmefen.utility.City;
import com.ixmefen.utility.CityArea;
import com.ixmefen.utility.Place;
import com.ixmefen.utility.Weather;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import junit.framework.Assert;

public class MomentEntry {
	public User user;
	public long momentID = 0;
	public MomentType type;
	public ArrayList taggedUsers;
	public ArrayList likedUsers;
	public ArrayList viewers;
	public String text;
	public VideoMedia video;
	public CachedImage photo;
	public City city;
	public Place place;
	public CityArea cityArea;
	public Weather weather;
	public String description;
	public int flags;
	/**
	 * post must not be null. Users are looked up in the user cache, and a new User is
	 * created, and thereby registered, for any id not found.
	 */
	public MomentEntry(long id,long uid, Post post)
	{
		Assert.assertNotNull(post);
		momentID = id;
		UserCache cache = AppComponents.getInstance().getUserCache();
		user = cache.getUser(uid);
		if(user == null){
			user = new User(uid);
		}
		// The type is found by a linear search on the post's type value. If no value matches, type
		// stays null and the switch below throws NullPointerException.
		MomentType[] types = MomentType.values();
		for(MomentType t : types){
			if(t.getValue() == post.type){
				type = t;
				break;
			}
		}
		// Only PHOTO and VIDEO build media from mediaData; every other type leaves both photo and
		// video null.
		switch(type){
		case PHOTO:
			photo = new CachedImage(post.mediaData);
			break;
		case VIDEO:
			video = new VideoMedia(post.mediaData);
			break;
		default:
			break;
		}
		// The three id lists are resolved the same way: tagIds go into taggedUsers, mentionIds
		// into likedUsers, and friendIds into viewers. An absent or empty array leaves its list
		// null, not empty.
		if(post.tagIds != null && post.tagIds.length > 0){
			taggedUsers = new ArrayList();
			for(long item : post.tagIds){
				User session = cache.getUser(item);
				if(session == null){
					session = new User(item);
				}
				taggedUsers.add(session);
			}
		}
		if(post.mentionIds != null && post.mentionIds.length > 0){
			likedUsers = new ArrayList();
			for(long item : post.mentionIds){
				User session = cache.getUser(item);
				if(session == null){
					session = new User(item);
				}
				likedUsers.add(session);
			}
		}
		if(post.friendIds != null && post.friendIds.length > 0){
			viewers = new ArrayList();
			for(long item : post.friendIds){
				User session = cache.getUser(item);
				if(session == null){
					session = new User(item);
				}
				viewers.add(session);
			}
		}
		text = post.content;
		// Each location part and the weather are built only from a non-empty byte array; otherwise
		// they stay null.
		if(post.place != null && post.place.length > 0)
			place = new Place(post.place);
		if(post.city != null && post.city.length > 0)
			city = new City(post.city);
		if(post.cityArea != null && post.cityArea.length > 0)
			cityArea = new CityArea(post.cityArea);
		if(post.weather != null && post.weather.length > 0)
			weather = new Weather(post.weather);
		// This condition covers only the following try statement. The bytes are decoded as UTF-8,
		// with the platform charset as the fallback.
		if(post.description != null && post.description.length > 0)
		try {
			description = new String(post.description,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			description = new String(post.description);
		}
		// flags takes the post's version field unchanged.
		flags = post.version;
		
		

	}

	
public String describe(Context context){
	return type.describe(context, this);
}	
}
