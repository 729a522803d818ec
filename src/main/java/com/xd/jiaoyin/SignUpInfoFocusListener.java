/*
 * Focus handler for the name field. Gaining focus shows the soft keyboard, sets a green stroke
 * background and shows a hint. Losing focus hides the keyboard, removes the background and calls
 * hideNameError. The hint text depends on isSnsSignUp.
 */
package com.xd.jiaoyin;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SignUpInfoFocusListener implements View.OnFocusChangeListener {
    final SignUpInfoActivity activity;
    final EditText input;

    SignUpInfoFocusListener(SignUpInfoActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Showing the keyboard targets the input view directly; hiding it uses the input's window
        // token.
        if(hasFocus) {
            // show input keyboard
            ((InputMethodManager)activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE)
            ).showSoftInput(input, 0);

            // change edit field background
            input.setBackgroundResource(R.drawable.box_stroke_green);

            // show hints
            if(activity.isSnsSignUp) {
                // The hint is displayed through showNameError, the same call used for errors. SNS
                // sign-ups get hints_name_sns.
                activity.showNameError(
                        activity.getResources().getString(R.string.hints_name_sns)
                );
            } else {
                // Non-SNS sign-ups get hints_name.
                activity.showNameError(
                        activity.getResources().getString(R.string.hints_name)
                );
            }

        } else {
            // hide input keyboard
            ((InputMethodManager)activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE)
            ).hideSoftInputFromWindow(input.getWindowToken(), 0);

            // restore edit field background
            input.setBackgroundDrawable(null);

            // hide hints
            activity.hideNameError();
        }
    }
}
