/*
 * Holds one moment as DayDetailCache builds it from a feed entry; media and place stay null when
 * the entry has no image or no place name.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.ContentType;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.Place;

public class DayMoment {
  public long momentID;
  public Date createdAt;
  public ContentType kind;
  public MomentType mediaType;
  public PushFrame media;
  public String text;
  public Place place;
  public String[] tags;
  public byte visibility;
}
