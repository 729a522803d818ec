/*
 * Callbacks for an asynchronous API call: exposes the request and context, receives progress,
 * response, failure, I/O error and timeout events, and reports the ResultCode and last I/O error.
 */
package com.ixmefen.protocol;

import android.content.Context;

import com.ixmefen.app2.ErrorCode;
import com.ixmefen.utility.AsyncTask;

public interface ApiTaskApi extends AsyncTask {

    void onResponse(ApiResponse response);

    boolean onProgress(float progress);

    boolean onFailed();

    ApiRequest getRequest();

    boolean onIOError(ErrorCode error);

    Context getContext();

    ErrorCode getIOError();

    ResultCode getResult();

    boolean onTimeout();

}
