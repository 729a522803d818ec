/*
 * Runs Weibo single sign-on from an Activity context and reports the result to weakly held
 * observers. request starts authorization, and the host activity must forward onActivityResult so
 * that the SDK reaches AuthDialogListener. That listener stores the token and expiry and calls
 * handleToken. In sign-in mode, observers get the token at once. Otherwise the token goes to the
 * shared SnsInfoCache, and onNotify turns the cache's task result into a toast, a pending session
 * item, or an observer notification. accessToken_ and expiresIn_ are shared between these steps
 * and reset to null after each notification.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xd.jiaoyin.R;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.Toaster;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.SnsInfoCache;
import com.ixmefen.moment.SnsPlatform;
import com.ixmefen.moment.SnsResponseTaskBase;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.UserSession;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.net.response.MediaMessage;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import junit.framework.Assert;

public class SinaSSOHelper implements ActivityHost
{

    /**
     * By default tips are shown and sign-in mode is off.
     */
    public SinaSSOHelper(Context context)
    {
        observers_ = new ArrayList();
        isShowTip_ = true;
        platform_ = SnsPlatform.SNS_SINA;
        context_ = context;
        signInMark_ = false;
    }

    public SinaSSOHelper(Context context, boolean signInMark)
    {
        observers_ = new ArrayList();
        isShowTip_ = true;
        platform_ = SnsPlatform.SNS_SINA;
        context_ = context;
        signInMark_ = signInMark;
    }

    /**
     * isShowTip_ ends up as the isShowTip argument, since the second assignment overwrites the
     * default.
     */
    public SinaSSOHelper(Context context, boolean signInMark, boolean isShowTip)
    {
        observers_ = new ArrayList();
        isShowTip_ = true;
        platform_ = SnsPlatform.SNS_SINA;
        context_ = context;
        signInMark_ = signInMark;
        isShowTip_ = isShowTip;
    }

    /**
     * Each observer's return value decides whether it stays registered: true keeps it, false
     * removes it. Removals are collected first and applied after the loop, because removing from
     * observers_ while iterating it would throw ConcurrentModificationException.
     */
    private void notifyAllObservers(Boolean success, String accessToken, String expiresIn)
    {
        // references whose observer is gone or no longer wants to be notified
        ArrayList staleReferences = new ArrayList();
        for(Iterator iterator = observers_.iterator(); iterator.hasNext();)
        {
            WeakReference reference = (WeakReference)iterator.next();
            ISinaSSOHelperObserver observer = (ISinaSSOHelperObserver)reference.get();
            if(observer == null)
            {
                staleReferences.add(reference);
                continue;
            }
            boolean keep;
            if(success.booleanValue())
                keep = observer.onSSOComplete(accessToken, expiresIn);
            else
                keep = observer.onSSOError();
            if(!keep)
                staleReferences.add(reference);
        }
        for(Iterator iterator = staleReferences.iterator(); iterator.hasNext();)
            observers_.remove(iterator.next());
    }

    /**
     * In sign-in mode the token bytes are not used: observers get the stored access token and
     * expiry as a success, and both fields are then cleared. Otherwise this helper registers with
     * the shared SnsInfoCache and asks it to fetch user info, so the outcome arrives later in
     * onNotify. If no cache is available, nothing happens and no observer is told.
     */
    final void handleToken(SnsPlatform platform, byte token[])
    {
        if(signInMark_)
        {
            notifyAllObservers(Boolean.valueOf(true), accessToken_, expiresIn_);
            accessToken_ = null;
            expiresIn_ = null;
        } else
        {
            snsAccounts_ = AppComponents.getInstance().getSnsInfoCache();
            if(snsAccounts_ != null)
            {
                snsAccounts_.addObserver(this);
                snsAccounts_.fetchSnsUserInfo(platform, token);
                return;
            }
        }
    }

    /**
     * junit Assert throws AssertionFailedError on null. Adding an instance that is already
     * registered changes nothing and returns true. Observers are held only weakly, so a caller
     * must keep its own strong reference, or the observer is dropped once it is collected.
     */
    public boolean addObserver(ISinaSSOHelperObserver observer)
    {
        Assert.assertNotNull(observer);
        for(Iterator iterator = observers_.iterator(); iterator.hasNext();)
            if(((WeakReference)iterator.next()).get() == observer)
                return true;
        return observers_.add(new WeakReference(observer));
    }

    /**
     * No activity is attached through this host; all three attach methods return null.
     */
    @Override
    public AMapActivity attachAMapActivity()
    {
        return null;
    }

    @Override
    public Activity attachActivity()
    {
        return null;
    }

    @Override
    public MapActivity attachMapActivity()
    {
        return null;
    }

    /**
     * Calls made before request() has created the handler are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(ssoHandler_ != null)
            ssoHandler_.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * Notifications from anything other than an SnsInfoCache are ignored and return false. Result
     * code 0 counts as success, codes 1 and 2 only show a toast, and any other code or a failed
     * task is reported to observers as an error.
     */
    @Override
    public boolean onNotify(UpdatableObservable observable, Object data)
    {
        boolean success = true;
        if(!(observable instanceof SnsInfoCache))
            return false;
        try
        {
        SnsResponseTaskBase task = (SnsResponseTaskBase)data;
        if(task.getResultState() == ResultState.SUCCESS)
        {
            MediaMessage response = task.getResponse();
            if(response.resultCode == 0)
            {
                if(isShowTip_)
                {
                    UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
                    // A success with no chunks queues a pending item for this platform on the
                    // active user, if there is one.
                    if(response.chunks == null)
                    {
                        if(session != null)
                            session.addPendingItem(platform_);
                    } else
                    if(response.chunks != null && response.chunks.length > 0)
                    {
                        // The item is queued only when both the received and the cached account
                        // ids exist and differ; otherwise the session is left unchanged.
                        byte received[] = response.chunks[0];
                        byte cached[] = snsAccounts_.getAccountId(platform_);
                        if(received != null && cached != null && !Arrays.equals(received, cached) && session != null)
                            session.addPendingItem(platform_);
                    }
                }
            } else
            if(2 == response.resultCode)
            {
                // Code 2: the first chunk, read as UTF-8 text, is put into the error format string
                // and shown as a toast. No chunk means no toast.
                if(response.chunks != null && response.chunks.length > 0)
                {
                    byte messageBytes[] = response.chunks[0];
                    String message;
                    try
                    {
                        message = new String(messageBytes, "UTF-8");
                    }
                    catch(UnsupportedEncodingException e)
                    {
                        // Only reached if UTF-8 is unsupported; the platform default charset is
                        // used instead.
                        message = new String(messageBytes);
                    }
                    Toaster.showToast(context_, String.format(context_.getResources().getString(R.string.sina_sso_error_format), new Object[] {
                        message
                    }), 1);
                }
                // Returns before notifyAllObservers, so observers are not told and the stored
                // token fields stay set.
                return false;
            } else
            if(1 == response.resultCode)
            {
                // Code 1 works like code 2 but uses the notice format string.
                if(response.chunks != null && response.chunks.length > 0)
                {
                    byte messageBytes[] = response.chunks[0];
                    String message;
                    try
                    {
                        message = new String(messageBytes, "UTF-8");
                    }
                    catch(UnsupportedEncodingException e)
                    {
                        message = new String(messageBytes);
                    }
                    Toaster.showToast(context_, String.format(context_.getResources().getString(R.string.sina_sso_notice_format), new Object[] {
                        message
                    }), 1);
                }
                return false;
            } else
            {
                // Unknown result codes are reported to observers as an error.
                success = false;
            }
        } else
        {
            // A task whose state is not SUCCESS is also reported as an error.
            success = false;
        }
        }
        catch(ClassCastException e)
        {
            // Data that is not an SnsResponseTaskBase ends here, returning true without notifying
            // anyone.
            return true;
        }
        // Observers get the stored token and expiry, and both fields are cleared for the next
        // authorization.
        notifyAllObservers(Boolean.valueOf(success), accessToken_, expiresIn_);
        accessToken_ = null;
        expiresIn_ = null;
        return false;
    }

    public boolean removeObserver(ISinaSSOHelperObserver observer)
    {
        Assert.assertNotNull(observer);
        for(Iterator iterator = observers_.iterator(); iterator.hasNext();)
        {
            ISinaSSOHelperObserver current = (ISinaSSOHelperObserver)((WeakReference)iterator.next()).get();
            if(current == null)
            {
                iterator.remove();
                continue;
            }
            if(observer == current)
            {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true once authorization has started; the outcome arrives later through
     * AuthDialogListener. context_ must be an android.app.Activity, or the cast throws
     * ClassCastException, which is not caught here.
     */
    public boolean request()
    {
        boolean available;
        try
        {
            // fails when the Weibo SDK is not bundled
            Class.forName("com.weibo.sdk.android.sso.SsoHandler");
            Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app.example");
            ssoHandler_ = new SsoHandler((android.app.Activity)context_, weibo);
            ssoHandler_.authorize(new AuthDialogListener(this));
            available = true;
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
            available = false;
        }
        return available;
    }

    /**
     * Set by AuthDialogListener.onComplete, read when observers are notified, then reset to null.
     */
    String accessToken_;
    String expiresIn_;
    private Context context_;
    private boolean isShowTip_;
    /**
     * Holds WeakReference entries to ISinaSSOHelperObserver; cleared entries are removed during
     * notification and removeObserver.
     */
    private ArrayList observers_;
    SnsPlatform platform_;
    /**
     * Set in handleToken only outside sign-in mode; onNotify reads it to compare account ids.
     */
    private SnsInfoCache snsAccounts_;
    /**
     * When true, the token goes straight to observers with no user-info fetch.
     */
    private boolean signInMark_;
    private SsoHandler ssoHandler_;

    /**
     * Returning true keeps the observer registered for later results; false removes it after this
     * call.
     */
    public interface ISinaSSOHelperObserver
    {

        public abstract boolean onSSOComplete(String accessToken, String expiresIn);

        public abstract boolean onSSOError();
    }

    /**
     * Only onComplete changes state. The cancel and error callbacks hand a message to IxmeFenLog.d
     * and notify no observer.
     */
    static class AuthDialogListener
        implements WeiboAuthListener
    {

        AuthDialogListener(SinaSSOHelper sinaSSOHelper)
        {
            helper = sinaSSOHelper;
        }

        @Override
        public void onCancel()
        {
            IxmeFenLog.d("sns", "onCancel");
        }

        @Override
        public void onComplete(Bundle bundle)
        {
            // Both values are stored even when empty, but handleToken runs only when both are
            // present. The token and the observers carry the absolute expiry: getTimeSeconds() of
            // 1000000 plus an expires_in of 86400 gives 1086400. A non-numeric expires_in throws
            // NumberFormatException.
            String accessToken = bundle.getString("access_token");
            String expiresIn = bundle.getString("expires_in");
            helper.accessToken_ = accessToken;
            helper.expiresIn_ = expiresIn;
            if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn))
            {
                helper.expiresIn_ = String.valueOf((new Date().getTimeSeconds() + Integer.valueOf(expiresIn).intValue()));
                // The token is StringHelper.getFormatSNSUploadToken of the access token and
                // absolute expiry, encoded in the platform default charset.
                byte token[] = StringHelper.getFormatSNSUploadToken(accessToken, helper.expiresIn_).getBytes();
                helper.handleToken(helper.platform_, token);
            }
        }

        @Override
        public void onError(WeiboDialogError error)
        {
            IxmeFenLog.d("sns", (new StringBuilder()).append("onError = ").append(error.getMessage()).toString());
        }

        @Override
        public void onWeiboException(WeiboException exception)
        {
            IxmeFenLog.d("sns", (new StringBuilder()).append("onWeiboException = ").append(exception.getMessage()).toString());
        }

        /**
         * A strong reference, so the helper stays reachable for as long as the SDK holds this
         * listener.
         */
        final SinaSSOHelper helper;
    }
}
