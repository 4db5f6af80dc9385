/*
 * Stand-in for the JS bridge library's BridgeUtil (the library is not served by a registry):
 * only the members the app calls.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BridgeUtil {

    /**
     * The text of an asset file, or an empty string when it can't be read.
     */
    public static String openAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
