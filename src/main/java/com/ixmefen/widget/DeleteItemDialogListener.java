/*
 * Handles the choice made in the options dialog that MomentOptionsClickListener opens. Index 0
 * deletes the moment and redraws the moments list.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixmefen.R;

class  DeleteItemDialogListener implements DialogInterface.OnClickListener
{
	DeleteItemDialogListener(MomentOptionsClickListener parent)
	{
		this.parent = parent;
	}
	
	final MomentOptionsClickListener parent;

	public void onClick(DialogInterface dialog, int which)
	{
		ListView list = (ListView)((ViewGroup)parent.cell.getRootView()).findViewById(R.id.moments_list);
		switch (which)
		{
	        case 0:
	        	// If the moment's state is null, both the delete and the redraw are skipped.
	        	if (parent.moment.getState() != null)
	        	{
	        		parent.moment.delete();
	        		list.invalidateViews();
	        	}
	            break;
		}
	}
}
