/*
 * Turns an Enter key release into a click on the email submit button, so the keyboard and the
 * button share one submit path. Only that release returns true; other keys, including the Enter
 * press itself, are left to default handling.
 */
package com.xd.jiaoyin;

import android.view.KeyEvent;
import android.view.View;

class EmailInputKeyListener implements View.OnKeyListener {
    final SettingsInputEmailActivity activity;

    EmailInputKeyListener(SettingsInputEmailActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;

        if(KeyEvent.ACTION_UP == event.getAction() && keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.findViewById(R.id.email_input_submit_button).performClick();
            result = true;
        }

        return result;
    }
}
