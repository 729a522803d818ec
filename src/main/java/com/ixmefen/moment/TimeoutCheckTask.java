/*
 * Binds a request to a UserSession. On protocol feedback 0 it posts a runnable that removes the
 * session user's stored picture and returns false without calling the base handler. Any other
 * feedback goes to the base class.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;

class TimeoutCheckTask extends AbstractAuthTask
{
  final UserSession session;
  
  TimeoutCheckTask(UserSession session, Request request)
  {
    super(request);
    this.session = session;
  }
  
  @Override
  public boolean handleProtocolError(byte feedback)
  {
    if (0 == feedback)
    {
      AppComponents.getInstance().getHandler().post(new TimeoutNotifyRunnable(this));
      return false;
    }
    else
    {
      return super.handleProtocolError(feedback);
    }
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
}
