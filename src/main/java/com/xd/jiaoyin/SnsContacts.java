/*
 * Shows a contacts screen titled with the platform name from the "sns_name" extra. Setup is
 * deferred through ensureSignedIn with SnsContactsInitRunnable, which carries either the saved
 * state or the launch extras, and onSaveInstanceState stores the name again for recreation.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmefen.app.Activity;

/**
 * 通知带参数启动, 参数是需要显示的微博名称
 */
public class SnsContacts extends Activity{
	
	public static final String SNS_NAME_EXTRA = "sns_name";
	
	/**
	 * Receives the bundle chosen in onCreate; when it holds no name, the title keeps the text from
	 * the layout.
	 */
	private void initViews(Bundle savedInstanceState) {
        
        String snsName = savedInstanceState.getString(SNS_NAME_EXTRA);
        if (snsName != null) {
            TextView titleTextView = (TextView) findViewById(R.id.text_title);
            titleTextView.setText(snsName);
        }
        
        findViewById(R.id.text_back).setOnClickListener(new SnsContactsBackClickListener(this));
        
	}
    
	final void initOnCreate(Bundle savedInstanceState) {
        
        initViews(savedInstanceState);
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contacts);

        // A recreated activity reads the name stored by onSaveInstanceState, while a fresh launch
        // reads the intent extras.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        super.ensureSignedIn(new SnsContactsInitRunnable(this, bundle));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copied from the launch intent, so each recreation stores the same name again.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			outState.putString(SNS_NAME_EXTRA, extras.getString(SNS_NAME_EXTRA));
		}
	}
	
}
