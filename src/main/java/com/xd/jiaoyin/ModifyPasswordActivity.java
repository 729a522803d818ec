/*
 * Collects the old, new and confirmed password from three reused edit-text rows, checks them
 * locally and sends the change as an EditableMoment request that reports back through onNotify.
 * checkValidity stops at the first problem: an empty field gets focus and the soft keyboard, a
 * short or mismatched new password gets a dialog. While the request runs a progress dialog blocks
 * the screen; onNotify dismisses it first, then returns to the previous screen on success or
 * explains the failure. The submit button and the confirm field's Done action are wired to
 * listeners built with this activity.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.EditableMoment;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ResultState;

public class ModifyPasswordActivity extends Activity implements ActivityHost {

    /**
     * Current in-flight request; replaced on every submit so only the latest one is observed.
     */
    private EditableMoment changePasswordRequest;

    final void checkValidity() {
        // Each row is a layout with the same inner edit-text id, so the row is found first and
        // then searched for its field.
        EditText oldPassword = (EditText) (((ViewGroup) this.findViewById(R.id.modify_password_old_password)).findViewById(R.id.abstract_edit_text_edit_text));
        String oldPasswordValue = oldPassword.getText().toString();
        // Fields are checked old, new, confirm; only the first empty one is focused and given the
        // keyboard.
        if (TextUtils.isEmpty(oldPasswordValue)) {
            oldPassword.requestFocus();
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(oldPassword, 0);
            return;
        }

        EditText newPassword = (EditText) (((ViewGroup) this.findViewById(R.id.modify_password_new_password)).findViewById(R.id.abstract_edit_text_edit_text));
        String newPasswordValue = newPassword.getText().toString();
        if (TextUtils.isEmpty(newPasswordValue)) {
            newPassword.requestFocus();
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(newPassword, 0);
            return;
        }

        EditText confirmPassword = (EditText) (((ViewGroup) this.findViewById(R.id.modify_password_confirm_password)).findViewById(R.id.abstract_edit_text_edit_text));
        String confirmPasswordValue = confirmPassword.getText().toString();
        if (TextUtils.isEmpty(confirmPasswordValue)) {
            confirmPassword.requestFocus();
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(confirmPassword, 0);
            return;
        }

        // Only the new and confirm values need at least 6 characters; the old one just has to be
        // non-empty. For example a new password of abc12 is 5 characters and shows
        // password_too_short.
        if (newPasswordValue.length() < 6 || confirmPasswordValue.length() < 6) {
            new AlertDialog.Builder(ModifyPasswordActivity.this).setMessage(this.getString(R.string.password_too_short)).setPositiveButton(
                this.getString(R.string.ok), null).show();
            return;
        }

        // Runs only after both lengths pass, so abc123 against abc124 shows the no-match message
        // rather than the length one.
        if (!newPasswordValue.equals(confirmPasswordValue)) {
            new AlertDialog.Builder(ModifyPasswordActivity.this).setMessage(this.getResources().getString(R.string.retype_password_no_match)).setPositiveButton(
                this.getResources().getString(R.string.ok), null).show();
            return;
        }

        // Reuses an open dialog on repeat submits instead of stacking a second one; the dialog is
        // not cancelable.
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this, this.getString(R.string.submiting_form_title),
                                                      this.getString(R.string.submiting_form_message), true, false, null);
        }

        // Detaching the old request keeps its late result from reaching onNotify and closing the
        // dialog meant for the new one.
        if (this.changePasswordRequest != null) {
            this.changePasswordRequest.removeObserver(this);
        }
        this.changePasswordRequest = new EditableMoment();
        this.changePasswordRequest.addObserver(this);
        this.changePasswordRequest.editMoment(oldPasswordValue, newPasswordValue);
    }

    private ProgressDialog progressDialog;

    private void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.cancel();
            // Nulled so the next submit creates a fresh dialog.
            this.progressDialog = null;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout resource that defines the UI for this Activity
        setContentView(R.layout.modify_password);

        ((TextView) this.findViewById(R.id.title_text)).setText(this.getResources().getString(R.string.modify_password));

        this.findViewById(R.id.title_back_button).setOnClickListener(new ModifyPasswordBackListener(this));

        int minWidth = this.getResources().getDimensionPixelSize(R.dimen.account_text_width);

        ViewGroup oldPassword = ((ViewGroup) this.findViewById(R.id.modify_password_old_password));
        ((TextView) oldPassword.findViewById(R.id.title_text)).setMinWidth(minWidth);
        ((TextView) oldPassword.findViewById(R.id.title_text)).setText(this.getResources().getString(R.string.old_password));
        EditText oldPasswordEdtText = (EditText) oldPassword.findViewById(R.id.abstract_edit_text_edit_text);
        // Masks the typed text; each of the three fields gets the same input type.
        oldPasswordEdtText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        ViewGroup newPassword = ((ViewGroup) this.findViewById(R.id.modify_password_new_password));
        ((TextView) newPassword.findViewById(R.id.title_text)).setMinWidth(minWidth);
        ((TextView) newPassword.findViewById(R.id.title_text)).setText(this.getResources().getString(R.string.new_password));
        EditText newPasswordEdit = (EditText) newPassword.findViewById(R.id.abstract_edit_text_edit_text);
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        ViewGroup confirmPassword = ((ViewGroup) this.findViewById(R.id.modify_password_confirm_password));
        ((TextView) confirmPassword.findViewById(R.id.title_text)).setMinWidth(minWidth);
        ((TextView) confirmPassword.findViewById(R.id.title_text)).setText(this.getResources().getString(R.string.retype_password));
        EditText confirmPasswordEdit = (EditText) confirmPassword.findViewById(R.id.abstract_edit_text_edit_text);
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Done on the last field is passed to a listener along with the submit view.
        confirmPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        View changePassword = this.findViewById(R.id.modify_password_change_password);
        changePassword.setOnClickListener(new ModifyPasswordSubmitListener(this));

        confirmPasswordEdit.setOnEditorActionListener(new PasswordEditorActionListener(this, changePassword));
    }

    @Override
    public boolean onNotify(UpdatableObservable observable, Object data) {

        // Dismissed first so the dialog closes whatever the outcome, even if the cast below fails.
        this.dismissProgressDialog();

        try {
            if (observable instanceof EditableMoment) {
                // A result that is not an AbstractAuthTask throws ClassCastException, caught
                // below, and then nothing is shown.
                AbstractAuthTask task = (AbstractAuthTask) data;
                if (task.getResultState() == ResultState.SUCCESS) {
                    this.toPrev();
                } else if (task.getResultState() == ResultState.PROTOCOL_ERROR && task.getVersion() == 12) {
                    new AlertDialog.Builder(ModifyPasswordActivity.this).setMessage(this.getString(R.string.user_name_or_password_incorrect)).setPositiveButton(
                        this.getString(R.string.ok), new PasswordFocusDialogListener(ModifyPasswordActivity.this)).show();
                } else {
                    new AlertDialog.Builder(ModifyPasswordActivity.this).setMessage(this.getString(R.string.genneral_form_submit_error_message)).setPositiveButton(
                        this.getString(R.string.ok), null).show();
                }

            }
        } catch (ClassCastException e) {}
        // Returns false in every path.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
