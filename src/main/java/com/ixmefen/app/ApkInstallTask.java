/*
 * Runs on the shared handler after an APK download ends. A null or empty path counts as failure
 * and shows an alert. Any other path launches a VIEW intent for the file with the package-archive
 * MIME type, and Activity.versionInfo is cleared only on that branch.
 */
package com.ixmefen.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xd.jiaoyin.R;

import java.io.File;

class ApkInstallTask implements Runnable
{
	final ApkDownloadFeedback feedback;
	final String filePath;
	
	ApkInstallTask(ApkDownloadFeedback feedback, String filePath)
	{
		this.feedback = feedback;
		this.filePath = filePath;
	}

	@Override
	public void run()
	{
		if(TextUtils.isEmpty(this.filePath))
		{
			(new AlertDialog.Builder(this.feedback.activity)).setMessage(R.string.misc_download_excep).setPositiveButton(R.string.MISC_CONFIRM_BUTTON, null).show();
		}
		else
		{
			this.feedback.dialog.setProgress(100);
			Intent installIntent = new Intent();
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction("android.intent.action.VIEW");
			installIntent.setDataAndType(Uri.fromFile(new File(this.filePath)), "application/vnd.android.package-archive");
			this.feedback.activity.startActivity(installIntent);
			Activity.versionInfo = null;
		}

		// This runs after both branches, so the progress dialog closes on failure as well as on
		// success.
		this.feedback.dialog.dismiss();
	}
}
