package com.ixmefen.protocol;

import com.ixmefen.moment.RelationType;

/**
 * Plain holder of profile fields. Nothing here fills or validates them.
 */
public class UserData {
    public long userId;
    public String name;
    public String nickname;
    public long birthday;
    public String phone;
    public String email;
    public String signature;
    public byte[] avatar;
    public long createTime;
    public long lastLogin;    
    public String province;
    public String city;
    public RelationType group;
    public int gender;
    public byte[] extra;
}
