/*
 * Loads an organization tree and the organizations a user belongs to, reading local storage first
 * and then asking the server, passing a hash so it can reply that cached data is unchanged. Root
 * loading runs from loadRootOrganizations through storage to parseRootOrganizations. When that
 * list is one corporate node, it continues into loadOrganization and
 * loadChildOrganizationFromServer. Results land in the shared allOrganization, rootOrganization
 * and userOrganizations fields and are announced through NotificationCenter on the UI thread. The
 * loadingAllOrganizations flag, guarded by loadOrganizationsSync, keeps root loads from
 * overlapping and is cleared on most finishing paths.
 */
package org.calnelor.ui.contacts;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.calnelor.componentviews.TreeNodeInfo;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.BaseController;
import org.calnelor.messenger.BuildVars;
import org.calnelor.messenger.ContactsController;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.Utilities;
import org.calnelor.yknet.TLRPC;
import org.calnelor.yknet.org.org_2;

public class OrganizationsController extends BaseController {
    /**
     * Set only when the server answers not-modified to a nonzero hash; once true,
     * loadRootOrganizations skips the local read.
     */
    private boolean organizationsLoaded;

    private static volatile OrganizationsController Instance = new OrganizationsController();
    /**
     * Read and written only inside loadOrganizationsSync, so a second root load started while one
     * is running returns at once.
     */
    private boolean loadingAllOrganizations;
    private final Object loadOrganizationsSync = new Object();
    /**
     * Replaced as a whole list rather than edited; volatile so other threads see the new
     * reference.
     */
    public volatile List<org_2.Organization> allOrganization = new ArrayList<>();
    /**
     * Assigned only when the root list holds exactly one corporate organization.
     */
    public org_2.Organization rootOrganization;
    /**
     * Keyed by user id and filled from both storage and server results; getUserOrganizations(user)
     * reads only this.
     */
    public SparseArray<org_2.UserOrganizationsBase> userOrganizations = new SparseArray<>();

    /**
     * Values compared against Organization.org_type.
     */
    interface OrgType {
        int orgCorporate = 1;//公司
        int orgCompany = 2;//部门
    }

    /**
     * 判断是否为公司
     */
    public static boolean isOrgCorporate(org_2.Organization organization) {
        // Only org_type 1 counts; 2 or any other value gives false, and a null organization
        // throws.
        return organization.org_type == OrgType.orgCorporate;
    }

    public OrganizationsController() {
        super(0);
    }

