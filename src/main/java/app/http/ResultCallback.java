/*
 * Receives the outcome of an HTTP request: the response text on success, or the exception on
 * failure.
 */
package app.http;

public interface ResultCallback {
    void onSuccess(String res);

    void onError(Exception e);
}
