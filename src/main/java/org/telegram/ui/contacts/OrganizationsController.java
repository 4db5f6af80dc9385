/*
 * Loads an organization tree for the contacts UI from local storage and the server, and caches
 * which organizations each user belongs to. loadRootOrganizations reads the root list from storage
 * on the stage queue. parseRootOrganizations takes a list of organizations; when from is 1 it also
 * asks the server, whose reply is saved and parsed again with from 0. A lone corporate root is
 * expanded through loadOrganization, which reads storage first and then asks the server with the
 * stored hash. Results reach screens through NotificationCenter, and the per-user lookup goes
 * memory cache, then storage, then server.
 */
package org.telegram.ui.contacts;

import android.util.SparseArray;

import com.calnelor.componentviews.TreeNodeInfo;

import java.util.ArrayList;
import java.util.List;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BaseController;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.org.org_2;

public class OrganizationsController extends BaseController {
    /**
     * Created eagerly, so getInstance only builds a new controller if this field has been set to
     * null.
     */
    private static volatile OrganizationsController Instance = new OrganizationsController();

    /**
     * Passes 0 as BaseController's account argument, so every get*Controller call here works on
     * that one account.
     */
    public OrganizationsController() {
        super(0);
    }

    /**
     * True only when org_type equals 1.
     */
    public static boolean isOrgCorporate(org_2.Organization organization){
        return organization.org_type == OrgType.orgCorporate;
    }

    /**
     * Double-checked locking; the volatile field lets the unsynchronized first read see a fully
     * built instance.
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

    /**
     * Values compared against org_type; only orgCorporate is tested in this class.
     */
    interface OrgType {
        int orgCorporate = 1;
        int orgCompany = 2;
    }

    /**
     * True while a root load is in flight, and read and written only while holding
     * loadOrganizationsSync.
     */
    private boolean loadingAllOrganizations;
    /**
     * Never edited in place, only swapped for a new list, and volatile so other threads see the
     * swap.
     */
    public volatile List<org_2.Organization> allOrganization = new ArrayList<>();
    public org_2.Organization rootOrganization;
    /**
     * Set only when the server answers not-modified to a non-zero hash; it then makes
     * loadRootOrganizations skip the storage read.
     */
    private boolean organizationsLoaded;
    private final Object loadOrganizationsSync = new Object();
    /**
     * Keyed by user id and filled from both storage and server replies; no entry is removed in
     * this class.
     */
    public SparseArray<org_2.UserOrganizationsBase> userOrganizations = new SparseArray<>();

    public boolean putUser(TLRPC.User user, boolean fromCache) {
        return getMessagesController().putUser(user, fromCache);
    }

