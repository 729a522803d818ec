/*
 * Holds a two-state update flag and a list of ActivityHost observers, kept through weak references
 * and notified through onNotify. Owners call beginUpdate before submitting work and endUpdate when
 * it ends or fails to queue, and isUpdating lets them skip duplicate submissions. Adding or
 * removing an observer also registers or unregisters it with the activity it is attached to.
 * JYApplication.mapsAvailable picks the map activity kind when there is no plain activity.
 * Observers are held only weakly, and cleared references are pruned when notify or remove comes
 * across them.
 */
package com.ixmefen.moment;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.JYApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;

/**
 * 对于更新的消息对象
 */
public class UpdatableObservable {

	/**
	 * 设置更新状态为更新中
	 */
	public void beginUpdate() {
		state_ = UpdateState.UPDATING;
	}

	/**
	 * 增加一个侦听器
	 * 
	 * @param observer
	 *            侦听器对象
	 * @return 是否成功
	 */
	public boolean addObserver(final ActivityHost observer) {
		Assert.assertNotNull(observer);
		boolean result = false;
		{// 先搜索,是否已经存在
			// The duplicate check is by identity. A repeat add registers nothing and returns true.
			for (final WeakReference ref : (ArrayList<WeakReference>) observers_) {
				final Object obj = ref.get();
				if (obj == observer) {
					result = true;
					break;
				}
			}
		}
		if (!result) {
			// ArrayList.add always returns true, so registration follows every new add.
			result = observers_.add(new WeakReference(observer));
			// 注册到Activity
			if (result&&(observer!=null)) {
				// A plain Activity takes precedence, and the map kind is consulted only when
				// attachActivity returns null. At most one activity receives the observer, for
				// example a MapActivity when mapsAvailable is true and an AMapActivity when it is
				// false.
				final Activity act=observer.attachActivity();
				if(act!=null){
					act.addObserver2(this, observer);
				}else if(JYApplication.mapsAvailable){
					final MapActivity mapAct=observer.attachMapActivity();
					if (mapAct!=null) {
						mapAct.addObserver(this, observer);
					}
				}else if(!JYApplication.mapsAvailable){
					final AMapActivity amapAct=observer.attachAMapActivity();
					if (amapAct!=null) {
						amapAct.addObserverEntry(this, observer);
					}
				}

			}
		}
		return result;
	}

	/**
	 * 结束更新
	 */
	public void endUpdate() {
		state_ = UpdateState.NORMAL;
	}

	/**
	 * 是否正在更新
	 * 
	 * @return 是否
	 */
	public boolean isUpdating() {
		return UpdateState.UPDATING == state_;
	}

	/**
	 * 通知所有侦听器更新状态
	 * 
	 * @param data
	 *            当前状态
	 */
	public void notifyAllObservers(final Object data) {
		
		IxmeFenLog.i("test", this.getClass().getName()+": notifyAllObservers");
		// The loop runs over a copy, since an observer may add or remove observers from its onNotify;
		// removals are applied after the loop: cleared references and observers whose onNotify
		// returns false are dropped.
		ArrayList<WeakReference> shouldRemove = new ArrayList<WeakReference>();
		for (final WeakReference ref : new ArrayList<WeakReference>((ArrayList<WeakReference>) observers_)) {
			final ActivityHost observer = (ActivityHost) ref.get();
			if (observer == null) {
				shouldRemove.add(ref);
			} else {
				// An observer that returns false from onNotify is unsubscribed after this pass.
				if (!observer.onNotify(this, data)) {
					shouldRemove.add(ref);
				}
			}
		}
		for (final WeakReference ref : shouldRemove) {
			observers_.remove(ref);
		}
		
	}

	/**
	 * 移除一个侦听器对象
	 * 
	 * @param observer
	 *            要移除的侦听器对象
	 * @return 是否成功
	 */
	public boolean removeObserver(final ActivityHost observer) {
		// Unregisters from the attached activity even when the observer is not in the list, before
		// scanning the list.
		Assert.assertNotNull(observer);
		if (observer!=null) {
			final Activity act=observer.attachActivity();
			if(act!=null){
				act.removeObserver2(this, observer);
			}else if(JYApplication.mapsAvailable){
				final MapActivity mapAct=observer.attachMapActivity();
				if (mapAct!=null) {
					mapAct.removeObserver(this, observer);
				}
			}else if(!JYApplication.mapsAvailable){
				final AMapActivity amapAct=observer.attachAMapActivity();
				if (amapAct!=null) {
					amapAct.removeObserverEntry(this, observer);
				}
			}

		}
		// Removes cleared references met before the match. The scan stops at the first identical
		// observer, so later cleared references stay until the next notify.
		final Iterator<WeakReference> iter = observers_.iterator();
		while (iter.hasNext()) {
			final WeakReference ref = iter.next();
			final ActivityHost item = (ActivityHost) ref.get();
			if (item == null) {
				iter.remove();
			} else {
				if (observer == item) {
					iter.remove();
					return true;
				}
			}
		}
		// False when the observer was not in the list.
		return false;
	}

	protected ArrayList observers_;
	/**
	 * NORMAL or UPDATING, and it starts as NORMAL.
	 */
	private UpdateState state_;

	public UpdatableObservable() {
		observers_ = new ArrayList();
		state_ = UpdateState.NORMAL;
	}
}
