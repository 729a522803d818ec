/*
 * Runnable that shows a download fraction on the progress dialog as a percentage out of 100.
 */
package com.ixmefen.app;

class ApkProgressTask implements Runnable
{
	final ApkDownloadFeedback feedback;
	final float progress;
	
	ApkProgressTask(ApkDownloadFeedback feedback, float progress)
	{
		this.feedback = feedback;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		this.feedback.dialog.setMax(100);
		// The int cast truncates, so a fraction of 0.375 shows as 37.
		this.feedback.dialog.setProgress((int)(this.progress * 100.0F));
	}
}
