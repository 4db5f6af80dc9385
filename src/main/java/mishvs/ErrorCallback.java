/*
 * Pair of callbacks for a posted request: the response text on success or the exception on
 * failure.
 */
package mishvs;

/**
 * Outcome of one signed post: the response text, or the failure. Either may run on a background
 * thread.
 */
public interface ErrorCallback {
    void onMessage(String response);

    void onException(Exception e);
}
