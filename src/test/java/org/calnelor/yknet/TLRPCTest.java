/*
 * Round-trip tests for the TL serialization classes. Each test writes objects with
 * serializeToStream, copies the bytes into a new SerializedData and reads the constructor id with
 * readInt32(true). It then passes that id to a type's TLdeserialize or to a request's
 * deserializeResponse. The tests check three things: optional fields depend on flag bits that
 * writing recomputes, the request object decides how a Vector answer's elements are parsed, and an
 * unknown constructor id gives null or throws depending on the last argument.
 */
package org.calnelor.yknet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.calnelor.yknet.org.org_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TLRPCTest {

    /**
     * Copies the written bytes into a new buffer so that reading starts at the first byte written.
     * Callers must read the constructor id themselves before deserializing.
     */
    private static SerializedData written(TLObject object) {
        SerializedData out = new SerializedData();
        object.serializeToStream(out);
        return new SerializedData(out.toByteArray());
    }

    @Test
    public void userRoundTripsWithFlagsSetByItsOptionalFields() {
        TLRPC.TL_user full = new TLRPC.TL_user();
        full.id = 42;
        // Shifting left by 40 gives a value above the int range (7·2^40 = 7696581394432), so the
        // check below shows that access_hash survives as a full 64-bit value.
        full.access_hash = 7L << 40;
        full.first_name = "Ann";
        full.nickname = "annie";
        full.self = true;
        full.photo = new TLRPC.TL_userProfilePhoto();
        full.photo.photo_id = 9;
        full.photo.stripped_thumb = new byte[]{1, 2, 3};
        full.status = new TLRPC.TL_userStatusOnline();
        full.status.expires = 1000;
        full.emoji_status = new TLRPC.TL_emojiCustomStatus();
        full.emoji_status.document_id = 5;
        full.emoji_status.signature = "busy";
        org_2.Organization org = new org_2.OrganizationBase();
        org.org_Name = "Sales";
        // The nested organization's flag bit is set by hand. The user's own flags are never set in
        // this test.
        org.flags |= 1;
        full.orgs.add(org);

        SerializedData in = written(full);
        // readInt32(true) consumes the constructor id. The final true makes an unknown id throw,
        // as the last test shows for MessageEntity.
        TLRPC.User read = TLRPC.User.TLdeserialize(in, in.readInt32(true), true);
        // Zero bytes left shows that reading consumed exactly what writing produced, with no field
        // skipped or read twice.
        assertEquals(0, in.remaining());
        // The flags come back as exactly these bits, 14562 in all, although the test never set
        // full.flags. Serializing derives them from which optional fields are set.
        assertEquals(2 | 32 | 64 | 128 | 2048 | 4096 | 8192, read.flags);
        assertEquals(42, read.id);
        assertEquals(7L << 40, read.access_hash);
        assertEquals("Ann", read.first_name);
        // last_name was never set, so its bit is clear and it stays null.
        assertNull(read.last_name);
        assertEquals("annie", read.nickname);
        assertTrue(read.self);
        assertFalse(read.bot);
        assertArrayEquals(new byte[]{1, 2, 3}, read.photo.stripped_thumb);
        assertEquals(1000, read.status.expires);
        assertEquals("busy", read.emoji_status.signature);
        assertEquals("Sales", read.orgs.get(0).org_Name);

        TLRPC.TL_user bare = new TLRPC.TL_user();
        bare.id = 3;
        // These bits are set by hand without the matching fields. The read-back flags are 0, so
        // writing drops any bit whose field is absent.
        bare.flags = 2 | 128;
        in = written(bare);
        read = TLRPC.User.TLdeserialize(in, in.readInt32(true), true);
        assertEquals(0, read.flags);
        assertNull(read.first_name);
        assertNull(read.photo);
        assertFalse(read.self);
        // Absent orgs read back as an empty list, not null, so callers can iterate without a null
        // check.
        assertTrue(read.orgs.isEmpty());
    }

    @Test
    public void requestsReadTheirVectorAnswers() {
        TLRPC.Vector users = new TLRPC.Vector();
        for (int i = 1; i <= 2; i++) {
            TLRPC.TL_user user = new TLRPC.TL_user();
            user.id = i;
            user.username = "u" + i;
            users.objects.add(user);
        }
        SerializedData in = written(users);
        // The request object only picks how to parse the answer. For getUsers, each Vector element
        // is read as a User.
        TLRPC.Vector read = (TLRPC.Vector) new TLRPC.TL_users_getUsers().deserializeResponse(in, in.readInt32(true), true);
        assertEquals(2, read.objects.size());
        assertEquals("u2", ((TLRPC.User) read.objects.get(1)).username);

        TLRPC.Vector readers = new TLRPC.Vector();
        readers.objects.add(11L);
        readers.objects.add(1L << 33);
        in = written(readers);
        // The same Vector form is read here as longs. 1L << 33 (8589934592) shows that elements
        // are not cut down to int.
        read = (TLRPC.Vector) new TLRPC.TL_messages_getMessageReadParticipants().deserializeResponse(in, in.readInt32(true), true);
        assertEquals(1L << 33, read.objects.get(1));

        SerializedData bool = written(new TLRPC.TL_boolTrue());
        // readBool reads the constructor id that TL_boolTrue wrote and maps it to true.
        assertTrue(bool.readBool(true));
    }

    @Test
    public void unknownConstructorThrowsOrGivesNull() {
        // An empty buffer is enough because the constructor id is passed in, not read.
        SerializedData empty = new SerializedData(new byte[0]);
        assertNull(TLRPC.User.TLdeserialize(empty, 0x7777, false));
        assertNull(new TLMicroApp.getMicroApps().deserializeResponse(empty, 0x7777, false));
        try {
            // With exception set to true, an unknown id throws a RuntimeException whose message
            // names the type.
            TLRPC.MessageEntity.TLdeserialize(empty, 0x7777, true);
            fail("no exception");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("MessageEntity"));
        }
    }
}
