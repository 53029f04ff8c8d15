// Stand-in for the OkGo HTTP library: the callback a request reports to. convertResponse runs on a
// worker thread; onSuccess or onError, then onFinish, run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /** Turns the raw reply into the body type; a thrown error goes to onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
