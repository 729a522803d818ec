/*
 * Email and password sign-in screen. onCreate fills both input rows from saved state or, on first
 * launch, the intent extras. It also wires the header, the sub-title option, the back button and
 * the done button to separate listener classes. onSaveInstanceState writes the current field text
 * back under the same two keys, so a recreated screen shows what was typed. Notices reaching
 * onNotify are re-posted to the app's handler as EmailSignInResultTask objects, so they are
 * handled later on that handler's thread.
 */
package com.xd.jiaoyin;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.state.TradeConfirmGate;
import com.ixmefen.state.TradeSubmitter;
import com.ixmefen.state.UserState;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;

public class EmailSignInActivity extends com.ixmefen.app.Activity implements ActivityHost {
    ProgressDialog progressDialog = null;
    TradeSubmitter emailSignInTask = null;
    TradeConfirmGate signInRequest = null; 
    String savedEmail = null;
    UserSession user = null;
    /**
     * Bundle keys shared by the launch extras and the saved state: read in onCreate, written in
     * onSaveInstanceState.
     */
    public static final String EMAIL_KEY = "email";
    public static final String PASSWORD_KEY = "password";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        user = null;
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener on the dialog also runs; nulling the
     * field makes a repeat call do nothing.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String email = null;
        // Both rows reuse the same edit view id, so each lookup goes through its own container
        // first.
        ViewGroup v = (ViewGroup) findViewById(R.id.email_container);
        EditText edit = (EditText) v.findViewById(R.id.listitem_editable_text_editview);
        email = edit.getText().toString();
        outState.putString(EMAIL_KEY, email);
        
        String password = null;
        v = (ViewGroup) findViewById(R.id.password_container);
        edit = (EditText) v.findViewById(R.id.listitem_editable_text_editview);
        password = edit.getText().toString();
        outState.putString(PASSWORD_KEY, password);
    }

    @Override
    protected void onResume() {
        super.onResume();        
        // Every resume marks the user state as SIGN_IN in the state holder.
        AppComponents.getInstance().getStateHolder().setState(UserState.SIGN_IN);
        
        // Focus goes to the email field on every resume.
        ViewGroup emailContainer = (ViewGroup) findViewById(R.id.email_container);
        EditText edit = (EditText) emailContainer.findViewById(R.id.listitem_editable_text_editview);
        edit.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_email_sign_in );

        String mEmail = null;
        String mPassword = null;
        
        // A recreated screen restores from its saved state, and a fresh one uses the intent
        // extras; with neither, both fields start empty.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            mEmail = savedInstanceState.getString(EMAIL_KEY);
            mPassword = savedInstanceState.getString(PASSWORD_KEY);
        }
        
        String title = getResources().getString(R.string.account_email_sign);
        TextView tv = (TextView) findViewById(R.id.page_header_title);
        tv.setText(title);
        
        tv = (TextView) findViewById(R.id.sub_title);
        title = getResources().getString(R.string.login_by_password)
                + getResources().getString(R.string.dialog_click);
        tv.setText(title);
        tv.setOnClickListener(new EmailSignInOptionsClickListener(this));

        ViewGroup itemContainer = (ViewGroup) findViewById(R.id.email_container);
        // Each row's label reuses the page_header_title id but is looked up inside its container,
        // so the page header set above is left alone.
        tv = (TextView) itemContainer.findViewById(R.id.page_header_title);
        title = getResources().getString(R.string.mail_address);
        tv.setText(title);               
        EditText edit = (EditText) itemContainer.findViewById(R.id.listitem_editable_text_editview);
        edit.setHint(getResources().getString(R.string.please_input_mail_format));
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The cursor is placed after the restored email so typing continues at its end.
        if (!TextUtils.isEmpty(mEmail)) {
        	edit.setText(mEmail);
        	edit.setSelection(mEmail.length());
        }
        
        itemContainer = (ViewGroup) findViewById(R.id.password_container);
        tv = (TextView) itemContainer.findViewById(R.id.page_header_title);
        title = getResources().getString(R.string.right_account_queryed);
        tv.setText(title);
        EditText passwordEdit = (EditText) itemContainer.findViewById(R.id.listitem_editable_text_editview);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(getResources().getString(R.string.please_enter_password));
        if (!TextUtils.isEmpty(mPassword)) {
        	passwordEdit.setText(mPassword);
        }
        findViewById(R.id.page_header_prev_button).setOnClickListener(
        		new EmailSignInBackListener(this));

        Button b = (Button) findViewById(R.id.email_sign_in_done);
        // The submit listener is given both edit views, not a copy of their text at this point.
        b.setOnClickListener(new EmailSignInSubmitListener(this, edit, passwordEdit));
    }

    @Override
    public boolean onNotify(UpdatableObservable co, Object data) {
        // Nothing is handled inline: the data and the observable are posted together as an
        // EmailSignInResultTask, and false is returned at once.
        AppComponents.getInstance().getHandler().post(new EmailSignInResultTask(this, data, co));
        return false;
    }
    
    @Override
    public Activity attachActivity() {
        return this;
    }

    @Override
    public MapActivity attachMapActivity() {
        return null;
    }

}
