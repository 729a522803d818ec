/*
 * Serializable record pairing a friend Contact with its SNS platform, avatar, raw account data and
 * an optional User. user_ is transient, so it is null after deserialization while the other fields
 * are serialized. setSNSAvatar stamps the new avatar with the platform held at that moment.
 */
package com.ixmefen.utility;

import com.ixmefen.moment.Contact;
import com.ixmefen.moment.SnsAvatar;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.User;
import com.ixmefen.protocol.RawData;

import java.io.Serializable;

public class SnsFriendInfoData
    implements Serializable
{

    /**
     * A shallow copy: the new object shares the same Contact, avatar, account and User instances
     * as data.
     */
    public SnsFriendInfoData(SnsFriendInfoData data)
    {
        platform_ = null;
        platform_ = data.platform_;
        snsAvatar_ = data.snsAvatar_;
        friend_ = data.friend_;
        user_ = data.user_;
        account_ = data.account_;
    }

    public SnsFriendInfoData(Contact contact, SnsPlatform platform)
    {
        platform_ = null;
        friend_ = contact;
        platform_ = platform;
    }

    public SnsFriendInfoData(Contact contact, User user, SnsPlatform platform)
    {
        platform_ = null;
        friend_ = contact;
        user_ = user;
        platform_ = platform;
    }

    public Contact getFriend()
    {
        return friend_;
    }

    public SnsPlatform getPlatform()
    {
        return platform_;
    }

    public RawData getSNSAccount()
    {
        return account_;
    }

    public SnsAvatar getSNSAvatar()
    {
        return snsAvatar_;
    }

    public User getUser()
    {
        return user_;
    }

    public void setFriend(Contact contact)
    {
        friend_ = contact;
    }

    public void setPlatform(SnsPlatform platform)
    {
        platform_ = platform;
    }

    public void setSNSAccount(RawData account)
    {
        account_ = account;
    }

    /**
     * Call setPlatform first, because a later setPlatform does not update the platform of an
     * avatar that already exists.
     */
    public void setSNSAvatar(String s)
    {
        snsAvatar_ = new SnsAvatar(s);
        snsAvatar_.setPlatform(platform_);
    }

    public void setUser(User user)
    {
        user_ = user;
    }

    private static final long serialVersionUID = -1267878995041492977L;
    private RawData account_;
    private Contact friend_;
    private SnsPlatform platform_;
    private SnsAvatar snsAvatar_;
    private transient User user_;
}
