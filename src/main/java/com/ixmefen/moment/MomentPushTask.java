/*
 * SET task that pushes a moment and undoes local changes if the push fails. On success the moment
 * receives the counted response through onPublished. A nonzero protocol error posts a
 * RollbackRunnable to the app handler, which rolls back and also removes the moment from every
 * store collection. An I/O error calls rollback directly.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AccessType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.app2.ErrorCode;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.net.response.CountedResponse;

import java.util.ArrayList;

class MomentPushTask extends ObserverTaskAdapter
{
	final Moment moment;
	final UserSession store;
	
	MomentPushTask(Moment observer, Request request, UserSession store) {
		super(observer, request);
		this.moment = observer;
		this.store = store;
	}

	/**
	 * Friend list and friend add updates revert each user's relationship and then remove all those
	 * users from the store; a sleep moment instead clears the saved sleep time; other moments
	 * change nothing.
	 */
	final void rollback() {
		ArrayList users;
		if(moment instanceof FriendListUpdate) {
			users = ((FriendListUpdate)moment).getFriends();
		}else if(moment instanceof FriendAddUpdate) {
			users = ((FriendAddUpdate)moment).getFriends();
		}else {
			users = null;
			if(moment instanceof SleepMoment) AppPreferences.removeSleepTime(AppComponents.getInstance().getContext());
		}
		if(users != null){
			for(User u : (ArrayList<User>)users){
				switch(u.getRelationship()){
				case FRIEND:
					// A user marked FRIEND by the failed push is set back to SHARED_BY and handed
					// back to the friend updater.
					u.setRelationship(RelationType.SHARED_BY);
					this.store.getFriendUpdater().addUser(u);
					break;
				// SHARED_TO becomes STRANGER; users with any other relationship keep it but are
				// still removed below.
				case SHARED_TO:
					u.setRelationship(RelationType.STRANGER);
					
				}
			}
			this.store.removeUsers((User[])users.toArray(new User[users.size()]));
		}
	}

	@Override
	public boolean handleProtocolError(byte data)
	{
		// A zero code triggers no rollback; either way the code is passed on to the base handling.
		if(data != 0)
			AppComponents.getInstance().getHandler().post(new RollbackRunnable(this));
		return super.handleProtocolError(data);
	}

	@Override
	public void onResultAtUIThread(Response response)
	{
		try
		{
			CountedResponse countedResponse = (CountedResponse)response;
			moment.onPublished(store, countedResponse);
		}catch(ClassCastException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean doOnIOError(ErrorCode errorCode)
	{
		// Unlike the protocol-error path, this rolls back at once and does not remove the moment
		// from the store's collections.
		rollback();
		return super.doOnIOError(errorCode);
	}

	@Override
	public AccessType getAccessType()
	{
		return AccessType.SET;
	}
}
