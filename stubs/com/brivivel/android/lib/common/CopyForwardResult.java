/* Stand-in for the file-sync client library: where a copied share landed (type 1 file, 2 folder). */
package com.brivivel.android.lib.common;

public class CopyForwardResult {
    private final String path;
    private final Integer type;

    public CopyForwardResult(String path, Integer type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public Integer getType() {
        return type;
    }
}
