/*
 * Keeps offline log records per SharedPreferences file as a JSON array under the key "list".
 * saveLog appends a record and drops the oldest one once ten are stored. flushPending empties the
 * list and posts each record through LogUploader. Both methods swallow parse and storage
 * exceptions.
 */
package logreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.http.LogUploader;

import org.json.JSONArray;

/**
 * 类：LogStore
 * 功能：本地离线日志存储与扫描上传
 */
public abstract class LogStore {
    public static void flushPending(Context context, String spName) {
        context = context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String json = sp.getString("list", "[]");
        try {
            JSONArray array = new JSONArray(json);
            if (array.length() != 0) {
                // 先清空存储
                sp.edit().putString("list", "[]").apply();
                Log.d("yunli", "postOneLog spName = " + spName + ",array.length() = " + array.length());
                for (int i = 0; i < array.length(); i++) {
                    String record = array.getString(i);
                    // Creates the shared LogUploader on first use.
                    if (LogUploader.instance == null) {
                        LogUploader.instance = new LogUploader();
                    }
                    LogUploader.instance.postLog(record, new PostLogCallback());
                }
            }
        } catch (Exception e) {
        }
    }

    public static void saveLog(Context context, String spName, String base) {
        try {
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            String spJson = sp.getString("list", "[]");
            JSONArray spJsonArray = new JSONArray(spJson);
            // At ten or more records the first one is skipped while copying, so ten stored records
            // become nine, and then ten again once the new record is added.
            if (spJsonArray.length() >= 10) {
                JSONArray jsonArray = new JSONArray();
                // 舍弃第一个，留出空位保存新的
                for (int i = 1; i < spJsonArray.length(); i++) {
                    jsonArray.put(spJsonArray.getString(i));
                }
                spJsonArray = jsonArray;
            }
            spJsonArray.put(base);
            Log.d("yunli", "saveToSp spName = " + spName + ",array length = " + spJsonArray.length());
            sp.edit().putString("list", spJsonArray.toString()).apply();
        } catch (Exception e) {
        }
    }
}
