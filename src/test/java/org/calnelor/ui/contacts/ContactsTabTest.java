/*
 * Checks the contacts tab against the messenger stub. Each test starts the main activity, selects
 * the contacts tab and finds the ContactsView, then waits for the departments to load. Rows are
 * read by laying the list out at a fixed size and collecting the texts of its children; tapping a
 * row and typing into the search field drive the view. The tests cover opening and closing a
 * department, search and its empty state, and how OrganizationsController uses stored data and
 * hashes when it asks the server for an organization.
 */
package org.calnelor.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserConfig;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.stubs.server.OrganizationsService;
import org.calnelor.ui.Adapters.SearchAdapter;
import org.calnelor.ui.Cells.UserCell;
import org.calnelor.ui.Components.RecyclerListView;
import org.calnelor.ui.Components.StickerEmptyView;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.yknet.org.org_2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    private LaunchActivity activity;
    private ContactsView contactsView;

    @Before
    public void openContactsTab() {
        activity = TestApp.startMain();
        ((RadioGroup) activity.findViewById(R.id.tab_contacts).getParent()).check(R.id.tab_contacts);
        // Takes the first ContactsView found under the window's decor view.
        contactsView = find(activity.getWindow().getDecorView(), ContactsView.class).get(0);
        TestApp.waitFor("the departments", () -> rows().contains("Sales"));
    }

    /**
     * Depth-first, pre-order search that includes the view itself, so results follow layout order
     * and get(0) is the topmost match.
     */
    static <T> List<T> find(View view, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(view)) {
            result.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return result;
    }

    /** The texts of the list's rows, as shown. */
    private List<String> rows() {
        RecyclerListView list = contactsView.getListView();
        // Forces measure and layout at 1080x1920 so the list has child views to read; rows beyond
        // that height are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.tvName);
            // A row without tvName is taken to be a UserCell; any other row type would fail the
            // cast.
            names.add(name != null ? name.getText().toString() : ((UserCell) child).getName().toString());
        }
        return names;
    }

    private void tapRow(String text) {
        List<String> rows = rows();
        // The index in the returned texts equals the child index, since both come from the same
        // laid-out children.
        int index = rows.indexOf(text);
        assertTrue(text + " not in " + rows, index >= 0);
        contactsView.getListView().getChildAt(index).performClick();
        // Two idle passes run both the click's work and the work it posts in turn.
        TestApp.idle();
        TestApp.idle();
    }

    private void search(String text) {
        // The first EditText inside the contacts view is the search field.
        find(contactsView, EditText.class).get(0).setText(text);
        TestApp.idle();
        TestApp.idle();
    }

    @Test
    public void treeOfTwoDepartmentsFromTheServerOpensToItsUsers() {
        assertTrue(find(contactsView, TextView.class).stream().anyMatch(v -> "Calnelor Group".contentEquals(v.getText())));
        assertEquals(List.of("Engineering", "Sales"), rows());
        tapRow("Sales");
        // Opening a department inserts its users directly under it; tapping it again collapses the
        // list back.
        assertEquals(List.of("Engineering", "Sales", "Chris Li", "Eva Liu"), rows());
        tapRow("Sales");
        assertEquals(List.of("Engineering", "Sales"), rows());
    }

    @Test
    public void searchFindsAUserByNameAndOpensTheContact() {
        search("bella");
        assertTrue(contactsView.getListView().getAdapter() instanceof SearchAdapter);
        // Search swaps in SearchAdapter and shows only the matching user.
        assertEquals(List.of("Bella Wang"), rows());
        tapRow("Bella Wang");
        // A found user is kept by the client before the profile opens by its id.
        assertEquals("Bella", MessagesController.getInstance(0).getUser(1002).first_name);
        search("");
        // Clearing the search returns to the department tree.
        assertEquals(List.of("Engineering", "Sales"), rows());
    }

    @Test
    public void searchWithNoHitsShowsTheEmptyState() {
        search("nobody");
        StickerEmptyView emptyView = find(contactsView, StickerEmptyView.class).get(0);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertFalse(emptyView.isProgressShowing());
        assertTrue(emptyView.title.isShown());
        assertEquals("No results", emptyView.title.getText().toString());
    }

    @Test
    public void unchangedHashIsNotModifiedAndAChangedDepartmentIsLoadedAnew() {
        tapRow("Engineering");
        assertEquals(List.of("Engineering", "Alex Chen", "Bella Wang", "Dan Zhao", "Sales"), rows());
        // Pull to refresh with the root hash the client holds: the server says "not modified",
        // the sync time is stamped and the refresh stops.
        int[] finished = {0};
        // Counts finishRefreshLayout posts; the observer stays registered for the rest of this
        // test.
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> finished[0]++;
        NotificationCenter.getInstance(0).addObserver(observer, NotificationCenter.finishRefreshLayout);
        // Asks the stub directly for its current root hash, which equals the one the client holds,
        // so the load below gets "not modified".
        long rootHash = ((org_2.OrganizationsBase) MessengerServer.getInstance().handle(0, new org_2.getAllOrganizations())).hash;
        OrganizationsController.getInstance().loadingAllOrganizationsFromServer(rootHash);
        TestApp.idle();
        assertEquals(1, finished[0]);
        assertTrue(UserConfig.getInstance(0).lastOrganizationsSyncTime > 0);

        // Opening the department again shows what storage keeps; its hash still matches, so the
        // server answers "not modified" and adds nothing.
        reopen("Engineering");
        assertEquals(List.of("Engineering", "Alex Chen", "Bella Wang", "Dan Zhao", "Sales"), rows());

        // A department that changed on the server has a new hash: the stored members come
        // first, then the server's new list (marked -1), which storage keeps from then on.
        OrganizationsService service = null;
        // Finds the OrganizationsService among the server's private services; if several match,
        // the last one is kept.
        for (Object s : servicesOf(MessengerServer.getInstance())) {
            if (s instanceof OrganizationsService) {
                service = (OrganizationsService) s;
            }
        }
        MessengerServer.getInstance().addUser(1006, "Finn", "Wu", "13800000006");
        // Adding user 1006 to department 101 on the server changes that department's hash.
        service.orgs.get(101L).members.add(1006);
        List<String> answers = new ArrayList<>();
        OrganizationsController.OrganizationResponseCallBack callBack = new OrganizationsController.OrganizationResponseCallBack() {
            @Override
            public void onSuccess(org_2.OrganizationsBase response, long hash) {
                // Records where each answer came from (a hash of -1 marks the server's list) and
                // how many users it has.
                answers.add((hash == -1 ? "server:" : "stored:") + response.users.size());
            }

            @Override
            public void onFailure(org.calnelor.yknet.TLRPC.TL_error error) {
                answers.add("error");
            }
        };
        OrganizationsController.getInstance().loadOrganization(101, 0, callBack, false);
        TestApp.idle();
        // First call: 3 stored users, then 4 from the server. Second call: only the stored 4,
        // because storage now holds the server's list.
        assertEquals(List.of("stored:3", "server:4"), answers);
        answers.clear();
        OrganizationsController.getInstance().loadOrganization(101, 0, callBack, false);
        TestApp.idle();
        assertEquals(List.of("stored:4"), answers);
    }

    /** Closes the open row and opens it again, after the pause the list asks between taps. */
    private void reopen(String text) {
        tapRow(text);
        try {
            // 900 ms is the pause the list needs between taps on the same row; without it the
            // second tap would not reopen the row.
            Thread.sleep(900);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tapRow(text);
    }

    private static List<?> servicesOf(MessengerServer server) {
        try {
            // Reads the private services field by reflection; any reflection failure is rethrown
            // as AssertionError so the test fails.
            java.lang.reflect.Field field = MessengerServer.class.getDeclaredField("services");
            field.setAccessible(true);
            return (List<?>) field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
