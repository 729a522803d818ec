/*
 * Base request task that relays each callback by posting a small Runnable to the app-wide handler.
 * Subclasses override the AtUIThread hooks, because the callbacks themselves are final. Finishing
 * or cancelling ends the update on the shared UpdatableObservable and notifies all its observers,
 * with this task as the data. That is what clears isUpdating for the owner that called
 * beginUpdate.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractApiRequest;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Request;
import com.ixmefen.protocol.Response;
import com.ixmefen.protocol.ResultState;

/**
 * 更新的适配器,观察者类,将线程的执行通知到UI线程.
 */
public abstract class ObserverTaskAdapter extends AbstractApiRequest {

	public ObserverTaskAdapter(final UpdatableObservable observable_, final Request request) {
		super(request);
		observable = observable_;
	}

	@Override
	public final void handleResponse(final Response data) {
		AppComponents.getInstance().getHandler().post(new DataRunnable(this, data));
	}

	@Override
	public void setResult(final ResultState result) {
		// The posted runnable writes the task's result field, so the state is set only when the
		// handler runs it.
		AppComponents.getInstance().getHandler().post(new SetDataRunnable(this, result));
	}

	@Override
	public boolean handleProtocolError(final byte wakeup) {
		// A wakeup of 0 posts onReset and returns false, and any other value is passed to the
		// parent.
		if (wakeup == 0) {
			AppComponents.getInstance().getHandler().post(new ResetRunnable(this));
			return false;
		} else {
			return super.handleProtocolError(wakeup);
		}
	}

	public void onResultAtUIThread(final Response data) {
	}

	public void onReset() {
	}

	/**
	 * 取消通知.
	 */
	@Override
	public final void onCanceled() {
		AppComponents.getInstance().getHandler().post(new CanceledRunnable(this));
	}

	/**
	 * Ends the update before notifying so observers see isUpdating as false. An override must keep
	 * both calls, or the owner stays stuck in the updating state.
	 */
	public void onCanceledAtUIThread() {
		observable.endUpdate();
		observable.notifyAllObservers(this);
	}

	@Override
	public final void onExecuting() {
		AppComponents.getInstance().getHandler().post(new ExecutingRunnable(this));
	}

	public void onExecutingAtUIThread() {
	}

	@Override
	public final void onFinished() {
		AppComponents.getInstance().getHandler().post(new FinishedRunnable(this));
	}

	public void onFinishedAtUIThread() {
		observable.endUpdate();
		observable.notifyAllObservers(this);
	}

	@Override
	public final void onInterrupted() {
		AppComponents.getInstance().getHandler().post(new InterruptedRunnable(this));
	}

	public void onInterruptedAtUIThread() {
	}

	@Override
	public final void onPending() {
		AppComponents.getInstance().getHandler().post(new PendingRunnable(this));
	}

	public void onPendingAtUIThread() {
	}

	/**
	 * The owner whose update flag and observers this task drives.
	 */
	final UpdatableObservable observable;
}
