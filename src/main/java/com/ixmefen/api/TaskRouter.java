/*
 * Routes tasks to dispatchers kept per name in three maps, one per TaskType, each created on first
 * use over the app's TaskManager. dispatchTask chooses the submit method by task kind and, while
 * an account is set, holds non-JOIN SET access tasks in pendingTasks until the account's join
 * moment is settled: it pushes a Moment, or loads the User first. onNotify resubmits the held
 * tasks when that push or load reports back, then clears account, joinMoment and momentCount, so
 * later SET tasks pass straight through until setAccount is called again.
 */
package com.ixmefen.api;

import android.util.Pair;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.JoinUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.PayloadRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import junit.framework.Assert;

public class TaskRouter implements ActivityHost 
{
	/**
	 * Keyed by the name given to submitTask; the same name in two maps means two separate
	 * dispatchers.
	 */
	private TreeMap singleTasks= new TreeMap();
	private TreeMap serialTasks= new TreeMap();
	private TreeMap parallelTasks= new TreeMap();

	private UserSession account;
	private Moment joinMoment;
	/**
	 * Zero means the check is pending or the user has no moments, negative means the count was
	 * unknown and a user load was started; a positive count is reset to zero at once.
	 */
	private long momentCount;
	/**
	 * Pairs of dispatcher and held access task, guarded by this object's lock; each task is later
	 * resubmitted to the dispatcher it was meant for.
	 */
	private ArrayList pendingTasks= new ArrayList();

	private boolean dispatchTask(TaskDispatcher taskDispatcher,Object task) {
		boolean done= false;

		// Kinds are tested in this order, so a task that is both auth and access goes to the auth
		// queue.
		if (task instanceof AuthTask) {
			AuthTask authTask = (AuthTask) task;
			done = taskDispatcher.submitAuthTask(authTask);
		} 
		else if (task instanceof AccessTask) {
			AccessTask accessTask= (AccessTask) task;
			// The hold logic runs while momentCount is zero or negative, i.e. until the join check
			// has ended and account has been cleared.
			if (null != account && 0 >= momentCount) {
				if (AccessType.SET == accessTask.getAccessType()) {
					try {
						// A request that is not a PayloadRequest throws ClassCastException, which
						// is printed, and the task then goes on to the hold logic.
						PayloadRequest payloadRequest= (PayloadRequest) accessTask.getRequest();
						if (MomentType.JOIN == payloadRequest.getPayload().momentType) {
							return taskDispatcher.submitAccessTask(accessTask);
						}
					} catch (ClassCastException cex) {
						cex.printStackTrace();
					}

					// hold SET requests back until the user's join moment has been pushed
					if (null == joinMoment) {
						// Example: a user count of 0 pushes a new JoinUpdate; -1 observes the
						// user, starts load() and leaves joinMoment null for onNotify to settle; 3
						// ends the check by clearing account and sends this task at once.
						Moment moment= account.getCurrentMoment();
						if (null == moment) {
							User user= account.getUser();
							momentCount= user.getMomentCount();
							if (0 == momentCount) {
								moment= new JoinUpdate();
							} else if (0 > momentCount) {
								user.addObserver(this);
								user.load();
							} else {
								momentCount= 0;
								account= null;
								return taskDispatcher.submitAccessTask(accessTask);
							}
						}
						joinMoment= moment;
					}

					// Also reached when an earlier call set joinMoment, so push and addObject run
					// once per held task.
					if (null != joinMoment) {
						joinMoment.addObserver(this);
						joinMoment.push();

						account.addObject(joinMoment);
					}

					// done is true although the task is not queued yet; onNotify queues it or
					// cancelPendingTasks cancels it.
					synchronized (this) {
						pendingTasks.add(new Pair(taskDispatcher, accessTask));
						done= true;
					}
				} else {
					done= taskDispatcher.submitAccessTask(accessTask);
				}
			} else {
				done= taskDispatcher.submitAccessTask(accessTask);
			}
		} 
		else if (task instanceof NetworkTask) {
			NetworkTask networkTask = (NetworkTask) task;
			done = taskDispatcher.submitNetworkTask(networkTask);
		} 
		else if (task instanceof AbstractDataTask) {
			DataTask dataTask = (DataTask) task;
			done = taskDispatcher.submitDataTask(dataTask);
		} 
		else if (task instanceof AbstractLocaleTask) {
			LocaleTask localeTask = (LocaleTask) task;
			done = taskDispatcher.submitLocaleTask(localeTask);
		} else {
			// Any other object throws AssertionFailedError here.
			Assert.assertTrue(false);
		}

		return done;
	}

	/**
	 * Starts a fresh join check but keeps pendingTasks, so tasks held under an earlier account
	 * stay held.
	 */
	public void setAccount(UserSession account) {
		momentCount= 0;
		joinMoment= null;

		this.account= account;
	}

