/*
 * Shows the signed-in user's contact list in a list view with an alphabet index, once the user's
 * phone number or email is known. After the sign-in check, initViews shows a progress dialog. It
 * then either passes a locally held phone or email to the shared contact info data, or asks the
 * server for both fields, whose AccessTask answer onNotify accepts while accessTaskPending is set.
 * loadContacts shows any cached contacts and requests fresh ones. Later LocaleTaskApi or
 * ProtocolCallback notices rebuild the list or show a failure toast, and both of those paths
 * dismiss the progress dialog.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmefen.api.AccessTask;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.AddressEntry;
import com.ixmefen.moment.ContactInfoData;
import com.ixmefen.moment.Tag;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.LocaleResult;
import com.ixmefen.protocol.LocaleTaskApi;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.h.request.StringRequest;
import com.ixmefen.h.request.UserInfoField;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.AlphabetIndexerView;
import com.ixmefen.widget.ContactAdapter;

public class ContactActivity extends com.ixmefen.app.Activity implements ActivityHost {
	public static final String TAG = "Contacts";
	private ContactAdapter contactAdapter = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Set when initViews starts waiting for the user's phone and email; onNotify handles an
	 * AccessTask only while this is true, and clears it once a successful fetch has been applied.
	 */
	private boolean accessTaskPending = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before any view lookups, such as those done in initViews.
		setContentView(R.layout.page_contacts);
		super.ensureSignedIn(new com.xd.jiaoyin.ContactInitViewsRunnable(this));
	}
	@Override
	public boolean onNotify(UpdatableObservable co, Object data) {
		super.onNotify(co, data);
		IxmeFenLog.i("onNotify ----->>>>");
		// An AccessTask is acted on only while accessTaskPending is set; on success the session's
		// mobile account and address are read again, and either may still be null.
		if(data instanceof AccessTask){
			if(accessTaskPending){
				IxmeFenLog.i("onNotify ----->>>> AccessTask come");
				AccessTask task = (AccessTask) data;
				ResultState result = task.getResultState();
				task.getResultState();
				if(result == ResultState.SUCCESS){
					UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
					if(session.getAddressInfo() != null)
						mEmail = session.getAddressInfo().getAddress();
					if(session.getMobileAccount() != null)
						mNumber = session.getMobileAccount().getDisplayName();
					IxmeFenLog.i("onNotify ----->>>> AccessTask true");
					IxmeFenLog.i("onNotify ----->>>> AccessTask mEmail" + mEmail );
					IxmeFenLog.i("onNotify ----->>>> AccessTask mNumber" + mNumber );
					// Observing the user stops here, so later user updates no longer reach this
					// branch; the fetched values go to the contact info data before loadContacts
					// requests the list.
					session.getUser().removeObserver(this);
					mContacts.setPhoneNumber(mNumber);
					mContacts.setEmail(mEmail);
					loadContacts();
					accessTaskPending = false;
				}
				// Any AccessTask seen while pending returns here, successful or not, so it is
				// never also treated as a list result below.
				return false;
			}
			else{
				IxmeFenLog.i("onNotify ----->>>> AccessTask false");
				if(accessTaskPending){
					accessTaskPending = false;
					return false;
				}			
			}
		}

		// A LocaleTaskApi notice rebuilds the list on SUCCESS; any other result shows the failure
		// toast, which also dismisses the progress dialog.
		if(data instanceof LocaleTaskApi){
			LocaleTaskApi api = (LocaleTaskApi) data;
			if(api.getResult() == LocaleResult.SUCCESS)
				refreshContactList();
			else{
				showToast(R.string.contact_info_get_failed);
			}
		}
		else if(data instanceof ProtocolCallback){
			ProtocolCallback result = (ProtocolCallback) data;
			// A StringRequest callback refreshes the list whatever its state; other requests
			// refresh only on SUCCESS, toast on TIME_OUT or IO_ERROR, and leave the dialog showing
			// for any other state.
			if(result.getRequest() instanceof StringRequest){
				//刷新列表
				refreshContactList();
			}else{
				if(result.getResultState() == ResultState.SUCCESS){
					//刷新列表
					refreshContactList();
				}else if( result.getResultState() == ResultState.TIME_OUT){
					showToast(R.string.contact_info_get_failed);
				}
				else if( result.getResultState() == ResultState.IO_ERROR){
					showToast(R.string.contact_info_get_failed);
				}
			}
		}
		return false;
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Stops the shared contact info data from notifying this destroyed activity, and closes
        // the dialog so it is not left on a finished window.
        if (mContacts != null) {
        	mContacts.removeObserver(this);
        	mContacts = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
	}
	
	@Override
	public Activity attachActivity() {
		return this;
	}
	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
	/**
	 * Field initialisers run at construction, before onCreate, so the contact info data is looked up
	 * when the activity object is built.
	 */
	private ContactInfoData mContacts = AppComponents.getInstance().getContactInfoData();
	/**
	 * Phone number and email handed to the contact info data before contacts are requested; either
	 * stays null if the session does not hold it.
	 */
	private String mNumber = null;
	private String mEmail = null;
    /**
     * 初始化界面
     */
    final void initViews() {
    	final AlphabetIndexerView abv = (AlphabetIndexerView) findViewById(R.id.alphabet_index);
    	abv.setTextSize(getResources().getDimensionPixelSize(R.dimen.index_alphabet_text_size));
    	abv.setTextColor(getResources().getColor(R.color.alphabet_indexer_text_color));
    	// Set before the session checks so an AccessTask arriving for the fetch below is accepted
    	// by onNotify.
    	accessTaskPending = true;
        progressDialog = new ProgressDialog(ContactActivity.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.positioning_now));
        progressDialog.show();
		UserSession session = AppComponents.getInstance()
				.getUserCache().getActiveUser();
		// With no active session there is nothing to load, so the screen goes back without setting
		// up the list.
		if (session == null) {
			toPrev();
			return;
		}
		Tag place = session.getMobileAccount();
		AddressEntry address = session.getAddressInfo();

		// Only when both phone and email are missing is the server asked, with the two field flags
		// OR-ed into one mask and cast to short; loadContacts then runs from onNotify after a
		// successful answer.
		if(place == null && address == null) {
			// 本地没有电话和邮箱信息时向服务器请求
			session.getUser().addObserver(this);
			int fields = UserInfoField.LOGIN_MOBILE.getFlag()
					| UserInfoField.LOGIN_MAIL.getFlag();
			session.getUser().fetchFields((short)fields);
		}
		else {
			// A known phone number is used on its own, with mEmail still null, even if an address
			// is present too; the email is used only when there is no phone.
			if(place != null)
			{
			    mNumber =place.getDisplayName();
			    mContacts.setPhoneNumber(mNumber);
			    mContacts.setEmail(mEmail);
			    loadContacts();
			}
			else if(address != null)
			{
				mEmail = address.getAddress();
				mContacts.setPhoneNumber(mNumber);
				mContacts.setEmail(mEmail);
			    loadContacts();
			}
		}
		IxmeFenLog.i("Number is :" + mNumber);
		IxmeFenLog.i("mEmail is :" + mEmail);
    	TextView tv = (TextView) findViewById(R.id.page_header_title);
        String title = getResources().getString(R.string.contact_contact_list);
        tv.setText(title);
        findViewById(R.id.page_header_prev_button).setOnClickListener(new com.xd.jiaoyin.ContactPrevClickListener(this));
        final ListView listView = (ListView) findViewById(R.id.contacts_list);
        listView.setOnItemClickListener(new com.xd.jiaoyin.ContactItemClickListener(this));
    }
    
	/**
	 * Cached local contacts are shown at once; with none cached, this activity observes the
	 * contact info data so the result reaches onNotify. The request is sent in both cases.
	 */
	private void loadContacts() {
    	// 读取联系人列表
        if (mContacts.getLocalContacts() != null && mContacts.getLocalContacts().size() > 0) {
            // 缓存联系人列表,则直接读取
            refreshContactList();
        } else {
        	mContacts.addObserver(this);
        }
        mContacts.requestContacts(this);
	}
	
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
	
    /**
     * Each failure toast also closes the progress dialog, so the wait indicator goes away once an
     * error is reported.
     */
    private void showToast(int id) {
        dismissProgressDialog();
        Toast.makeText(this,id, Toast.LENGTH_LONG).show();
    }
    /**
     * 刷新联系人列表
     */
    private void refreshContactList() {
        final ListView listView = (ListView) findViewById(R.id.contacts_list);
        // The adapter and its alphabet index binding are made once, seeded from the grouped
        // contacts when there are any; later calls reuse them.
        if (contactAdapter == null) {
            if (mContacts.getGroupedContacts() != null && mContacts.getGroupedContacts().size() > 0) {
                contactAdapter = new ContactAdapter(mContacts.getGroupedContacts(), ContactActivity.this);
            } else {
                contactAdapter = new ContactAdapter(ContactActivity.this);
            }
            listView.setAdapter(contactAdapter);
            final AlphabetIndexerView abv = (AlphabetIndexerView) findViewById(R.id.alphabet_index);
            abv.bindListView(listView, contactAdapter);
        }
        // When both contact sources are empty only the divider is removed; otherwise the plain
        // contacts are pushed into the adapter and the list is redrawn.
        if (isContactDataEmpty()) {
            listView.setDivider(null);
        } else {
            contactAdapter.setContacts(mContacts.getContacts(), this);
            contactAdapter.notifyDataSetChanged();
        }
        IxmeFenLog.i("onNotify ----->>>> currect SUCCESS");
        dismissProgressDialog();
    }
    /**
     * 判断联系人数据是否为空
     */
    private boolean isContactDataEmpty() {
        // Counts how many of the two sources, grouped and plain, are null or empty. The data is
        // empty only when both are: an empty grouped list with two plain contacts gives a count of
        // 1, so the result is false.
        int emptySourceCount = 0;
        if (mContacts.getGroupedContacts() == null || mContacts.getGroupedContacts() != null && mContacts.getGroupedContacts().isEmpty() || mContacts.getGroupedContacts().size() == 0) {
            emptySourceCount++;
        }
        if (mContacts.getContacts() == null || mContacts.getContacts() != null && mContacts.getContacts().isEmpty() || mContacts.getContacts().size() == 0) {
            emptySourceCount++;
        }
        return emptySourceCount == 2;
    }
	

}
