/*
 * Runs when deletion is confirmed: shows a progress dialog that cannot be cancelled, keeps it on
 * the cell, makes the cell observe the moment, then deletes it.
 */
package com.ixmefen.widget;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.ixmefen.R;

class DeleteMomentConfirmListener  implements DialogInterface.OnClickListener
{
	DeleteMomentConfirmListener(DeleteMomentPromptListener parent)
	{
		this.parent = parent;
	}
	
	final DeleteMomentPromptListener parent;
	
	public void onClick(DialogInterface dialog, int which)
	{
		parent.holder.cell.progressDialog = ProgressDialog.show( parent.holder.cell.getContext(), null,  parent.holder.cell.getResources().getString(R.string.data_is_loading),true, false);
		// The observer is registered before delete() so that any notification delete sends reaches
		// the cell.
		parent.moment.addObserver(parent.holder.cell);
		parent.moment.delete();
	}
}
