/* Stand-in for the file-sync client library: the accounts manager an uploader is given. */
package com.brivivel.android.lib.common.accounts;

public interface UserAccountManager {
}
