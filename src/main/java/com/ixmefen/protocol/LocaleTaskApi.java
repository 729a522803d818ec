/*
 * Callbacks for a local background task: work, progress, result and failure, plus its
 * LocaleResult.
 */
package com.ixmefen.protocol;

import com.ixmefen.utility.AsyncTask;

public interface LocaleTaskApi extends AsyncTask {
    Object onBackground();

    void onResult(Object result);

    boolean onProgress(float progress);

    void onFailed();

    LocaleResult getResult();
}
