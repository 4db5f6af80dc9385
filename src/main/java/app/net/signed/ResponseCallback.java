/*
 * Adapts OkHttp's asynchronous callback to an ErrorCallback. Transport failures go to onException,
 * and any response that arrives, whatever its status code, has its body read as a string and
 * passed to onMessage.
 */
package app.net.signed;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import mishvs.ErrorCallback;
import mishvs.Logger;

import java.io.IOException;

public final class ResponseCallback implements Callback {
    public final ErrorCallback listener;

    public ResponseCallback(ErrorCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onException(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result;
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            result = responseBody.string();
        } else {
            // A missing body becomes an empty string, not an error.
            result = "";
        }
        Logger.debug("yunli", "sendData res = " + result);
        listener.onMessage(result);
    }
}
