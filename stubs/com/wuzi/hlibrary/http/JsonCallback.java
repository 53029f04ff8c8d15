// Stand-in for the hlibrary OkGo callback: parses the reply body with Gson into T, the type argument
// the caller's subclass gives (new JsonCallback<XxxResponse>(ctx) { ... }).
package com.wuzi.hlibrary.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> implements Callback<T> {

    private static final String TAG = "JsonCallback";

    private final Type type;

    public JsonCallback(Context context) {
        Type superType = getClass().getGenericSuperclass();
        type = ((ParameterizedType) superType).getActualTypeArguments()[0];
    }

    /** The stand-in shows no loading dialog of its own; callers pass none (null, false). */
    public JsonCallback(Context context, String loadingText, boolean showLoading) {
        this(context);
    }

    @Override
    public abstract void onSuccess(Response<T> response);

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return new Gson().fromJson(response.body().string(), type);
    }

    @Override
    public void onError(Response<T> response) {
        Log.w(TAG, "request failed", response.getException());
    }

    @Override
    public void onFinish() {
    }
}
