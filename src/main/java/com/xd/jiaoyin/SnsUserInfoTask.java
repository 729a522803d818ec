/*
 * Fetches the current SNS user's account info in the background with the given token and secret,
 * then posts the result to the app handler as a SnsUserInfoResultRunnable. The lifecycle callbacks
 * other than doOnResult do nothing.
 */
package com.xd.jiaoyin;

import com.ixmefen.api.AbstractLocaleTask;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.protocol.ShareAccount;
import com.ixmefen.utility.SnsApiHelper;

class SnsUserInfoTask extends AbstractLocaleTask {
  final Welcome2Activity activity;

  final SnsPlatform platform;

  final String accessToken;

  /**
   * Used for the lookup here and, for Tencent only, in the signed request that follows.
   */
  final String accessSecret;

  SnsUserInfoTask(final Welcome2Activity activity,
                  final SnsPlatform platform, final String accessToken,
                  final String accessSecret) {
    super();

    this.activity = activity;

    this.platform = platform;

    this.accessToken = accessToken;

    this.accessSecret = accessSecret;
  }

  @Override
  public Object doOnBackground() {
    try {
      // The returned ShareAccount supplies the key, secret and name that the result runnable
      // checks and stores.
      final ShareAccount accountInfo = SnsApiHelper.getCurrentUserInfo(
          platform,
          accessToken,
          accessSecret
      );
      return accountInfo;
    } catch (final SnsApiHelper.TokenInvalidate e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void doOnResult(final Object result) {
    // The base handling runs first, and then the UI work is posted to the shared handler.
    super.doOnResult(result);

    AppComponents.getInstance().getHandler().post(
        new SnsUserInfoResultRunnable(this, result)
    );
  }

  @Override
  public void onCanceled() {
  }

  @Override
  public void onExecuting() {
  }

  @Override
  public void onFinished() {
  }

  @Override
  public void onInterrupted() {
  }

  @Override
  public void onPending() {
  }
}
