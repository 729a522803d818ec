/*
 * Dialog button that continues the account change. It opens SettingsValidatePwdActivity with the
 * activity's accountSettings under the "account_settings_info" extra and navigates there via
 * toNext.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;

class ModifyConfirmProceedListener implements DialogInterface.OnClickListener {
    final ModifyConfirmDialogClickListener parent;

    ModifyConfirmProceedListener(ModifyConfirmDialogClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(
                parent.activity.getApplicationContext(),
                SettingsValidatePwdActivity.class
        );
        intent.putExtra("account_settings_info", parent.activity.accountSettings);

        parent.activity.toNext(intent);
    }
}
