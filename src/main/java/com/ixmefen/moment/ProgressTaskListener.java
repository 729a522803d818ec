/*
 * Base local-task listener that posts each callback to the app-wide handler and exposes a progress
 * value and a continue flag. Each progress report, once posted, stores progress_ and notifies all
 * observers of the shared UpdatableObservable. Finishing or cancelling also ends that observable's
 * update. The continue flag is read by doOnProgress and written by setContinue, both under this
 * object's lock, and it is the only answer doOnProgress gives its caller.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractLocaleTask;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.LocaleResult;

/**
 * 从Locale到Ui.
 */
public abstract class ProgressTaskListener extends AbstractLocaleTask {

	public ProgressTaskListener(UpdatableObservable observable) {
		// Starts at progress 0 with continuing allowed.
		continueFlag = true;
		progress_ = 0.0F;
		this.observable = observable;
	}

	@Override
	public final void doOnFailed() {
		AppComponents.getInstance().getHandler().post(new FailedNotifier(this));
	}

	public void doOnFailedAtUIThread() {
	}

	@Override
	public final boolean doOnProgress(float progress) {
		AppComponents.getInstance().getHandler().post(new ProgressUpdater(this, progress));
		return getContinue();
	}

	public boolean doOnProgressAtUIThread(float progress) {
		progress_ = progress;
		observable.notifyAllObservers(this);
		return true;
	}

	@Override
	public final void doOnResult(Object data) {
		AppComponents.getInstance().getHandler().post(new ResultNotifier(this, data));
	}

	public void doOnResultAtUIThread(Object data) {
	}

	public synchronized boolean getContinue() {
		return continueFlag;
	}

	public synchronized float getProgress() {
		return progress_;
	}

	@Override
	public final void onCanceled() {
		AppComponents.getInstance().getHandler().post(new ProgressCanceledRunnable(this));
	}

	/**
	 * Ends the update and then notifies, so an owner checking isUpdating inside onNotify can start
	 * again.
	 */
	public void onCanceledAtUIThread() {
		observable.endUpdate();
		observable.notifyAllObservers(this);
	}

	@Override
	public final void onExecuting() {
		AppComponents.getInstance().getHandler().post(new ProgressExecutingRunnable(this));
	}

	public void onExecutingAtUIThread() {
	}

	@Override
	public final void onFinished() {
		AppComponents.getInstance().getHandler().post(new ProgressFinishedRunnable(this));
	}

	/**
	 * Same teardown as cancel, so observers get one last notification with this listener after the
	 * work ends.
	 */
	public void onFinishedAtUIThread() {
		observable.endUpdate();
		observable.notifyAllObservers(this);
	}

	@Override
	public final void onInterrupted() {
		AppComponents.getInstance().getHandler().post(new ProgressInterruptedRunnable(this));
	}

	public void onInterruptedAtUIThread() {
	}

	@Override
	public final void onPending() {
		AppComponents.getInstance().getHandler().post(new ProgressPendingRunnable(this));
	}

	public void onPendingAtUIThread() {
	}

	/**
	 * Passing false makes later doOnProgress calls return false. It does not cancel or stop
	 * anything itself.
	 */
	public synchronized void setContinue(boolean bContinue) {
		continueFlag = bContinue;
	}
	
	@Override
	public void setResult(LocaleResult localeResult) {
		// The posted runnable writes result_, so the value appears only after the handler runs it.
		AppComponents.getInstance().getHandler().post(new SetProgressResultRunnable(this,localeResult));
	}

	final UpdatableObservable observable;
	private boolean continueFlag;
	private float progress_;
}
