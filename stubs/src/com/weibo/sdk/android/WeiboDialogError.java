// Stand-in for the Sina Weibo SDK's WeiboDialogError: a failed sign-in page. The stand-in raises
// none.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
