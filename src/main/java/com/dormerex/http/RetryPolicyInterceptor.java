/*
 * Application-level retry wrapper that runs a request up to maxRetryCount + 1 times. It returns
 * the first response that is successful or whose status is not 502, 503 or 504. Timeouts, connect
 * failures and TLS handshake failures are retried after an exponentially growing delay, while any
 * other IOException ends the loop and is rethrown.
 */
package com.dormerex.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryPolicyInterceptor implements Interceptor {
    private final int maxRetryCount;

    public RetryPolicyInterceptor(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException exception = null;

        // With maxRetryCount 2 the loop makes at most three attempts. A negative count makes no
        // attempt and ends in the "Unknown error" exception.
        for (int retryCount = 0; retryCount <= maxRetryCount; retryCount++) {
            try {
                response = chain.proceed(request);
                // A 502, 503 or 504 is closed and retried at once, with no delay. If the final
                // attempt still returns one, the loop ends and throws the last caught IOException,
                // or the generic one below if none was caught.
                if (response.isSuccessful() || !shouldRetry(response.code())) {
                    return response;
                }
                // Retriable status code: close the response and try again
                closeResponse(response);
            } catch (IOException e) {
                exception = e;
                if (!shouldRetry(e) || retryCount == maxRetryCount) {
                    break; // Exit loop
                }
                // Exponential backoff before retrying
                try {
                    // The delay doubles per attempt: 1 s after attempt 0, 2 s after 1, 4 s after
                    // 2. It blocks the calling thread.
                    Thread.sleep((long) Math.pow(2, retryCount) * 1000L);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag so code further up can still see the interrupt.
                    Thread.currentThread().interrupt();
                    throw new IOException("Interrupted during retry", ie);
                }
            }
        }

        if (exception != null) {
            throw exception; // Throw the last exception if no successful response
        } else {
            throw new IOException("Unknown error occurred"); // In case of unexpected behavior
        }
    }

    private boolean shouldRetry(IOException exception) {
        // Determine if the exception is retriable
        return exception instanceof SocketTimeoutException ||
                exception instanceof ConnectException ||
                exception instanceof SSLHandshakeException;
    }

    private void closeResponse(Response response) {
        if (response != null && response.body() != null) {
            response.body().close();
        }
    }

    private boolean shouldRetry(int responseCode) {
        // Retry on 502, 503 and 504
        return responseCode == 502 || responseCode == 503 || responseCode == 504;
    }
}
