/*
 * Runnable whose only action is to request a fresh layout pass of the given SeenMoodByGridView.
 */
package com.ixmefen.widget;

class MoodLayoutRunnable
  implements Runnable
{
	final SeenMoodByGridView moodView;
	
	MoodLayoutRunnable(SeenMoodByGridView moodView)
	{
		this.moodView = moodView;
	}

	public void run()
	{
	  this.moodView.requestLayout();
	}
}
