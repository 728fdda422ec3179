/*
 * Turns ApiCallback results into two abstract hooks that always run on the UI thread, so a
 * subclass can update views directly from onCallApiSuccess and onCallApiFailure without posting
 * its own Runnable.
 */
package com.study.dian.activity;

import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;

public abstract class  BaseApiActivity extends BaseActivity implements ApiCallback{
    @Override
    public void onComplete(final AbstractHttpRequestProcess request, final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiSuccess(request, obj);
            }
        });
    }

    @Override
    public void onFailure(final AbstractHttpRequestProcess request, final BaseException ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiFailure(request, ex);
            }
        });
    }
    /**
     * Runs on the UI thread with the untyped result; the subclass casts obj to whatever the
     * request returns.
     */
    public abstract void onCallApiSuccess(AbstractHttpRequestProcess request, Object obj);
    /**
     * Runs on the UI thread with the error reported for the request.
     */
    public abstract void onCallApiFailure(AbstractHttpRequestProcess request, BaseException ex);
}
