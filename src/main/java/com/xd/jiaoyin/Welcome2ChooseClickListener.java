package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.view.View;

/* package private */class Welcome2ChooseClickListener implements
    View.OnClickListener {
  final Welcome2Activity activity;

  Welcome2ChooseClickListener(final Welcome2Activity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    // Item order matters: the mobile number is index 0 and the email is index 1, and that index is
    // passed to AccountTypeClickListener as the clicked position.
    final CharSequence[] items = {activity.getResources().getString(R.string.sina_weibo_name),
        activity.getResources().getString(R.string.tencent_weibo_name)};
    new AlertDialog.Builder(activity)
        .setItems(items, new AccountTypeClickListener(Welcome2ChooseClickListener.this)).show();
  }
}
