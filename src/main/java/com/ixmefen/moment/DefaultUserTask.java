/*
 * Builds a UserSession for a user with a new TradeSubmitter and a TradeConfirmGate constructed
 * with false.
 */
package com.ixmefen.moment;

import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;

public class DefaultUserTask extends UserSession
{
  public DefaultUserTask(User user)
  {
    super(user, new TradeSubmitter(), new TradeConfirmGate(false));
  }
}
