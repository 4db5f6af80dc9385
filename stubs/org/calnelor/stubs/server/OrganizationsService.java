/*
 * Stand-in for the messenger server's organisation area (not to be had here): the company's
 * tree of departments and their members, answered by getAllOrganizations (the root list) and
 * getOrganizations (one organisation's members and sub-organisations), each "not modified" when
 * the client's hash still matches; the departments of each user for getUserOrganizations; and
 * the search of users by name (contacts.search). It also files the server's mini apps under the
 * tags the tools tab groups them by, and adds the tools tab's own apps.
 */
package org.calnelor.stubs.server;

import org.calnelor.messenger.UserObject;
import org.calnelor.yknet.TLObject;
import org.calnelor.yknet.TLRPC;
import org.calnelor.yknet.org.org_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrganizationsService implements MessengerServer.Service {
    public static final long COMPANY_ID = 100;

    /** One organisation of the tree: a company (type 1) or a department (type 2). */
    public static class Org {
        public final long id;
        public String name;
        final int type;
        final long parentId;
        public final List<Integer> members = new ArrayList<>();

        Org(long id, String name, int type, long parentId) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.parentId = parentId;
        }
    }

    public final Map<Long, Org> orgs = new LinkedHashMap<>();
    private final MessengerServer server;

    OrganizationsService(MessengerServer server) {
        this.server = server;
        server.addUser(1006, "Dan", "Zhao", "13800000006");
        server.addUser(1007, "Eva", "Liu", "13800000007");
        orgs.put(COMPANY_ID, new Org(COMPANY_ID, "Calnelor Group", 1, 0));
        addOrg(101, "Engineering", COMPANY_ID, MessengerServer.SELF_ID, 1002, 1006);
        addOrg(102, "Sales", COMPANY_ID, 1003, 1007);
        server.addMicroApp(3, "Approvals", "https://approvals.example/", 1);
        server.addMicroApp(4, "Attendance", "https://attendance.example/", 1);
        server.addMicroApp(5, "Meeting rooms", "https://rooms.example/", 1);
        for (org.calnelor.yknet.TLMicroApp.MicroApp app : server.microApps) {
            app.list_tags = app.app_id <= 2 ? "Services" : "Office";
        }
    }

    public Org addOrg(long id, String name, long parentId, int... members) {
        Org org = new Org(id, name, 2, parentId);
        for (int member : members) {
            org.members.add(member);
        }
        orgs.put(id, org);
        return org;
    }

    private List<Org> children(long id) {
        List<Org> result = new ArrayList<>();
        for (Org org : orgs.values()) {
            if (org.parentId == id) {
                result.add(org);
            }
        }
        return result;
    }

    /** The organisation's hash: changes whenever its name, members or sub-organisations do. */
    long hash(Org org) {
        long hash = org.name.hashCode();
        for (int member : org.members) {
            TLRPC.User user = server.users.get(member);
            hash = hash * 31 + member;
            hash = hash * 31 + (user != null ? UserObject.getUserName(user).hashCode() : 0);
        }
        for (Org child : children(org.id)) {
            hash = hash * 31 + child.id;
            hash = hash * 31 + child.name.hashCode();
        }
        return hash == 0 ? 1 : hash;
    }

    private long rootHash() {
        long hash = 17;
        for (Org org : children(0)) {
            hash = hash * 31 + org.id;
            hash = hash * 31 + org.name.hashCode();
        }
        return hash;
    }

    private org_2.Organization toOrganization(Org org, org_2.Organization result) {
        result.flags = 1;
        result.org_id = org.id;
        result.org_Name = org.name;
        result.org_type = org.type;
        result.hash = hash(org);
        return result;
    }

    @Override
    public TLObject handle(MessengerServer server, int account, TLObject request) {
        if (request instanceof org_2.getAllOrganizations) {
            long hash = rootHash();
            if (((org_2.getAllOrganizations) request).hash == hash) {
                return new org_2.organizationsNotModified();
            }
            org_2.rootOrganizations result = new org_2.rootOrganizations();
            result.hash = hash;
            for (Org org : children(0)) {
                result.orgs.add(toOrganization(org, new org_2.OrganizationBase()));
            }
            return result;
        } else if (request instanceof org_2.getOrganizations) {
            org_2.getOrganizations req = (org_2.getOrganizations) request;
            Org org = orgs.get(req.org_id);
            if (org == null) {
                return MessengerServer.error(400, "ORG_ID_INVALID");
            }
            long hash = hash(org);
            if (req.hash == hash) {
                return new org_2.organizationsNotModified();
            }
            org_2.OrganizationsSingle result = new org_2.OrganizationsSingle();
            result.org_3 = toOrganization(org, new org_2.OrganizationInfo());
            result.hash = hash;
            for (int member : org.members) {
                org_2.OrganizationMember organizationMember = new org_2.OrganizationMember();
                organizationMember.role_name = "";
                organizationMember.user = server.users.get(member);
                result.users.add(organizationMember);
            }
            for (Org child : children(org.id)) {
                result.orgs.add(toOrganization(child, new org_2.OrganizationBase()));
            }
            return result;
        } else if (request instanceof org_2.getUserOrganizations) {
            int id = server.userId(((org_2.getUserOrganizations) request).user_id);
            List<org_2.Organization> departments = new ArrayList<>();
            for (Org org : orgs.values()) {
                if (org.members.contains(id)) {
                    org_2.Organization department = toOrganization(org, new org_2.OrganizationUser());
                    Org company = orgs.get(org.parentId);
                    if (company != null) {
                        department.flags |= 16;
                        department.corp_name = company.name;
                    }
                    departments.add(department);
                }
            }
            if (departments.isEmpty()) {
                return new org_2.UserOrganizationsIsEmpty();
            }
            org_2.UserOrganizations result = new org_2.UserOrganizations();
            result.orgs.addAll(departments);
            return result;
        } else if (request instanceof TLRPC.TL_contacts_search) {
            String q = ((TLRPC.TL_contacts_search) request).q.toLowerCase(Locale.ROOT);
            TLRPC.TL_contacts_found result = new TLRPC.TL_contacts_found();
            for (TLRPC.User user : server.users.values()) {
                if (result.users.size() < ((TLRPC.TL_contacts_search) request).limit && UserObject.getUserName(user).toLowerCase(Locale.ROOT).contains(q)) {
                    result.users.add(user);
                }
            }
            return result;
        }
        return null;
    }
}
