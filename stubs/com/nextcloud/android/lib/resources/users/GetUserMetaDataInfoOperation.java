/*
 * Stand-in for the file-sync client library: reads a user's metadata (its quota) from the OCS
 * users API.
 */
package com.nextcloud.android.lib.resources.users;

import android.net.Uri;

import com.brivivel.android.lib.common.OwnCloudClient;
import com.brivivel.android.lib.common.Quota;
import com.brivivel.android.lib.common.UserInfo;
import com.brivivel.android.lib.common.operations.RemoteOperation;
import com.brivivel.android.lib.common.operations.RemoteOperationResult;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

public class GetUserMetaDataInfoOperation extends RemoteOperation<UserInfo> {
    private final String userId;

    public GetUserMetaDataInfoOperation(String userId) {
        this.userId = userId;
    }

    @Override
    protected RemoteOperationResult<UserInfo> run(OwnCloudClient client) {
        String url = client.getBaseUrl() + "ocs/v1.php/cloud/users/" + Uri.encode(userId) + "?format=json";
        try (Response response = client.execute(new Request.Builder().url(url).get())) {
            RemoteOperationResult<UserInfo> result = new RemoteOperationResult<>(response.code(), response.message());
            if (result.isSuccess()) {
                JSONObject data = new JSONObject(response.body().string()).getJSONObject("ocs").getJSONObject("data");
                UserInfo info = new UserInfo();
                info.id = data.getString("id");
                JSONObject quota = data.optJSONObject("quota");
                if (quota != null) {
                    info.quota = new Quota();
                    info.quota.free = quota.getLong("free");
                    info.quota.used = quota.getLong("used");
                    info.quota.total = quota.getLong("total");
                }
                result.setResultData(info);
            }
            return result;
        } catch (Exception e) {
            return new RemoteOperationResult<>(e);
        }
    }
}
