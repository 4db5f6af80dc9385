/*
 * Checks the chat-filter dialogs against the filters stub. Each test takes the DialogsActivity
 * from the started main screen, finds the FiltersService and clears its filters, so every test
 * starts with none on the server. The tests drive FilterSetupDialog and AddToFilterDialog through
 * real clicks and compare the server's filter titles with the titles the dialog lists show. Drags
 * are simulated by calling the dialog's ItemTouchHelper callback, which is reached by reflection.
 */
package org.calnelor.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.stubs.server.FiltersService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FiltersTest {
    private DialogsActivity main;
    private FiltersService server;

    @Before
    public void setUp() {
        main = (DialogsActivity) TestApp.startMain().getActionBarLayout().getLastFragment();
        // The last FiltersService found is used; if there is none, server stays null and the clear
        // below throws.
        for (Object service : MessengerServer.getInstance().services) {
            if (service instanceof FiltersService) {
                server = (FiltersService) service;
            }
        }
        server.filters.clear();
    }

    /**
     * Pending work is drained first, then a pause of 850 ms separates this click from the previous
     * one; an interrupt only shortens the pause.
     */
    private static void click(View view) {
        TestApp.idle();
        try {
            Thread.sleep(850);
        } catch (InterruptedException ignored) {
        }
        view.performClick();
        TestApp.idle();
    }

    /**
     * Titles in the order the stub holds its filters, which is the order the client last sent.
     */
    private List<String> serverTitles() {
        List<String> titles = new ArrayList<>();
        for (TLRPC.TL_dialogFilter filter : server.filters) {
            titles.add(filter.title);
        }
        return titles;
    }

    /**
     * Opens the create form, types the name and confirms with the form's right-hand button.
     */
    private void createInSetup(FilterSetupDialog setup, String name) {
        click(setup.findViewById(R.id.btnCreateFilter));
        FilterCreateView createView = setup.findViewById(R.id.fcl);
        ((EditText) createView.findViewById(R.id.editFilterName)).setText(name);
        click(createView.findViewById(R.id.tvRightText));
    }

    /** The rows' titles the list shows, as laid out in the dialog's window. */
    private static List<String> shownTitles(RecyclerView list) {
        assertTrue(list.getHeight() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is either a TextView itself or a view that holds one with id tvName.
            titles.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.tvName))).getText().toString());
        }
        return titles;
    }

    @Test
    public void createTwoFiltersThenReorderEditAndDeleteOne() throws Exception {
        FilterSetupDialog setup = main.openFilterSetupDialog();
        TestApp.idle();
        click(setup.findViewById(R.id.tvRightText));
        createInSetup(setup, "Work");
        createInSetup(setup, "Home");
        // A name of spaces only is refused, so the server keeps two filters.
        createInSetup(setup, "   ");
        assertEquals(List.of("Work", "Home"), serverTitles());

        setup.dismiss();
        setup = main.openFilterSetupDialog();
        TestApp.idle();
        RecyclerView list = setup.findViewById(R.id.listView);
        // Three rows: the two filters at adapter positions 1 and 2, plus the row at position 0.
        assertEquals(3, shownTitles(list).size());
        click(setup.findViewById(R.id.tvRightText));
        // Reaches the private itemTouchHelper and its mCallback, so onMove can move position 1
        // onto 2 without touch events.
        Field helperField = FilterSetupDialog.class.getDeclaredField("itemTouchHelper");
        helperField.setAccessible(true);
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(helperField.get(setup));
        callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        // The new order reaches the server only after this second click of the right-hand button.
        click(setup.findViewById(R.id.tvRightText));
        assertEquals(List.of("Home", "Work"), serverTitles());

        click(setup.findViewById(R.id.tvRightText));
        // After the swap, position 2 holds Work; editing it renames it to Job.
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivEdit));
        FilterCreateView createView = setup.findViewById(R.id.fcl);
        ((EditText) createView.findViewById(R.id.editFilterName)).setText("Job");
        click(createView.findViewById(R.id.tvRightText));
        assertEquals(List.of("Home", "Job"), serverTitles());
        // The row at position 0 cannot be deleted: the server keeps both filters.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbDelete));
        assertEquals(List.of("Home", "Job"), serverTitles());
        // Deleting the row at position 1 (Home) opens a confirmation dialog, and the server drops
        // the filter only after the positive button.
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbDelete));
        org.calnelor.ui.ActionBar.AlertDialog confirm = (org.calnelor.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("Job"), serverTitles());
        // The controller holds two filters and the list's second row now shows Job.
        assertEquals(2, main.getMessagesController().dialogFilters.size());
        assertEquals("Job", shownTitles(list).get(1));
    }

    @Test
    public void aDragOutlivesAnInterfaceUpdateAndADeleteAnsweredAfterClosingIsKept() throws Exception {
        FilterSetupDialog setup = main.openFilterSetupDialog();
        TestApp.idle();
        click(setup.findViewById(R.id.tvRightText));
        createInSetup(setup, "Work");
        createInSetup(setup, "Home");
        setup.dismiss();
        setup = main.openFilterSetupDialog();
        TestApp.idle();
        RecyclerView list = setup.findViewById(R.id.listView);
        click(setup.findViewById(R.id.tvRightText));
        Field helperField = FilterSetupDialog.class.getDeclaredField("itemTouchHelper");
        helperField.setAccessible(true);
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(helperField.get(setup));
        callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        // An interface update posted during the drag must not undo the pending move; the server
        // still receives the swapped order.
        main.getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, MessagesController.UPDATE_MASK_CHAT);
        click(setup.findViewById(R.id.tvRightText));
        assertEquals(List.of("Home", "Work"), serverTitles());

        // the sheet is closed before the server answers the delete
        click(setup.findViewById(R.id.tvRightText));
        click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbDelete));
        org.calnelor.ui.ActionBar.AlertDialog confirm = (org.calnelor.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The delete is confirmed and the sheet is dismissed without idling, so the server's
        // answer arrives after closing; the wait checks that the controller still applies it.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        setup.dismiss();
        TestApp.waitFor("the deleted filter gone", () -> main.getMessagesController().dialogFilters.size() == 2);
        assertEquals(List.of("Work"), serverTitles());
    }

    @Test
    public void addAChatToAFilterOrToANewOneAndRefuseAnEmptyName() {
        MessagesController.DialogFilter friends = new MessagesController.DialogFilter();
        friends.id = 2;
        friends.name = "Friends";
        // Saving through the controller puts the filter on the server and in the client before the
        // dialog opens.
        main.getMessagesController().saveFilter(friends, null);
        TestApp.idle();

        AddToFilterDialog dialog = main.openAddToFilterDialog(1002);
        TestApp.idle();
        RecyclerView list = dialog.findViewById(R.id.listView);
        // The first row, All chats, is listed ahead of the saved filter.
        assertEquals(List.of("All chats", "Friends"), shownTitles(list));
        View sure = dialog.findViewById(R.id.btnSure);
        // Picking All chats and confirming adds no peer to the server's filter.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(sure);
        assertTrue(server.filters.get(0).include_peers.isEmpty());
        // Picking the filter keeps the confirm button enabled, and confirming adds user 1002 to
        // it.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(sure.isEnabled());
        click(sure);
        assertEquals(1002, server.filters.get(0).include_peers.get(0).user_id);

        dialog = main.openAddToFilterDialog(1003);
        TestApp.idle();
        click(dialog.findViewById(R.id.tvRightText));
        // Confirming a new filter with an empty name is refused: the server still has one filter.
        click(dialog.findViewById(R.id.tvSure));
        assertEquals(1, server.filters.size());
        ((EditText) dialog.findViewById(R.id.editFilterName)).setText("Team");
        click(dialog.findViewById(R.id.tvSure));
        assertEquals(List.of("Friends", "Team"), serverTitles());
        // The new filter is created with the chat the dialog was opened for, 1003.
        assertEquals(1003, server.filters.get(1).include_peers.get(0).user_id);

        // the create form, opened to edit a filter, lists the filter's chats
        FilterSetupDialog setup = main.openFilterSetupDialog();
        TestApp.idle();
        click(setup.findViewById(R.id.tvRightText));
        RecyclerView filters = setup.findViewById(R.id.listView);
        click(filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivEdit));
        TestApp.idle();
        RecyclerView chats = ((FilterCreateView) setup.findViewById(R.id.fcl)).findViewById(R.id.listView);
        // The edited filter's form lists its one chat.
        assertEquals(1, shownTitles(chats).size());
    }

    @Test
    public void filterChatsShowAGroupsTitleAndAUserNotHeldYet() {
        // This user is not yet held by the client, so its name has to be fetched before it can be
        // shown; the test waits for that.
        int notHeld = org.calnelor.stubs.server.ProfileService.CUSTOMER_SERVICE_ID;
        assertEquals(null, main.getMessagesController().getUser(notHeld));
        MessagesController.DialogFilter team = new MessagesController.DialogFilter();
        team.id = 2;
        team.name = "Team";
        // The group id and the user id are saved as always-shown chats; the form lists the group's
        // title first, then the user's name.
        team.alwaysShow.add(-2001L);
        team.alwaysShow.add((long) notHeld);
        main.getMessagesController().saveFilter(team, null);
        TestApp.idle();

        FilterSetupDialog setup = main.openFilterSetupDialog();
        TestApp.idle();
        click(setup.findViewById(R.id.tvRightText));
        RecyclerView filters = setup.findViewById(R.id.listView);
        click(filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivEdit));
        RecyclerView chats = ((FilterCreateView) setup.findViewById(R.id.fcl)).findViewById(R.id.listView);
        TestApp.waitFor("the user's name", () -> shownTitles(chats).contains("Customer Service"));
        assertEquals(List.of("Project team", "Customer Service"), shownTitles(chats));
    }
}
