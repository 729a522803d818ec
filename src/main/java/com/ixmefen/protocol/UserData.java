/*
 * Profile record for a user: names, login mail and mobile with calling code, cover and picture
 * ids, counts, last check-in and moment text, relationship and join time.
 */
package com.ixmefen.protocol;

import com.ixmefen.moment.RelationType;

public class UserData {
    public long userId;
    public String name;
    public String nickname;
    public long photoCount;
    public String loginMail;
    public String loginMobile;
    public String countryCallingCode;
    public byte[] coverId;
    public long momentCount;
    public long checkInCount;    
    public String lastCheckIn;
    public String lastMomentContent;
    public RelationType relationship;
    public int joinAt;
    public byte[] pictureId;
}
