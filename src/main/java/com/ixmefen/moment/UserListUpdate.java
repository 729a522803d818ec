package com.ixmefen.moment;

import com.ixmefen.protocol.Comment;

/**
 * UserListUpdate is the update of the users of a list of comments.
 */
public class UserListUpdate extends MomentUpdateBatch
{
    // The comments whose users are updated
    private Comment[] users;

    public UserListUpdate(Comment[] users)
    {
        this.users = users;
    }

    public Comment[] getUsers()
    {
        return users;
    }
}