    /**
     * Double-checked locking: the volatile field is read once without the lock and checked again
     * under the class lock before creating an instance.
     */
    public static OrganizationsController getInstance() {
        OrganizationsController localInstance = Instance;
        if (localInstance == null) {
            synchronized (OrganizationsController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new OrganizationsController();
                }
            }
        }
        return localInstance;
    }

    public boolean putUser(TLRPC.User user, boolean fromLogin) {
        return getMessagesController().putUser(user, fromLogin);
    }

    /**
     * Does nothing unless the client is activated. The check-and-set on the flag happens under the
     * lock, so only one caller proceeds. The flag stays true when storage is queried, and a later
     * path must clear it.
     */
    public void loadRootOrganizations() {
        if (!getUserConfig().isClientActivated()) {
            return;
        }
        synchronized (loadOrganizationsSync) {
            if (loadingAllOrganizations) {
                return;
            }
            loadingAllOrganizations = true;
        }
        Utilities.stageQueue.postRunnable(() -> {
            // A local read happens only when nothing is held in memory and no unchanged answer has
            // been seen; otherwise there is nothing to load and the flag is released.
            if (allOrganization.isEmpty() && !organizationsLoaded) {//从本地加载
                getMessagesStorage().getRootOrganization();

            } else {
                synchronized (loadOrganizationsSync) {
                    loadingAllOrganizations = false;
                }
            }
        });
    }

    /**
     * 从服务器拉取根公司
     */
    public void loadingAllOrganizationsFromServer(long hash) {
        // Without network the flag is cleared so a later load is not blocked.
        if (getConnectionsManager().noNetWork()) {
            synchronized (loadOrganizationsSync) {
                loadingAllOrganizations = false;
            }
            return;
        }
        synchronized (loadOrganizationsSync) {
            loadingAllOrganizations = true;
        }
        org_2.getAllOrganizations req = new org_2.getAllOrganizations();
        req.hash = hash;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error == null) {
                if (response != null) {
                    org_2.OrganizationsBase res = (org_2.OrganizationsBase) response;
                    FileLog.d("getAllOrganizations response success:" + res.orgs);
                    // Not-modified counts only for a nonzero hash, so a zero hash always expects a
                    // full list.
                    if (hash != 0 && res instanceof org_2.organizationsNotModified) {
                        organizationsLoaded = true;
                        // Stored in seconds since the epoch.
                        getUserConfig().lastOrganizationsSyncTime = (int) (System.currentTimeMillis() / 1000);
                        getUserConfig().saveConfig(false);
                        finishRefreshLayout();
                        if (BuildVars.LOGS_ENABLED) FileLog.d("load organizations don't change");
                    } else {
                        if (res instanceof org_2.rootOrganizations) {
                            getMessagesStorage().saveRootOrganization(res);
                            // from 0 marks server data, so parseRootOrganizations does not start
                            // another server request.
                            parseRootOrganizations(res.orgs, res.hash, 0);
                        }
                        getUserConfig().saveConfig(false);
                    }
                }
            } else {
                synchronized (loadOrganizationsSync) {
                    loadingAllOrganizations = false;
                }
            }
        });
    }

    /**
     * 解析根节点
     */
    public void parseRootOrganizations(List<org_2.Organization> orgs, long hash, int from) {
        if (BuildVars.LOGS_ENABLED) FileLog.d("parseOrganizations from:" + from);
        if (from == 1) {//本地
            loadingAllOrganizationsFromServer(hash);
        }
        if (null == orgs || orgs.size() == 0) return;
        //简单优化 如果从客户端获取到的是一个数据，并且是根节点，那么将从服务器获取根节点的孩子
        org_2.Organization rootOrga = orgs.get(0);
        // 1 is the same value as OrgType.orgCorporate.
        if (rootOrga.org_type == 1 && orgs.size() == 1) {//企业
            rootOrganization = rootOrga;
            synchronized (loadOrganizationsSync) {
                loadingAllOrganizations = false;
            }
            loadOrganization(rootOrga.org_id, rootOrga.hash, null, true);
            return;
        }
        this.allOrganization = orgs;
        FileLog.d("parseRootOrganizations allOrganization size:" + this.allOrganization.size());
        AndroidUtilities.runOnUIThread(() -> {
            synchronized (loadOrganizationsSync) {
                loadingAllOrganizations = false;
            }
            getNotificationCenter().postNotificationName(NotificationCenter.organizationDidLoad);
        });
    }

    /**
     * 加载公司 验证公司本地是否改变
     *
     * @param needRoot //是否是需要加载组织结构
     */
    public void loadOrganization(long org_id, long hash, OrganizationResponseCallBack callBack, boolean needRoot) {
        Utilities.stageQueue.postRunnable(() -> getMessagesStorage().getOrganization(org_id, new OrganizationResponseCallBack() {
            @Override
            public void onSuccess(org_2.OrganizationsBase response, long hash) {
                if (null != response) {
                    if (needRoot) {
                        allOrganization = response.orgs;
                        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.organizationDidLoad));
                    } else {
                        if (callBack != null) {
                            callBack.onSuccess(response, hash);
                        }
                    }
                } else {
                    // The cached hash is useless without cached data, so it is reset to 0 to force
                    // a full reply.
                    hash = 0;
                }
                loadChildOrganizationFromServer(org_id, hash, callBack, needRoot);
            }

            @Override
            public void onFailure(TLRPC.TL_error error) {
                loadChildOrganizationFromServer(org_id, 0L, callBack, needRoot);
            }
        }));
    }

    /**
     * 加载孩子节点,默认为验证本地有效性
     */
    private void loadChildOrganizationFromServer(long org_id, long hash, OrganizationResponseCallBack back, boolean needRoot) {
        // When nothing was cached the callback gets a failure; otherwise it already has the
        // stored data.
        if (getConnectionsManager().noNetWork()) {
            FileLog.d("==============loadingAllOrganizationsFromServer no data");
            if (back != null && hash == 0) {
                back.onFailure(null);
            }
            return;
        }
        // Hash 0 means the caller holds no data.
        org_2.getOrganizations req = new org_2.getOrganizations();
        req.hash = hash;
        req.org_id = org_id;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                if (back != null) {
                    back.onFailure(error);
                }
                return;
            }
            if (response == null) {
                if (back != null) {
                    back.onFailure(null);
                }
                return;
            }
            org_2.OrganizationsBase res = (org_2.OrganizationsBase) response;
            FileLog.d("loadOrganization response success:" + res);
            // The caller already received cached data, so only the refresh indicator is stopped
            // and the callback is not called.
            if (hash != 0 && res instanceof org_2.organizationsNotModified) {
                finishRefreshLayout();
                return;
            }
            // Root data is stored as the root list and announced; the callback is not used on this
            // path.
            if (needRoot) {
                allOrganization = res.orgs;
                getMessagesStorage().saveRootOrganization(res);
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.organizationDidLoad));
                return;
            }
            getMessagesStorage().saveOrganization(res);
            if (back != null) {
                // Server results always pass -1 as the hash.
                back.onSuccess(res, -1);
            }
        });
    }

    /**
     * Posts on the UI thread because the callers run on network or stage threads.
     */
    private void finishRefreshLayout() {
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.finishRefreshLayout));
    }

    /**
     * 解析孩子的节点信息
     */
    public List<TreeNodeInfo> parseOrganizations(org_2.OrganizationsBase response, int from) {
        if (BuildVars.LOGS_ENABLED) FileLog.d("parseOrganizations from:" + from);
        if (null == response) return null;
        List<TreeNodeInfo> treeNodeInfos = new ArrayList<>();
        List<org_2.Organization> child = response.orgs;
        if (null != child) {
            int size = child.size();
            FileLog.d("requestChildOrganization   onSuccess OrganizationsBase response:" + response + size);
            for (int a = 0; a < size; a++) {
                org_2.Organization organization = child.get(a);
                if (null == organization) continue;
                TreeNodeInfo node = new TreeNodeInfo(organization.org_id, organization.hash, organization.org_Name, "branch");
                treeNodeInfos.add(node);
            }
        }
        List<org_2.OrganizationMember> members = response.users;
        if (members != null) {
            int size = members.size();
            for (int a = 0; a < size; a++) {
                org_2.OrganizationMember member = members.get(a);
                if (null == member) continue;
                TLRPC.User user = member.user;
                if (user != null) {
                    getMessagesController().putUser(user, false);
                    TreeNodeInfo node = new TreeNodeInfo(user.id, user.access_hash, ContactsController.getUserDisplayName(member), "leaf");
                    treeNodeInfos.add(node);
                }
            }
        }
        return treeNodeInfos;
    }

    /**
     * 获取用户所在的组织信息（仅缓存）
     */
    public org_2.UserOrganizationsBase getUserOrganizations(TLRPC.User user) {
        // Returns null when the user is not cached; a null user throws.
        return userOrganizations.get(user.id);
    }

    /**
     * 获取用户所在的组织信息
     */
    public void getUserOrganizations(TLRPC.User user, UserOrganizationsCallback callback) {
        if (user == null) return;
        org_2.UserOrganizationsBase temp = userOrganizations.get(user.id);
        if (temp != null && callback != null) {
            callback.onSuccess(temp);
            return;
        }
        getMessagesStorage().getUserOrganizations(user, new UserOrganizationsCallback() {
            @Override
            public void onSuccess(org_2.UserOrganizationsBase response) {
                if (response == null) {//从服务获取
                    loadUserOrganizationsFromServer(user, callback);
                    return;
                }
                userOrganizations.put(user.id, response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.userOrganizationsDidLoad, user.id));//通知所有的观察者
                loadUserOrganizationsFromServer(user, callback);
            }

            @Override
            public void onFailure(TLRPC.TL_error error) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * 用户所在的组织
     */
    private void loadUserOrganizationsFromServer(TLRPC.User user, UserOrganizationsCallback callback) {
        org_2.getUserOrganizations req = new org_2.getUserOrganizations();
        req.user_id = getMessagesController().getInputUser(user);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                if (callback != null) {
                    callback.onFailure(error);
                }
                return;
            }
            if (response == null) {
                if (callback != null) {
                    callback.onFailure(null);
                }
                return;
            }
            org_2.UserOrganizationsBase res = (org_2.UserOrganizationsBase) response;
            FileLog.d("loadUserOrganizationsFromServer response success:" + res);
            userOrganizations.put(user.id, res);
            if (callback != null) {
                callback.onSuccess(res);
            }
            AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.userOrganizationsDidLoad, user.id));
            getMessagesStorage().saveUserOrganizations(res, user);
        });
    }

    /**
     * onSuccess gets the stored hash for cached data and -1 for server data; onFailure may get
     * null when there is no error object.
     */
    public interface OrganizationResponseCallBack {
        void onSuccess(org_2.OrganizationsBase response, long hash);

        void onFailure(TLRPC.TL_error error);
    }

    /**
     * onFailure may receive null when storage fails or the server sends no response.
     */
    public interface UserOrganizationsCallback {
        void onSuccess(org_2.UserOrganizationsBase response);

        void onFailure(TLRPC.TL_error error);
    }
}
