/*
 * Dialog button listener that opens the Weixin download website with an ACTION_VIEW intent started
 * from the home activity held by the outer tip listener.
 */
package com.xd.jiaoyin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/*package-local*/ class WeixinDownloadDialogListener implements DialogInterface.OnClickListener {

    final HomeTipActionListener outer;

    /*package-local*/ WeixinDownloadDialogListener(final HomeTipActionListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Uri uri = Uri.parse("http://weixin.qq.com/");
        final Intent intent = new Intent(Intent.ACTION_VIEW,  uri);
        outer.activity.startActivity(intent);
    }

}
