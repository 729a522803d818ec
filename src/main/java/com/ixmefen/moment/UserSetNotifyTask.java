/*
 * Carries a settings request together with a context and a version code. When the request finishes
 * with ResultState.SUCCESS, it posts a runnable to the app handler that records that version code
 * in app preferences. The stored version therefore changes only after a successful result.
 */
package com.ixmefen.moment;

import android.content.Context;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.ResultState;

class UserSetNotifyTask extends AbstractApiRequest
{
  final UserSession session;
  final Context context;
  final int versionCode;
  
  UserSetNotifyTask(UserSession session, Request request, Context context, int versionCode)
  {
    super(request);
    this.session = session;
    this.context = context;
    this.versionCode = versionCode;
  }

  @Override
  public AccessType getAccessType()
  {
    return AccessType.SET;
  }
  
  @Override
  public void onExecuting()
  {
    
  }
  
  @Override
  public void onFinished()
  {
    // Any other result leaves the stored version as it was.
    if (getResultState() == ResultState.SUCCESS)
    {
      AppComponents.getInstance().getHandler().post(new UserSetNotifyRunnable(this));
    }
  }
  
  @Override
  public void onPending()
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
}
