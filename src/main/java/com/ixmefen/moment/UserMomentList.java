/*
 * Sends one of three requests for a user identified by a string id, each wrapped in an
 * ObserverTaskListener that reports back to this observable. Each method opens an update before
 * submitting and closes it again if the request manager rejects the task. While an update is open,
 * each method returns true and sends nothing. refreshList needs only the user id; the other two
 * also need a non-empty second id.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.CredentialRequest;
import com.ixmefen.h.request.EncryptedLoginRequest;
import com.ixmefen.h.request.SingleStringRequest;

import junit.framework.Assert;

public class UserMomentList extends UpdatableObservable {
	private String userId;

	public UserMomentList(String userId) {
		// The user id must be non-empty; every request below is built from it.
		Assert.assertTrue(!TextUtils.isEmpty(userId));
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean refreshList() {
		// Starts as true, so a call made while an update is in flight reports success.
		boolean result = true;
		if (!isUpdating()) {
			SingleStringRequest request = new SingleStringRequest(userId);
			ObserverTaskListener task = new ObserverTaskListener(this, request);
			// Opened before submission so a rejected task can be undone by endUpdate.
			this.beginUpdate();
			if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
				this.endUpdate();
				result = false;
			}
		}
		return result;
	}

	public boolean postComment(String momentId) {
		boolean result = true;
		if (!isUpdating()) {
			// An empty id is refused before any update is opened.
			if (TextUtils.isEmpty(momentId)) {
				result = false;
			}else {
				EncryptedLoginRequest request = new EncryptedLoginRequest(userId, momentId);
				ObserverTaskListener task = new ObserverTaskListener(this, request);
				this.beginUpdate();
				if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
					this.endUpdate();
					result = false;
				}
			}
		}
		return result;
	}

	public boolean removeMoment(String commentId) {
		boolean result = true;
		if (!isUpdating()) {
			// An empty id is refused without touching the update state.
			if (TextUtils.isEmpty(commentId)) {
				result = false;
			}else {
				CredentialRequest request = new CredentialRequest(userId, commentId);
				ObserverTaskListener task = new ObserverTaskListener(this, request);
				this.beginUpdate();
				// A rejected submit closes the update it opened and reports false.
				if (!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", task)) {
					this.endUpdate();
					result = false;
				}
			}
		}
		return result;
	}
}
