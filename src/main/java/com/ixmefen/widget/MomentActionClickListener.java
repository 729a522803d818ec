package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.app.Activity;
import com.ixmefen.moment.Moment;

class MomentActionClickListener implements View.OnClickListener
{
	MomentActionClickListener(BaseMomentCell cell, Moment moment)
	{
		this.cell = cell;
		this.moment = moment;
	}
	
	final BaseMomentCell cell;
	final Moment moment;

	public void onClick(View v)
	{
		// The cast requires the cell's context to be com.ixmefen.app.Activity; any other context
		// throws ClassCastException.
		cell.showActionDialog((Activity)(cell.getContext()), moment);
	}
}
