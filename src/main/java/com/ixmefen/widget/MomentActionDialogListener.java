/*
 * Handles a choice from a moment's action dialog. Index 0 pushes the moment; on success, it
 * removes the moment from the active user's session, redraws the list and scrolls the cell to the
 * top. Index 1 deletes the moment and redraws the list.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixmefen.R;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.UserSession;

class MomentActionDialogListener implements DialogInterface.OnClickListener
{
	MomentActionDialogListener(BaseMomentCell cell, Moment moment)
	{
		this.cell = cell;
		this.moment = moment;
	}
	
	final BaseMomentCell cell;
	final Moment moment;

	public void onClick(DialogInterface dialog, int which)
	{
		ListView list = (ListView)((ViewGroup)cell.getRootView()).findViewById(R.id.moments_list);
		switch (which)
		{
	        case 0:
	        	// The cell is attached as observer before push(), so it can be notified even when
	        	// push returns false.
	        	moment.addObserver(cell);
	        	if (moment.push())
	        	{
	        		AppComponents appComponents = AppComponents.getInstance();
            		UserSession session = appComponents.getUserCache().getActiveUser();
            		// With no active user, the list is left untouched even though push already
            		// succeeded.
            		if (session != null)
            		{
            			session.removeObject(moment);
            			list.invalidateViews();
                		cell.scrollToTop();
            		}
	        	}
	            break;
	        case 1:
	        	// Unlike DeleteItemDialogListener, this path neither checks the state nor adds an
	        	// observer.
	        	moment.delete();
        		list.invalidateViews();
	            break;
		}
	}
}
