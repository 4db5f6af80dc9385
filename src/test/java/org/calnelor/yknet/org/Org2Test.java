/*
 * Round-trip tests for the organization types in org_2. A response object is serialized, then read
 * back through the request whose deserializeResponse picks the parse, and checked field by field.
 * The tests cover nested next_orgs holding the subclasses OrganizationInfo and OrganizationUser,
 * the single-organization form with members and child organizations, and how a bad Vector header
 * is handled in lenient and strict reading.
 */
package org.calnelor.yknet.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.calnelor.yknet.SerializedData;
import org.calnelor.yknet.TLRPC;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Org2Test {

    /**
     * Sets the id, the name and flag bit 1, then returns the same object, so a caller can cast it
     * back to the subclass it passed in.
     */
    private static org_2.Organization org(org_2.Organization org, long id, String name) {
        org.org_id = id;
        org.org_Name = name;
        org.flags |= 1;
        return org;
    }

    /**
     * T is inferred from the assignment and the cast is unchecked. A wrong T fails with
     * ClassCastException at the caller, not here.
     */
    private static <T> T readBack(org_2.OrganizationsBase sent, org.calnelor.yknet.TLObject request) {
        SerializedData out = new SerializedData();
        sent.serializeToStream(out);
        SerializedData in = new SerializedData(out.toByteArray());
        @SuppressWarnings("unchecked")
        T read = (T) request.deserializeResponse(in, in.readInt32(true), true);
        return read;
    }

    @Test
    public void allOrganizationsTreeIsReadBackWithItsDepartmentsAndUsers() {
        org_2.OrganizationInfo company = (org_2.OrganizationInfo) org(new org_2.OrganizationInfo(), 1, "Company");
        // Bit 5 (value 32) is set by hand here, next to the child organizations added below that
        // the test expects back.
        company.flags |= 1 << 5;
        company.next_orgs.add(org(new org_2.OrganizationBase(), 2, "Sales"));
        org_2.OrganizationUser dev = (org_2.OrganizationUser) org(new org_2.OrganizationUser(), 3, "Development");
        // The shift binds tighter than the or operators, so this adds 8 | 2. Together with bit 1
        // from org(), dev.flags becomes 11.
        dev.flags |= 1 << 3 | 2;
        dev.domain_user = "dev-team";
        dev.photo = new TLRPC.TL_chatPhoto();
        dev.photo.photo_id = 99;
        company.next_orgs.add(dev);
        org_2.rootOrganizations root = new org_2.rootOrganizations();
        root.hash = 77;
        root.orgs.add(company);

        // The result is a rootOrganizations with its hash, which shows that the written
        // constructor id, not the request, picks the subclass.
        org_2.OrganizationsBase read = readBack(root, new org_2.getAllOrganizations());

        assertTrue(read instanceof org_2.rootOrganizations);
        assertEquals(77, read.hash);
        org_2.Organization top = read.orgs.get(0);
        assertEquals("Company", top.org_Name);
        assertEquals(2, top.next_orgs.size());
        assertEquals("Sales", top.next_orgs.get(0).org_Name);
        // The second child keeps its own fields (domain_user, photo) after nesting, so
        // OrganizationUser is read back as the subclass inside next_orgs.
        org_2.Organization readDev = top.next_orgs.get(1);
        assertEquals(3, readDev.org_id);
        assertEquals("dev-team", readDev.domain_user);
        assertEquals(99, readDev.photo.photo_id);
    }

    @Test
    public void singleOrganizationCarriesMembersThenChildren() {
        org_2.OrganizationsSingle single = new org_2.OrganizationsSingle();
        // org_3 holds the organization itself. users holds its members and orgs holds its
        // children.
        single.org_3 = org(new org_2.OrganizationBase(), 5, "Support");
        org_2.OrganizationMember member = new org_2.OrganizationMember();
        member.role = 1;
        member.role_name = "lead";
        TLRPC.TL_user user = new TLRPC.TL_user();
        user.id = 42;
        user.first_name = "Ann";
        member.user = user;
        single.users.add(member);
        single.orgs.add(org(new org_2.OrganizationBase(), 6, "Night shift"));

        // The answer is read through getOrganizations. Members come back with their nested TL_user
        // intact.
        org_2.OrganizationsBase read = readBack(single, new org_2.getOrganizations());

        assertEquals("Support", read.org_3.org_Name);
        assertEquals("lead", read.users.get(0).role_name);
        assertEquals("Ann", read.users.get(0).user.first_name);
        assertEquals("Night shift", read.orgs.get(0).org_Name);
    }

    @Test
    public void wrongVectorHeaderLeavesTheListEmptyOrThrows() {
        SerializedData out = new SerializedData();
        // Hand-built bytes: an int and a long are read as the leading fields, then 0x12345678 sits
        // where the Vector constructor id should be.
        out.writeInt32(2);
        out.writeInt64(0);
        out.writeInt32(0x12345678);
        org_2.rootOrganizations lenient = new org_2.rootOrganizations();
        // In lenient reading a bad header ends the read without an error and leaves orgs empty.
        lenient.readParams(new SerializedData(out.toByteArray()), false);
        assertTrue(lenient.orgs.isEmpty());
        try {
            // In strict reading the same bytes throw an exception whose message mentions the wrong
            // Vector magic.
            new org_2.rootOrganizations().readParams(new SerializedData(out.toByteArray()), true);
            throw new AssertionError("no exception");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("wrong Vector magic"));
        }
        // TLDeserialize, spelled with a capital D unlike TLRPC's method, gives null for unknown
        // constructor 1 when exception is false.
        assertNull(org_2.Organization.TLDeserialize(new SerializedData(new byte[0]), 1, false));
    }
}
