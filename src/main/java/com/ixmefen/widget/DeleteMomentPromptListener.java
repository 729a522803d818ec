package com.ixmefen.widget;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.ixmefen.R;
import com.ixmefen.moment.Moment;

/**
 * Asks for confirmation before deleting the moment. Confirming hands off to
 * DeleteMomentConfirmListener, and cancelling has no listener, so it only closes the dialog.
 */
class  DeleteMomentPromptListener implements View.OnClickListener
{
	DeleteMomentPromptListener(MomentMoodPopupClickListener holder, ViewGroup moodViewGroup, Moment moment)
	{
		this.holder = holder;
		this.moodViewGroup = moodViewGroup;
		this.moment = moment;
	}
	
	final MomentMoodPopupClickListener holder;
	final ViewGroup moodViewGroup;
	final Moment moment;
	
	public void onClick(View v)
	{
		// Fires the mood view group's own click handler before the dialog is built.
		moodViewGroup.performClick();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(holder.cell.getContext());
		// The two strings are joined with no separator between them.
		dialogBuilder.setMessage(holder.cell.getResources().getString(R.string.do_you_want_to_delete) +
				holder.cell.getResources().getString(R.string.the_journal))
				.setPositiveButton(holder.cell.getResources().getString(R.string.confirm), 
						new  DeleteMomentConfirmListener(this)).setNegativeButton(holder.cell.getResources().getString(R.string.cancel), null).show();
	}
}
