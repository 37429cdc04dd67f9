// Stand-in for okhttputils' com.zhy.http.okhttp.callback.StringCallback (the okhttp-2 era API): the
// answer to one request, exactly one of the two methods called, on the main thread, by the app's
// HackRequest.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class StringCallback {

    /** The request failed (no answer, or an HTTP error); request may be null. */
    public abstract void onError(Request request, Exception e);

    /** The body of the answer, as text. */
    public abstract void onResponse(String response);
}
