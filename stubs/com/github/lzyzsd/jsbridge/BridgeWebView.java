/*
 * Stand-in for the JS bridge library's web view (the library is not served by a registry).
 * The page calls the app by queueing messages in the bridge script and loading yy://; the web
 * view client then asks for the queue (WebViewJavascriptBridge._fetchQueue()), the page hands it
 * back as yy://return/_fetchQueue/<json>, and each message goes to the handler registered under
 * its name. A handler's answer goes back to the page's callback through
 * WebViewJavascriptBridge._handleMessageFromNative(<json>).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    /** The page can call this handler by its name. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** The page answered a call of the app (yy://return/{function}/{data}). */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    /** The page has queued messages (yy://): fetch them and hand each to its handler. */
    void flushMessageQueue() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(this::flushMessageQueue);
            return;
        }
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, data -> {
            List<Message> list = Message.toArrayList(data);
            for (Message m : list) {
                if (m.responseId != null && !m.responseId.isEmpty()) {
                    CallBackFunction function = responseCallbacks.remove(m.responseId);
                    if (function != null) {
                        function.onCallBack(m.responseData);
                    }
                    continue;
                }
                final String callbackId = m.callbackId;
                CallBackFunction responseFunction = callbackId != null && !callbackId.isEmpty()
                        ? responseData -> {
                            Message response = new Message();
                            response.responseId = callbackId;
                            response.responseData = responseData;
                            dispatchMessage(response);
                        }
                        : responseData -> {
                        };
                // A message with no handlerName, or with a name no handler is registered under, is
                // dropped here, while the library's BridgeWebView hands it to its default handler.
                BridgeHandler handler = m.handlerName != null ? messageHandlers.get(m.handlerName) : null;
                if (handler != null) {
                    handler.handler(m.data != null ? m.data : "", responseFunction);
                }
            }
        });
    }

    /** Runs a bridge function of the page; it answers through yy://return/{function}/. */
    private void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
        evaluateJavascript(jsUrl.substring("javascript:".length()), null);
    }

    /** Sends a message to the page's bridge script, on the main thread. */
    void dispatchMessage(Message m) {
        String command = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, JSONObject.quote(m.toJson()));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(command.substring("javascript:".length()), null);
        } else {
            post(() -> evaluateJavascript(command.substring("javascript:".length()), null));
        }
    }
}
