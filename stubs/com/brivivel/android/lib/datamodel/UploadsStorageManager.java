/* Stand-in for the file-sync client library: the store of uploads an uploader is given. */
package com.brivivel.android.lib.datamodel;

public class UploadsStorageManager {
}
