/*
 * Carries a friend-list request with parallel arrays of users and relations. On a nonzero protocol
 * feedback or an I/O error it posts a runnable to the app handler that calls applyFriendRelations.
 * That method rewrites each user's relationship from its paired entry and adds the user to the
 * session user's relations.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.ErrorCode;
import com.ixmefen.protocol.Request;

class FriendListTask extends AbstractApiRequest
{
  
  final UserSession session;
  /**
   * users and relations are parallel arrays, and relations must be at least as long as users.
   */
  final User[] users;
  final RelationType[] relations;
  
  FriendListTask(UserSession session, Request request, User[] users, RelationType[] relations)
  {
    super(request);
    this.session = session;
    this.users = users;
    this.relations = relations;
  }
  
  final void applyFriendRelations()
  {
    for (int i = 0; i < users.length; ++i)
    {
      // SHARED_BY becomes FRIEND and STRANGER becomes SHARED_TO; other values keep the
      // relationship as is, but the user is still added below.
      switch (relations[i])
      {
        case SHARED_BY:
        {
          users[i].setRelationship(RelationType.FRIEND);
        }
        break;
        case STRANGER:
        {
          users[i].setRelationship(RelationType.SHARED_TO);
        }
        break;
      }
      
      session.getUser().addRelation(users[i]);
    }
  }
  
  @Override
  public boolean handleProtocolError(byte feedback)
  {
    if (0 != feedback)
    {
      AppComponents.getInstance().getHandler().post(new FriendListUpdateRunnable(this));
    }
    return super.handleProtocolError(feedback);
  }
  
  @Override
  public boolean doOnIOError(ErrorCode errorCode)
  {
    AppComponents.getInstance().getHandler().post(new FriendListErrorRunnable(this));
    return super.doOnIOError(errorCode);
  }

  @Override
  public void onPending()
  {
  }

  @Override
  public void onExecuting()
  {
  }

  @Override
  public void onFinished()
  {
  }

  @Override
  public void onInterrupted()
  {
  }

  @Override
  public void onCanceled()
  {
  }

  @Override
  public AccessType getAccessType()
  {
    return AccessType.SET;
  }
}
