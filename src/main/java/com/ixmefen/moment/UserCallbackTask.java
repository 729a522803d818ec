/*
 * Binds a request to a UserSession and leaves every lifecycle hook empty, so its behaviour comes
 * from the AbstractAuthTask base.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.protocol.Request;

class UserCallbackTask extends AbstractAuthTask
{
  
  final UserSession session;
  
  UserCallbackTask(UserSession session, Request request)
  {
    super(request);
    this.session = session;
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
  public void onCanceled()
  {
  }
  
  @Override
  public void onInterrupted()
  {
  }
  
  @Override
  public void onFinished()
  {
  }
  
}
