/*
 * Base for local background work whose final callbacks each log the class name at error level,
 * update result_ and then call an overridable hook. onBackground simply delegates to
 * doOnBackground, and onResult treats a null result as failure.
 */
package com.ixmefen.protocol;

import com.ixmefen.utility.AsyncTaskImpl;
import com.ixmefen.utility.IxmeFenLog;

public abstract class LocaleTask extends AsyncTaskImpl implements LocaleTaskApi {
    public static final String LOG_TAG = "locale_task";

    @Override
    public final Object onBackground() {
        IxmeFenLog.e(LOG_TAG, "[onBackground]" + this.getClass().getName());
        return doOnBackground();
    }

    public abstract Object doOnBackground();

    public boolean doOnProgress(float progress) {
        return true;
    }

    public void doOnResult(Object result) {

    }

    @Override
    public final void onResult(Object result) {
        IxmeFenLog.e(LOG_TAG, "[onResult]" + this.getClass().getName());
        // Non-null means SUCCESS and doOnResult; null sets FAILED and goes through onFailed to
        // doOnFailed.
        if (null != result) {
            setResult(LocaleResult.SUCCESS);
            doOnResult(result);
        } else {
            setResult(LocaleResult.FAILED);
            onFailed();
        }
    }

    @Override
    public final boolean onProgress(float progress) {
        IxmeFenLog.e(LOG_TAG, "[onProgress:"+progress+"]" + this.getClass().getName());
        setResult(LocaleResult.PROGRESS);
        return doOnProgress(progress);
    }

    public void doOnFailed() {

    }

    @Override
    public final void onFailed() {
        // Does not touch result_, so a direct call keeps whatever state was last set.
        IxmeFenLog.e(LOG_TAG, "[onFailed]" + this.getClass().getName());
        doOnFailed();
    }

    @Override
    public LocaleResult getResult() {
        return result_;
    }

    public void setResult(LocaleResult result) {
        this.result_ = result;
    }

    public LocaleResult result_ = LocaleResult.NONE;
}
