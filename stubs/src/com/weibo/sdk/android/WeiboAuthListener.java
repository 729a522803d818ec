// Stand-in for the Sina Weibo SDK's WeiboAuthListener: hears how a sign-in ended.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);
}
