/*
 * Receives progress fractions and the final file path from an APK download worker. It posts each
 * callback as a task on the shared AppComponents handler, so ApkProgressTask and ApkInstallTask
 * update the dialog and activity on that handler's thread, not the caller's.
 */
package com.ixmefen.app;

import android.app.ProgressDialog;

import com.ixmefen.utility.JYGetAPKWorkerFeedBack;

final class ApkDownloadFeedback implements JYGetAPKWorkerFeedBack
{
	final android.app.Activity activity;
	final ProgressDialog dialog;
	
	ApkDownloadFeedback(android.app.Activity activity, ProgressDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void FeedBack(float progress)
	{
		com.ixmefen.app2.AppComponents.getInstance().getHandler().post(new ApkProgressTask(this, progress));
	}

	@Override
	public void FeedBack(String filePath)
	{
		com.ixmefen.app2.AppComponents.getInstance().getHandler().post(new ApkInstallTask(this, filePath));
	}
}
