/*
 * Friend-list cell for an address-book contact. bindContact draws a linked registered user as a
 * normal friend cell, and otherwise shows the contact's avatar and name with either an invited
 * label or an invite button. showContactDialog opens a dialog with one button per phone number and
 * email, each given an InviteDialogClickListener with the prefixed number or the email. invite
 * builds an UpdateProfileRequest for the active session, submits it to the global queue, and marks
 * the contact invited if the submission is accepted.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.h.request.UpdateProfileRequest;
import com.ixmefen.utility.ContactsInfo;
import com.ixmefen.utility.IxmeFenLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactCell extends FriendCell {
	private final int buttonsPerRow = 2;
	private final char countryPrefix = '+';
	/**
	 * Placed between the country code and the local number by withCountryPrefix.
	 */
	private final String separator = "|";
	/**
	 * The construction context, used to create the dialog buttons and the dialog.
	 */
	private Context mContext;
	private View.OnClickListener defaultClickListener 
		= new CellStatusClickListener(this);
	private View.OnClickListener inviteClickListener
		= new CellInviteClickListener(this);
	PopupWindow popupWindow;
	Dialog contactDialog = null;
	/**
	 * Stored by setClickAction instead of being handed to the parent cell.
	 */
	Runnable refreshCallback;
	
	public ContactCell(Context context) {
		super(context);
		mContext = context;
	}
	
	public ContactCell(Context context, AttributeSet attr){
		super(context, attr);
		mContext = context;
	}
	
	public ContactCell(Context context, AttributeSet attr, int a){
		super(context, attr, a);
		mContext = context;
	}
	
	private void addContactButtons(Dialog dlg, ContactsInfo contact){
		LinearLayout buttonArea = (LinearLayout) dlg.findViewById(R.id.contact_dialog_selector_area);
		ArrayList<String> numbers = contact.getNumbers();
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Numbers get the country-code form, while emails below are passed on as written.
		for(String number : numbers){
			Button button = new Button(mContext);
			button.setText(number);
			button.setOnClickListener(new InviteDialogClickListener(
					this, withCountryPrefix(number), contact));
			buttonArea.addView(button, layout);
		}
		
		ArrayList<String> emails = contact.getEmails();
		for(String name : emails){
			Button button = new Button(mContext);
			button.setText(name);
			button.setOnClickListener(new InviteDialogClickListener(
					this, name, contact));
			buttonArea.addView(button, layout);
		}
	}
	
	boolean invite(String id, ContactsInfo contact){
		if(contact==null){
			return false;
		}
		// Without a logged-in session nothing is submitted and false is returned.
		UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
		if(session==null){
			return false;
		}
		UpdateProfileRequest req = null;
		try {
			// The contact name is encoded with the platform default charset and decoded as UTF-8
			// before it goes into the request.
			req = new UpdateProfileRequest(session, 
					session.getUser().getName(),
					new String(contact.getName().getBytes(), "UTF-8"), 
					id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		InviteApiCallback callback = new InviteApiCallback(this, req);
		
		// The invited flag is set only when submitTask accepts the task. A refused submission
		// leaves the contact unchanged and returns false.
		if(AppComponents.getInstance().getRequestManager().submitTask(
				TaskType.PARALLEL_TASK, "queue_global", callback)){
			contact.setInvited(true);
			return true;
		}else{
			return false;
		}
	}
	
	final String withCountryPrefix(String number){
		String normalized = normalizeNumber(number);
		String prefixed;
		// The normalized number must be non-empty, since charAt(0) reads its first character. A
		// number starting with '+' gets the separator after as many characters as the country_code
		// string has, so with a three-character code "+CC1234" becomes "+CC|1234". Any other
		// number is put after the code and separator.
		if(countryPrefix==normalized.charAt(0)){
			StringBuffer buff = new StringBuffer(normalized);
			buff.insert(AppComponents.getInstance().getContext().getString(R.string.country_code).length(), separator);
			prefixed = buff.toString();
		}else{
			prefixed = AppComponents.getInstance().getContext().getString(R.string.country_code) + separator + normalized;
		}
		return prefixed;
	}
	
	private String normalizeNumber(String number){
		//use regex to cut off separators
		Pattern pattern = Pattern.compile("-|\\s*|\t|\r|\n|");
		Matcher matcher = pattern.matcher(number);
		number = matcher.replaceAll("");
		
		// then use if statement to cut off other separators
		number = number.replaceAll("-","");
		if(number.contains("(")){
			number = number.replaceAll("\\(", "");
		}
		if(number.contains(")")){
			number = number.replaceAll("\\)", "");
		}
	
	    IxmeFenLog.i("Pattern","number is :"+number);
		return number;
	}
	
	final void showContactDialog(ContactsInfo contact){
		// Only one contact dialog is kept: an open one is dismissed before the new one replaces
		// it.
		if(null!=contactDialog){
			contactDialog.dismiss();
			contactDialog= null;
		} 
	    contactDialog= new Dialog(mContext);
		contactDialog.setTitle(R.string.contacts_dialog_title);
		contactDialog.setContentView(R.layout.contacts_dialog);
		contactDialog.setCanceledOnTouchOutside(true);
		addContactButtons(contactDialog, contact);
		contactDialog.show();
		
	}
	
	@Override
	public void setClickAction(Runnable callback){
		refreshCallback = callback;
	}
	
	public void bindContact(ContactsInfo info){
		if(info==null){
			return;
		}
		User user = info.getUser();
		// A contact linked to a registered user is drawn as a friend cell and gets no invite
		// controls.
		if(user!=null){
			super.setUser(user);
		}else{
			AvatarButtonView avatarButton = 
				(AvatarButtonView)findViewById(R.id.avatar);
			avatarButton.setContactInfo(info);
	
			TextView nameView = 
				(TextView)findViewById(R.id.user_name);
			nameView.setText(info.getName());
			View invitedView = findViewById(R.id.value);
			View inviteView = findViewById(R.id.button);
			// INVISIBLE rather than GONE keeps the space of both views, so the row layout does not
			// shift between states.
			if(info.getInvited()){
				invitedView.setVisibility(View.VISIBLE);
				inviteView.setVisibility(View.INVISIBLE);
			}else{
				invitedView.setVisibility(View.INVISIBLE);
				inviteView.setVisibility(View.VISIBLE);
				// If the button view is not a Button, no invite listener is attached and the trace
				// is logged.
				try{
					Button button = (Button) inviteView;
					button.setText(R.string.invite);
					button.setOnClickListener(getInviteClickListener());
				}catch(ClassCastException e){
					e.printStackTrace();
				}
			}
			//adjust layout
			requestLayout();
		}
	}

	@Override
	public OnClickListener getClickListener() {
		return defaultClickListener;
	}
	
	public OnClickListener getInviteClickListener() {
		return inviteClickListener;
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		
		//adjust separator position
		View separator = findViewById(R.id.friend_cell_sepatator);
		try{
			ViewGroup.MarginLayoutParams layout = 
				(ViewGroup.MarginLayoutParams) separator.getLayoutParams();
			if(layout!=null){
				layout.rightMargin = getResources().getDimensionPixelSize(
						R.dimen.search_button_cell_width);
				separator.setLayoutParams(layout);
			}
		}catch(ClassCastException e){
			
		}
	}

	@Override
	public void setUser(User user) {
		super.setUser(user);
	}
}