    /**
     * The flag is checked and set under one lock, so a second call made while a load is running
     * returns at once. The flag stays set until the stage-queue task finds data already present,
     * or a later parse or server reply clears it.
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
            if (!allOrganization.isEmpty() || organizationsLoaded) {
                synchronized (loadOrganizationsSync) {
                    loadingAllOrganizations = false;
                }
                return;
            }
            getMessagesStorage().getRootOrganization();
        });
    }

    /**
     * The hash is sent so the server can answer not-modified; with hash 0 that answer is ignored
     * and a full list is expected.
     */
    public void loadingAllOrganizationsFromServer(long hash) {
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
            // On error or empty reply the busy flag is cleared, so a later loadRootOrganizations
            // can try again.
            if (error != null) {
                synchronized (loadOrganizationsSync) {
                    loadingAllOrganizations = false;
                }
                return;
            }
            if (response == null) {
                synchronized (loadOrganizationsSync) {
                    loadingAllOrganizations = false;
                }
                return;
            }
            org_2.OrganizationsBase organizationsBase = (org_2.OrganizationsBase) response;
            FileLog.d("getAllOrganizations response success:" + organizationsBase.orgs);
            if (hash != 0 && organizationsBase instanceof org_2.organizationsNotModified) {
                organizationsLoaded = true;
                // Stored in whole seconds since the epoch.
                getUserConfig().lastOrganizationsSyncTime = (int) (System.currentTimeMillis() / 1000);
                getUserConfig().saveConfig(false);
                finishRefreshLayout();
                if (BuildVars.LOGS_ENABLED) {
                    FileLog.d("load organizations don't change");
                }
                return;
            }
            // Parsed with from 0, so parsing does not send a second server request.
            if (organizationsBase instanceof org_2.rootOrganizations) {
                getMessagesStorage().saveRootOrganization(organizationsBase);
                parseRootOrganizations(organizationsBase.orgs, organizationsBase.hash, 0);
            }
            getUserConfig().saveConfig(false);
        });
    }

    /**
     * Example: a list holding one organization of type 1 becomes rootOrganization and its children
     * are loaded with isRoot true, so the children, not the root, end up in allOrganization. A
     * list of two organizations, or of one organization of type 2, becomes allOrganization
     * directly.
     */
    public void parseRootOrganizations(List<org_2.Organization> orgs, long hash, int from) {
        if (BuildVars.LOGS_ENABLED) {
            FileLog.d("parseOrganizations from:" + from);
        }
        // The server request is sent before the local list is applied; its reply arrives later, so
        // the stored list is shown in the meantime.
        if (from == 1) {
            loadingAllOrganizationsFromServer(hash);
        }
        if (orgs == null || orgs.size() == 0) {
            return;
        }
        org_2.Organization singleOrg = orgs.get(0);
        if (singleOrg.org_type == OrgType.orgCorporate && orgs.size() == 1) {
            rootOrganization = singleOrg;
            synchronized (loadOrganizationsSync) {
                loadingAllOrganizations = false;
            }
            loadOrganization(singleOrg.org_id, singleOrg.hash, null, true);
            return;
        }
        allOrganization = orgs;
        FileLog.d("parseRootOrganizations allOrganization size:" + allOrganization.size());
        // The flag is cleared on the UI thread right before listeners are told, so a listener that
        // starts a new load is not turned away.
        AndroidUtilities.runOnUIThread(() -> {
            synchronized (loadOrganizationsSync) {
                loadingAllOrganizations = false;
            }
            getNotificationCenter().postNotificationName(NotificationCenter.organizationDidLoad);
        });
    }

    /**
     * Storage is read first and its hash passed to the server, so an unchanged tree costs only a
     * not-modified reply. For a root, the stored list replaces allOrganization; otherwise the
     * callback gets it. The callback can therefore fire twice: once with the stored data and hash,
     * then with the server data and hash -1.
     */
    public void loadOrganization(long orgId, long hash, OrganizationResponseCallBack callback, boolean isRoot) {
        Utilities.stageQueue.postRunnable(() -> {
            getMessagesStorage().getOrganization(orgId, new OrganizationResponseCallBack() {
                @Override
                public void onSuccess(org_2.OrganizationsBase response, long formHash) {
                    if (response != null) {
                        if (isRoot) {
                            allOrganization = response.orgs;
                            AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.organizationDidLoad));
                        } else {
                            if (callback != null) {
                                callback.onSuccess(response, formHash);
                            }
                        }
                    } else {
                        // Nothing stored, so hash 0 forces the server to send the full
                        // organization.
                        formHash = 0;
                    }
                    loadChildOrganizationFromServer(orgId, formHash, callback, isRoot);
                }

                @Override
                public void onFailure(TLRPC.TL_error error) {
                    // A storage failure still goes to the server, with hash 0.
                    loadChildOrganizationFromServer(orgId, 0, callback, isRoot);
                }

            });
        });
    }

    private void loadChildOrganizationFromServer(long orgId, long hash, OrganizationResponseCallBack callback, boolean isRoot) {
        // Without network, a callback that got nothing from storage gets a failure.
        if (getConnectionsManager().noNetWork()) {
            FileLog.d("==============loadingAllOrganizationsFromServer no data");
            if (callback != null && hash == 0) {
                callback.onFailure(null);
            }
            return;
        }
        // Requests only one organization's contents, identified by orgId.
        org_2.getOrganizations req = new org_2.getOrganizations();
        req.hash = hash;
        req.org_id = orgId;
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
            org_2.OrganizationsBase organizationsBase = (org_2.OrganizationsBase) response;
            FileLog.d("loadOrganization response success:" + organizationsBase);
            // On not-modified the callback is not called and only the refresh indicator is told to
            // stop.
            if (hash != 0 && organizationsBase instanceof org_2.organizationsNotModified) {
                finishRefreshLayout();
                return;
            }
            if (isRoot) {
                allOrganization = organizationsBase.orgs;
                // A root reply is saved as the root so the next loadRootOrganizations finds it in
                // storage.
                getMessagesStorage().saveRootOrganization(organizationsBase);
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.organizationDidLoad));
            } else {
                getMessagesStorage().saveOrganization(organizationsBase);
                if (callback != null) {
                    // Server replies always reach the callback with hash -1, never the reply's own
                    // hash.
                    callback.onSuccess(organizationsBase, -1);
                }
            }
        });
    }

    private void finishRefreshLayout(){
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.finishRefreshLayout));
    }

    public interface OrganizationResponseCallBack {
        void onSuccess(org_2.OrganizationsBase response, long hash);

        void onFailure(TLRPC.TL_error error);
    }

    /**
     * Sub-organizations come first as "branch" nodes holding org id, hash and name, then members
     * as "leaf" nodes holding user id, access hash and display name. Each member's user is
     * registered with MessagesController so later lookups by id succeed. Null entries are skipped.
     * A null response gives null, and empty lists give an empty node list.
     */
    public List<TreeNodeInfo> parseOrganizations(org_2.OrganizationsBase response, int from) {
        if (BuildVars.LOGS_ENABLED) {
            FileLog.d("parseOrganizations from:" + from);
        }
        if (response == null) return null;
        List<TreeNodeInfo> nodes = new ArrayList<>();
        List<org_2.Organization> orgs = response.orgs;
        if (orgs != null) {
            int size = orgs.size();
            FileLog.d("requestChildOrganization   onSuccess OrganizationsBase response:" + response + size);
            for (int i = 0; i < size; i++) {
                org_2.Organization org = orgs.get(i);
                if (org == null) continue;
                nodes.add(new TreeNodeInfo(org.org_id, org.hash, org.org_Name,
                        "branch"));
            }
        }
        List<org_2.OrganizationMember> users = response.users;
        if (users != null) {
            int size = users.size();
            for (int i = 0; i < size; i++) {
                org_2.OrganizationMember member = users.get(i);
                if (member == null) continue;
                TLRPC.User user = member.user;
                if (user == null) continue;
                getMessagesController().putUser(user, false);
                nodes.add(new TreeNodeInfo(user.id, user.access_hash, ContactsController.getUserDisplayName(member),
                        "leaf"));
            }
        }
        return nodes;
    }


    /**
     * Memory-only lookup that returns null when nothing is cached; user must not be null.
     */
    public org_2.UserOrganizationsBase getUserOrganizations(TLRPC.User user) {
        return userOrganizations.get(user.id);
    }

    public interface UserOrganizationsCallback {
        void onSuccess(org_2.UserOrganizationsBase response);

        void onFailure(TLRPC.TL_error error);
    }

    /**
     * A cache hit answers and returns with no refresh, but only when a callback is given; with a
     * null callback the lookup goes on to storage. A storage hit is cached, delivered and
     * announced, then refreshed from the server, so the callback can be called twice. A storage
     * miss goes straight to the server.
     */
    public void getUserOrganizations(TLRPC.User user, UserOrganizationsCallback callback) {
        if (user == null) {
            return;
        }
        org_2.UserOrganizationsBase cacheBase = userOrganizations.get(user.id);
        if (cacheBase != null && callback != null) {
            callback.onSuccess(cacheBase);
            return;
        }
        getMessagesStorage().getUserOrganizations(user, new UserOrganizationsCallback() {
            @Override
            public void onSuccess(org_2.UserOrganizationsBase response) {
                if (response == null) {
                    loadUserOrganizationsFromServer(user, callback);
                    return;
                }
                userOrganizations.put(user.id, response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.userOrganizationsDidLoad, user.id));
                loadUserOrganizationsFromServer(user, callback);
            }

            @Override
            public void onFailure(TLRPC.TL_error error) {
                if (callback != null) {
                    // The storage error is not passed on; the callback always receives null here.
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * The reply replaces the cached entry and reaches the callback and listeners before it is
     * written to storage.
     */
    private void loadUserOrganizationsFromServer(TLRPC.User user, UserOrganizationsCallback callback) {
        org_2.getUserOrganizations req = new org_2.getUserOrganizations();
        req.user_id = getMessagesController().getInputUser(user);
        getConnectionsManager().sendRequest(req, ((response1, error) -> {
            if (error != null) {
                if (callback != null) {
                    callback.onFailure(error);
                }
                return;
            }
            if (response1 == null) {
                if (callback != null) {
                    callback.onFailure(null);
                }
                return;
            }
            org_2.UserOrganizationsBase response = (org_2.UserOrganizationsBase) response1;
            FileLog.d("loadUserOrganizationsFromServer response success:" + response);
            userOrganizations.put(user.id, response);
            if (callback != null) {
                callback.onSuccess(response);
            }
            AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.userOrganizationsDidLoad, user.id));
            getMessagesStorage().saveUserOrganizations(response, user);
        }));
    }
}
