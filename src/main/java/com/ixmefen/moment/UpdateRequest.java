/*
 * Base task that moves each callback it overrides onto the app handler: the callback posts a small
 * Runnable that calls a matching AtUIThread hook. Finishing and canceling end the owning
 * observable's update and notify its observers with this request; progress also notifies them.
 * Subclasses override applyResponse and the other empty hooks.
 */
package com.ixmefen.moment;

import com.ixmefen.api.AbstractQuery;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.protocol.ResultCode;

public abstract class UpdateRequest extends AbstractQuery
{
	public UpdateRequest(final UpdatableObservable observable_, final ApiRequest request_)
	{
		super(request_);
		observable = observable_;
	}
	
	@Override
	public void setResult(final ResultCode result)
	{
		AppComponents.getInstance().getHandler().post(new ResultSetter(this, result));
	}
	
	public void applyResponse(final ApiResponse response)
	{
	}
	
	@Override
	public boolean doOnFailed()
	{
		AppComponents.getInstance().getHandler().post(new FailedDispatcher(this));
		// Returns false at once; subclass failure handling runs later in doOnFailedAtUIThread.
		return false;
	}
	
	public void doOnFailedAtUIThread()
	{
	}
	
	@Override
	public final boolean doOnProgress(final float progress)
	{
		AppComponents.getInstance().getHandler().post(new ProgressDispatcher(this, progress));
		// Returns the flag set by an earlier progress dispatch, since this one has only been
		// posted; a false from doOnProgressAtUIThread takes effect on a later call.
		return getContinue();
	}
	
	public boolean doOnProgressAtUIThread(final float progress)
	{
		this.progress = progress;
		observable.notifyAllObservers(this);
		return true;
	}
	
	@Override
	public final void doOnResponse(final ApiResponse response)
	{
		AppComponents.getInstance().getHandler().post(new ResponseDispatcher(this, response));
	}
	
	@Override
	public final void onExecuting()
	{
		AppComponents.getInstance().getHandler().post(new ExecutingNotifier(this));
	}
	
	public void onExecutingAtUIThread()
	{
	}
	
	@Override
	public final void onFinished()
	{
		AppComponents.getInstance().getHandler().post(new UpdateRequestFinishedNotifier(this));
	}
	
	public void onFinishedAtUIThread()
	{
		// The update ends before observers are notified, so they already see it ended.
		observable.endUpdate();
		observable.notifyAllObservers(this);
	}
	
	@Override
	public final void onPending()
	{
		AppComponents.getInstance().getHandler().post(new PendingNotifier(this));
	}
	
	public void onPendingAtUIThread()
	{
	}
	
	@Override
	public final void onInterrupted()
	{
		AppComponents.getInstance().getHandler().post(new InterruptedNotifier(this));
	}
	
	public void onInterruptedAtUIThread()
	{
	}
	
	@Override
	public final void onCanceled()
	{
		AppComponents.getInstance().getHandler().post(new UpdateRequestCanceledNotifier(this));
	}
	
	public void onCanceledAtUIThread()
	{
		observable.endUpdate();
		observable.notifyAllObservers(this);
	}
	
	/**
	 * Synchronized because progress and the continue flag are written on the handler and may be
	 * read from other threads.
	 */
	public synchronized float getProgress()
	{
		return progress;
	}
	
	public synchronized boolean getContinue()
	{
		return continueFlag;
	}
	
	public synchronized void setContinue(final boolean flag)
	{
		continueFlag = flag;
	}
	
	final UpdatableObservable observable;
	private float progress = 0.0f;
	private boolean continueFlag = true; 
}
