/*
 * Stand-in for the file-sync client library: creates a share through the OCS share API; the result
 * data is the list of shares the server answered with.
 */
package com.brivivel.android.lib.resources.shares;

import com.brivivel.android.lib.common.OwnCloudClient;
import com.brivivel.android.lib.common.operations.RemoteOperation;
import com.brivivel.android.lib.common.operations.RemoteOperationResult;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class CreateShareRemoteOperation extends RemoteOperation<ArrayList<OCShare>> {
    private final String remoteFilePath;
    private final ShareType shareType;
    private final String shareWith;
    private final boolean publicUpload;
    private final String password;
    private final int permissions;
    private boolean getShareDetails;

    public CreateShareRemoteOperation(String remoteFilePath, ShareType shareType, String shareWith, boolean publicUpload, String password, int permissions) {
        this.remoteFilePath = remoteFilePath;
        this.shareType = shareType;
        this.shareWith = shareWith;
        this.publicUpload = publicUpload;
        this.password = password;
        this.permissions = permissions;
    }

    public void setGetShareDetails(boolean getShareDetails) {
        this.getShareDetails = getShareDetails;
    }

    @Override
    protected RemoteOperationResult<ArrayList<OCShare>> run(OwnCloudClient client) {
        FormBody.Builder form = new FormBody.Builder()
                .add("path", remoteFilePath)
                .add("shareType", String.valueOf(shareType.getValue()))
                .add("shareWith", shareWith == null ? "" : shareWith)
                .add("publicUpload", String.valueOf(publicUpload))
                .add("permissions", String.valueOf(permissions));
        if (password != null) {
            form.add("password", password);
        }
        String url = client.getBaseUrl() + "ocs/v2.php/apps/files_sharing/api/v1/shares?format=json";
        try (Response response = client.execute(new Request.Builder().url(url).post(form.build()))) {
            RemoteOperationResult<ArrayList<OCShare>> result = new RemoteOperationResult<>(response.code(), response.message());
            if (result.isSuccess()) {
                ArrayList<OCShare> shares = new ArrayList<>();
                if (getShareDetails) {
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("ocs").getJSONObject("data");
                    shares.add(new OCShare(data.getLong("id"), data.getString("path"), data.getString("token"), data.getString("url"), data.getInt("permissions")));
                }
                result.setResultData(shares);
            }
            return result;
        } catch (Exception e) {
            return new RemoteOperationResult<>(e);
        }
    }
}
