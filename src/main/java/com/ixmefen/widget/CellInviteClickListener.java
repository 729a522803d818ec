/*
 * Handles a tap on a contact cell's invite control by reading the contact bound to the cell's
 * avatar and either asking the user to pick an address or inviting its only one, then swapping the
 * invite button for the status view when the invite returns true.
 */
package com.ixmefen.widget;

import android.view.View;

import com.ixmefen.utility.ContactsInfo;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.R;

class CellInviteClickListener implements View.OnClickListener {

	final ContactCell cell;

	CellInviteClickListener(ContactCell cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View v) {
		AvatarButtonView avatarView = (AvatarButtonView) cell.findViewById(R.id.avatar);
		View statusView = cell.findViewById(R.id.value);
		View inviteView = cell.findViewById(R.id.button);
		ContactsInfo info = avatarView.getContactInfo();
		if(info != null) {
			IxmeFenLog.i("ContactCell", "onClick info is:"+info.getName());
		}
		if(info != null) {
			// Two or more addresses in total, such as one number plus one email, open the dialog.
			// With exactly one, it is invited here, and a number wins over an email. With none,
			// param stays null.
			if (2 <= info.getNumbers().size() + info.getEmails().size()) {
				cell.showContactDialog(info);
			} else {
				String param = null;
				if(info.getNumbers().size() > 0) {
					param = cell.withCountryPrefix((String) info.getNumbers().get(0));
				} else if(info.getEmails().size() > 0) {
					 param = (String) info.getEmails().get(0);
				}
				
				if(cell.invite(param, avatarView.getContactInfo())) {
					statusView.setVisibility(View.VISIBLE);
					inviteView.setVisibility(View.INVISIBLE);
				}
			}
			
		}
	}
}
