/*
 * Stand-in for the JS bridge library (not served by a registry): one message between page and
 * app, as the JSON the bridge script (assets/WebViewJavascriptBridge.js) reads and writes.
 */
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {
    public String callbackId;
    public String responseId;
    public String responseData;
    public String data;
    public String handlerName;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("callbackId", callbackId);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
            json.putOpt("data", data);
            json.putOpt("handlerName", handlerName);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    /** The messages of a queue the page handed over; an unreadable queue gives none. */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Message m = new Message();
                m.callbackId = json.has("callbackId") ? json.optString("callbackId") : null;
                m.responseId = json.has("responseId") ? json.optString("responseId") : null;
                m.responseData = json.has("responseData") ? json.optString("responseData") : null;
                m.handlerName = json.has("handlerName") ? json.optString("handlerName") : null;
                Object data = json.opt("data");
                m.data = data == null || data == JSONObject.NULL ? null : data.toString();
                list.add(m);
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
