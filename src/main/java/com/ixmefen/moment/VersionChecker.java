/*
 * Runs a version-info worker thread while this object is marked as updating. The worker's FeedBack
 * posts a VersionUpdateRunnable to the app handler, so the update is ended and the result is
 * stored on the main thread.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.JYGetVersionInfoWorker;
import com.ixmefen.utility.JYGetVersionInfoWorkerFeedBack;
import com.ixmefen.utility.JYVersionInfo;

/**
 * 版本更新检查
 */
public class VersionChecker extends UpdatableObservable implements
		JYGetVersionInfoWorkerFeedBack {
	
	@Override
	public void FeedBack(JYVersionInfo info) {
		// 使用handler回到主线程进行对象同步
		AppComponents.getInstance().getHandler().post(
				new VersionUpdateRunnable(this, info));
	}

	public boolean checkVersion() {
		if (!isUpdating()) {
			JYGetVersionInfoWorker worker = new JYGetVersionInfoWorker(this);

			// 开始更新
			beginUpdate();
			
			// 开启线程
			worker.start();
		}
		// Returns true even when a check is already running and no new worker is started.
		return true;
	}
}
