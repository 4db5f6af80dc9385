package org.calnelor.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.stubs.server.FiltersService;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.ui.message.DialogsActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    private DialogsActivity main;
    private FiltersService server;

    @Before
    public void setUp() {
        main = (DialogsActivity) TestApp.startMain().getActionBarLayout().getLastFragment();
        for (Object service : MessengerServer.getInstance().services) {
            if (service instanceof FiltersService) {
                server = (FiltersService) service;
            }
        }
        server.filters.clear();
    }

    private static void click(View view) {
        TestApp.idle();
        try {
            Thread.sleep(850);
        } catch (InterruptedException ignored) {
        }
        view.performClick();
        TestApp.idle();
    }

    private List<String> serverTitles() {
        List<String> titles = new ArrayList<>();
        for (TLRPC.TL_dialogFilter filter : server.filters) {
            titles.add(filter.title);
        }
        return titles;
    }

    private void createInSetup(FilterSetupDialog setup, String name) {
        click(setup.findViewById(R.id.btnCreateFilter));
        FilterCreateView createView = setup.findViewById(R.id.fcl);
        ((EditText) createView.findViewById(R.id.editFilterName)).setText(name);
        click(createView.findViewById(R.id.tvRightText));
    }

    @Test
    public void createTwoFiltersThenReorderAndDeleteOne() throws Exception {
        FilterSetupDialog setup = main.openFilterSetupDialog();
        TestApp.idle();
        click(setup.findViewById(R.id.tvRightText));
        createInSetup(setup, "Work");
        createInSetup(setup, "Home");
        createInSetup(setup, "   ");
        assertEquals(List.of("Work", "Home"), serverTitles());

        setup.dismiss();
        setup = main.openFilterSetupDialog();
        TestApp.idle();
        click(setup.findViewById(R.id.tvRightText));
        RecyclerView list = setup.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        Field helperField = FilterSetupDialog.class.getDeclaredField("itemTouchHelper");
        helperField.setAccessible(true);
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(helperField.get(setup));
        callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        click(setup.findViewById(R.id.tvRightText));
        assertEquals(List.of("Home", "Work"), serverTitles());

        click(setup.findViewById(R.id.tvRightText));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cbDelete));
        assertEquals(List.of("Home", "Work"), serverTitles());
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cbDelete));
        org.calnelor.ui.ActionBar.AlertDialog confirm = (org.calnelor.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("Home"), serverTitles());
        assertEquals(2, main.getMessagesController().dialogFilters.size());
    }

    @Test
    public void addAChatToAFilterOrToANewOneAndRefuseAnEmptyName() {
        MessagesController.DialogFilter friends = new MessagesController.DialogFilter();
        friends.id = 2;
        friends.name = "Friends";
        main.getMessagesController().saveFilter(friends, null);
        TestApp.idle();

        AddToFilterDialog dialog = main.openAddToFilterDialog(1002);
        TestApp.idle();
        RecyclerView list = dialog.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View sure = dialog.findViewById(R.id.btnSure);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(sure);
        assertTrue(server.filters.get(0).include_peers.isEmpty());
        click(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(sure.isEnabled());
        click(sure);
        assertEquals(1002, server.filters.get(0).include_peers.get(0).user_id);

        dialog = main.openAddToFilterDialog(1003);
        TestApp.idle();
        click(dialog.findViewById(R.id.tvRightText));
        click(dialog.findViewById(R.id.tvSure));
        assertEquals(1, server.filters.size());
        ((EditText) dialog.findViewById(R.id.editFilterName)).setText("Team");
        click(dialog.findViewById(R.id.tvSure));
        assertEquals(List.of("Friends", "Team"), serverTitles());
        assertEquals(1003, server.filters.get(1).include_peers.get(0).user_id);
    }
}
