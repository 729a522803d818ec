/*
 * Opens a one-entry options dialog for a moment, but only once moment.isReady() is true. Its
 * single delete entry is index 0, which DeleteItemDialogListener acts on through this listener's
 * cell and moment.
 */
package com.ixmefen.widget;

import android.app.AlertDialog;
import android.view.View;

import com.ixmefen.R;
import com.ixmefen.moment.Moment;

class MomentOptionsClickListener implements View.OnClickListener
{
	MomentOptionsClickListener(BaseMomentCell cell, Moment moment)
	{
		this.cell = cell;
		this.moment = moment;
	}
	
	final BaseMomentCell cell;
	final Moment moment;
	
	public void onClick(View v)
	{
		// When the moment is not ready, the click does nothing.
		if (moment.isReady())
		{
			CharSequence[] items = {cell.getResources().getString(R.string.del_record)};
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(cell.getContext());
			dialogBuilder.setItems(items, new DeleteItemDialogListener(this)).show();
		}
	}
}