	/**
	 * A dispatcher lives per type and name until release(); reusing the name is what lets a
	 * SingleTaskDispatcher replace the earlier task of that name.
	 */
	public boolean submitTask(TaskType type, String name, Object task) 
	{
		boolean done= false;

		switch (type) {
		case SINGLE_TASK: {
			SingleTaskDispatcher dispatcher = (SingleTaskDispatcher) singleTasks.get(name);
			if (null == dispatcher) {
				TaskManager manager = AppComponents.getInstance().getTaskManager();
				dispatcher = new SingleTaskDispatcher(manager);
				singleTasks.put(name, dispatcher);
			}
			done = dispatchTask(dispatcher, task);
			break;
		}
		case SERIAL_TASK: {
			// Names of SERIAL_TASK get a ProxyRequestFilter, used here only through the
			// TaskDispatcher methods.
			ProxyRequestFilter dispatcher = (ProxyRequestFilter) serialTasks.get(name);
			if (null == dispatcher) {
				TaskManager manager = AppComponents.getInstance().getTaskManager();
				dispatcher = new ProxyRequestFilter(manager);
				serialTasks.put(name, dispatcher);
			}
			done = dispatchTask(dispatcher, task);
			break;
		}
		case PARALLEL_TASK: {
			ParallelTaskDispatcher dispatcher = (ParallelTaskDispatcher) parallelTasks.get(name);
			if (null == dispatcher) {
				TaskManager manager = AppComponents.getInstance().getTaskManager();
				dispatcher = new ParallelTaskDispatcher(manager);
				parallelTasks.put(name, dispatcher);
			}
			done = dispatchTask(dispatcher, task);
			break;
		}
		default:
			Assert.assertTrue(false);
			break;
		}

		return done;
	}

	/**
	 * This host has no activity; each attach method returns null.
	 */
	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public Activity attachActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

	/**
	 * Clears what every dispatcher holds, then cancels the tasks held here for the join check.
	 */
	public void clearQueues() {
		TreeMap[] maps= { singleTasks, serialTasks, parallelTasks };
		for (TreeMap map : maps) {
			Iterator it= map.values().iterator();
			while (it.hasNext()) {
				// ParallelTaskDispatcher ignores these calls, and SingleTaskDispatcher only
				// cancels its current task if it is of the kind cleared.
				TaskDispatcher dispatcher= (TaskDispatcher) it.next();
				dispatcher.clearAuthTasks();
				dispatcher.clearAccessTasks();
				dispatcher.clearNetworkTasks();
				dispatcher.clearDataTasks();
				dispatcher.clearLocaleTasks();
			}
		}
		cancelPendingTasks();
	}

	/**
	 * Clears everything, then drops the dispatchers and the account.
	 */
	public void release() {
		clearQueues();
		singleTasks.clear();
		serialTasks.clear();
		parallelTasks.clear();
		// Also resets momentCount and joinMoment, so later SET tasks are sent without a join
		// check.
		setAccount(null);
	}

	/**
	 * Held tasks were never queued, so cancelling them needs no queue change; the same lock as
	 * onNotify's resubmission means each held task is either resubmitted or cancelled, not both.
	 */
	public void cancelPendingTasks() {
		synchronized (this) {
			Iterator arrListIt = pendingTasks.iterator();
			while (arrListIt.hasNext()) {
				Pair pairs = (Pair) arrListIt.next();
				AccessTask accessTask = (AccessTask) pairs.second;
				accessTask.cancel();
			}

			pendingTasks.clear();
		}
	}

	/**
	 * The notification object must be a ProtocolCallback, or the cast throws. Returns false on
	 * every path.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observalbe,Object object)
	{
		ProtocolCallback pcallback= null;
		
		boolean done= false;

		if (observalbe instanceof Moment) {
			pcallback= (ProtocolCallback) object;
			// The result of each resubmission is ignored; a rejected task leaves pendingTasks all
			// the same.
			if (ResultState.SUCCESS == pcallback.getResultState()) {
				synchronized (this) {
					Iterator arrListIt = pendingTasks.iterator();
					while (arrListIt.hasNext()) {
						Pair pairs = (Pair) arrListIt.next();
						TaskDispatcher taskDispatcher = (TaskDispatcher) pairs.first;
						taskDispatcher.submitAccessTask((AccessTask) pairs.second);
					}
					pendingTasks.clear();
				}
				momentCount = 0;
				joinMoment = null;
				account = null;
				done = false;
			} else if (ResultState.PROTOCOL_ERROR == pcallback.getResultState()
					&& (28 == pcallback.getVersion())) {
				done = false;
				synchronized (this) {
					Iterator arrListIt = pendingTasks.iterator();
					while (arrListIt.hasNext()) {
						Pair pairs = (Pair) arrListIt.next();
						TaskDispatcher taskDispatcher = (TaskDispatcher) pairs.first;
						taskDispatcher.submitAccessTask((AccessTask) pairs.second);

					}
					pendingTasks.clear();
				}
				momentCount = 0;
				joinMoment = null;
				account = null;
			}
		}
		else if (observalbe instanceof User) 
		{
			pcallback= (ProtocolCallback) object;
			if (ResultState.SUCCESS == pcallback.getResultState()) {
				User user= (User) observalbe;
				// Ignores users other than the current account's, such as one observed under an
				// earlier account.
				if (null == account || account.getUser() != user) {
					return done;
				}

				// Example: a count of 0 pushes the current moment or a new JoinUpdate and keeps
				// the tasks held; 5 resubmits them and ends the check, and so does a count that is
				// still negative.
				momentCount= user.getMomentCount();
				if (0 == momentCount) {
					Moment moment= account.getCurrentMoment();
					if (null == moment) {
						moment= new JoinUpdate();
					}
					if (null != moment) {
						joinMoment= moment;

						joinMoment.addObserver(this);
						joinMoment.push();

						account.addObject(joinMoment);
					}
					done = false;
				} else {
					synchronized (this) {
						Iterator arrListIt = pendingTasks.iterator();
						while (arrListIt.hasNext()) {
							Pair pairs = (Pair) arrListIt.next();
							TaskDispatcher taskDispatcher = (TaskDispatcher) pairs.first;
							taskDispatcher.submitAccessTask((AccessTask) pairs.second);
						}
						pendingTasks.clear();
					}
					momentCount= 0;
					joinMoment= null;
					account= null;
				}
			}else{
				done = false;
			}
		}

		return done;
	}
}
