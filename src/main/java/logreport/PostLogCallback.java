/*
 * Callback for flushed records: it logs the server response on success and does nothing on error.
 */
package logreport;

import android.util.Log;

import app.http.ResultCallback;

/** 回调：PostLogCallback（补发时失败静默处理） */
public final class PostLogCallback implements ResultCallback {
    @Override
    public final void onSuccess(String response) {
        Log.d("yunli", "reportLog postOnceLog response = " + response);
    }

    @Override
    public final void onError(Exception ignored) {
    }
}
