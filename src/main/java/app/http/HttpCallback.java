/*
 * Bridges an OkHttp Callback to a ResultCallback: transport failures go to onError, and every
 * received response, whatever its status code, goes to onSuccess with its body text.
 */
package app.http;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public final class HttpCallback implements Callback {
    public final ResultCallback callback;

    public HttpCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("yunli", "onFailure e = " + e);
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        // A missing body is passed on as an empty string; string() consumes the body, so it can be
        // read only once.
        String res = "";
        if (responseBody != null) {
            res = response.body().string();
        }
        Log.d("yunli", "onResponse res = " + res);
        callback.onSuccess(res);
    }
}
