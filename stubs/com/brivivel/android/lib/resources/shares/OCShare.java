/* Stand-in for the file-sync client library: one share as the OCS API returns it. */
package com.brivivel.android.lib.resources.shares;

public class OCShare {
    private final long remoteId;
    private final String path;
    private final String token;
    private final String shareLink;
    private final int permissions;

    public OCShare(long remoteId, String path, String token, String shareLink, int permissions) {
        this.remoteId = remoteId;
        this.path = path;
        this.token = token;
        this.shareLink = shareLink;
        this.permissions = permissions;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public String getPath() {
        return path;
    }

    public String getToken() {
        return token;
    }

    public String getShareLink() {
        return shareLink;
    }

    public int getPermissions() {
        return permissions;
    }
}
