// Stand-in for the Sina Weibo SDK's WeiboException: a failed call to the service. The stand-in
// raises none.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
