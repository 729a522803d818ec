/*
 * Handles a tap on one address in a contact cell's invite dialog, inviting the address and contact
 * fixed at construction.
 */
package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.utility.ContactsInfo;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;

class InviteDialogClickListener implements View.OnClickListener {

	final ContactCell cell;

	ContactsInfo contact;

	String inviteParam;

	public InviteDialogClickListener(ContactCell cell, String param,
			ContactsInfo info) {
		this.cell = cell;
		this.inviteParam = param;
		this.contact = info;
	}

	@Override
	public void onClick(View v) {
		IxmeFenLog.i("TAG", "invite param is:" + inviteParam);
		if (cell.invite(inviteParam, contact)) {
			// Views swap and the dialog closes only when the invite returns true and the dialog is
			// still referenced; clearing the field stops a later tap from dismissing it again.
			if (cell.contactDialog != null) {
				View statusView = cell
						.findViewById(R.id.value);
				View inviteView = cell
						.findViewById(R.id.button);
				statusView.setVisibility(View.VISIBLE);
				inviteView.setVisibility(View.INVISIBLE);
				cell.contactDialog.dismiss();
				cell.contactDialog = null;
			}
		}
	}
}
