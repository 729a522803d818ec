/*
 * Callback that receives a single long id through onIdReceived.
 */
package com.ixmefen.widget;

public interface IdCallback
{
	public void onIdReceived(long id);
}
