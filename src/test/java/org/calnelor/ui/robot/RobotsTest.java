/*
 * Robolectric tests of a group's robot screens, run against the stub messenger server from its
 * reset state, in which the seeded group lists two bots. Each test opens the group's chat, its
 * info page and the robot row, then moves screen to screen with follow, which takes the intent a
 * screen started and builds that activity from it. Lists are read by laying the RecyclerView out
 * at a fixed size so rows exist as children, and results are checked through shown text, toasts
 * and the messages the server received in the RobotHelper.BOT_FATHER_ID chat.
 */
package org.calnelor.ui.robot;

import static org.calnelor.TestApp.find;
import static org.calnelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.stubs.server.MessengerServer;
import org.calnelor.stubs.server.RobotsService;
import org.calnelor.ui.ActionBar.ActionBarMenuItem;
import org.calnelor.ui.ActionBar.AlertDialog;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.yknet.TLRPC;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class RobotsTest {
    private LaunchActivity main;
    /** What the group page's robot row said. */
    private String robotTips;

    @Before
    public void start() {
        // Resetting first keeps one test's bots, renames and sent commands out of the next.
        MessengerServer.reset();
        main = TestApp.startMain();
    }

    /** The group page of the seeded group, opened from its chat, and its robot row tapped. */
    private RobotListActivity openRobotList() {
        Bundle args = new Bundle();
        args.putInt("chat_id", RobotsService.SEED_CHAT_ID);
        ChatActivity chat = TestApp.present(main, new ChatActivity(args));
        // The first menu item in the chat's action bar opens the group's info page.
        find(chat.getActionBar(), ActionBarMenuItem.class).performClick();
        TestApp.idle();
        // The info page is the fragment pushed last onto the chat's parent layout.
        View page = chat.getParentLayout().getLastFragment().getFragmentView();
        TextView row = text(page, "Robots");
        // The row's second child holds the tips, such as 2 added for the seeded pair; it is read
        // before the tap leaves the page.
        robotTips = ((TextView) ((ViewGroup) row.getParent()).getChildAt(1)).getText().toString();
        ((View) row.getParent()).performClick();
        // The list screen is started by intent, so it is built from that intent rather than found
        // on screen.
        return follow(main, RobotListActivity.class);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the very intent the app
        // sent, and the idle after it lets its loading posts run.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        TestApp.idle();
        return activity;
    }

    /** The names on the list's rows, in order; the add row has none. */
    private static List<String> rowNames(RobotListActivity list) {
        RecyclerView recyclerView = list.binding.recyclerView;
        // Without a measure and a layout at a fixed 1080 by 1920 size the RecyclerView binds no
        // rows and has no children; child indexes stand for row positions only while all rows fit.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            TextView name = recyclerView.getChildAt(i).findViewById(R.id.tvRobotName);
            // The add row has no tvRobotName, so it shows as null.
            names.add(name != null ? name.getText().toString() : null);
        }
        return names;
    }

    private static String latestToast() {
        // Idling first lets a toast posted to the main looper appear; its text is read from the
        // custom view's tvToastContent.
        TestApp.idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastContent)).getText().toString();
    }

    private static void clickRow(RobotListActivity list, int position) {
        // Lays the list out first, since a list never laid out has no child to click; position is
        // a child index.
        rowNames(list);
        list.binding.recyclerView.getChildAt(position).performClick();
    }

    @Test
    public void listsTheGroupsTwoBotsThenTheAddRow() {
        RobotListActivity list = openRobotList();
        // The info page's count matches the list below.
        assertEquals("2 added", robotTips);
        List<String> names = rowNames(list);
        // Two bots, then the add row as the third, nameless entry.
        assertEquals(3, names.size());
        assertEquals("BuildBot", names.get(0));
        assertEquals("IssueBot", names.get(1));
        assertEquals(null, names.get(2));
        assertEquals("Robots", list.binding.tvTitleText.getText().toString());
    }

    @Test
    public void addRowOpensTheTypesAndATypeOpensItsInstructions() {
        RobotListActivity list = openRobotList();
        // Index 2 is the add row after the two seeded bots.
        clickRow(list, 2);
        RobotTypeListActivity types = follow(list, RobotTypeListActivity.class);
        RecyclerView recyclerView = types.binding.recyclerView;
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 1920);
        // Three robot types are listed; the second is the issue-tracker type.
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("Issue tracker robot", ((TextView) recyclerView.getChildAt(1).findViewById(R.id.tvRobotName)).getText().toString());
        recyclerView.getChildAt(1).performClick();
        // peek leaves the intent queued, so follow can still take it two lines below.
        Intent next = shadowOf(types).peekNextStartedActivity();
        // The extra's default is 0, so an intent without a type fails this check.
        assertEquals(RobotHelper.ROBOT_TYPE_JIRA, next.getIntExtra(RobotAddActivity.ROBOT_TYPE, 0));
        follow(types, RobotAddActivity.class);
    }

    @Test
    public void eachTypesAddScreenTellsHowToAddIt() {
        int[] typeIds = {RobotHelper.ROBOT_TYPE_CUSTOM, RobotHelper.ROBOT_TYPE_JIRA, RobotHelper.ROBOT_TYPE_GITLAB};
        int[] tips = {R.string.custom_robot_tips, R.string.custom_robot_tips_jira, R.string.custom_robot_tips_gitlab};
        // Each pass opens the add screen from main and follows that start, so one test covers all
        // three types; pressing add shows that type's instructions as a toast.
        for (int i = 0; i < typeIds.length; i++) {
            RobotAddActivity.Companion.open(main, typeIds[i]);
            RobotAddActivity add = follow(main, RobotAddActivity.class);
            add.findViewById(R.id.btnAddRobot).performClick();
            assertEquals(add.getString(tips[i]), latestToast());
        }
    }

    @Test
    public void openABotAndRemoveItFromTheGroupAndTheListShrinks() {
        RobotListActivity list = openRobotList();
        clickRow(list, 0);
        RobotDetailActivity detail = follow(list, RobotDetailActivity.class);
        assertEquals("BuildBot", detail.binding.tvRobotName.getText().toString());
        assertEquals("Project team", detail.binding.tvChatName.getText().toString());
        assertEquals("Added by Alex Chen", detail.binding.tvCreatorName.getText().toString());
        assertEquals("Custom robot", detail.binding.tvName.getText().toString());

        // Removing asks first; the positive button confirms, and idling lets the server's reply
        // reach both screens.
        detail.binding.btnRemove.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertTrue(detail.isFinishing());
        // The list, still alive behind the detail screen, is laid out again and now starts with
        // the other bot.
        List<String> names = rowNames(list);
        assertEquals(2, names.size());
        assertEquals("IssueBot", names.get(0));
    }

    @Test
    public void renameABotAndTheNewNameShowsInTheList() {
        RobotListActivity list = openRobotList();
        clickRow(list, 1);
        RobotDetailActivity detail = follow(list, RobotDetailActivity.class);
        detail.binding.tvRobotName.performClick();
        RobotEditNameActivity edit = follow(detail, RobotEditNameActivity.class);
        assertEquals("IssueBot", edit.binding.etRobotName.getText().toString());

        // The spaces around the name are trimmed before saving, as both screens show the bare
        // name.
        edit.binding.etRobotName.setText(" TrackerBot ");
        edit.binding.btnSave.performClick();
        TestApp.idle();

        assertTrue(edit.isFinishing());
        assertEquals("TrackerBot", detail.binding.tvRobotName.getText().toString());
        assertEquals("TrackerBot", rowNames(list).get(1));
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSent() {
        RobotListActivity list = openRobotList();
        clickRow(list, 0);
        RobotDetailActivity detail = follow(list, RobotDetailActivity.class);
        detail.binding.tvRobotName.performClick();
        RobotEditNameActivity edit = follow(detail, RobotEditNameActivity.class);
        // Messages already in the RobotHelper.BOT_FATHER_ID chat; getOrDefault gives 0 when the
        // chat holds none yet.
        int sent = MessengerServer.getInstance().messages.getOrDefault((long) RobotHelper.BOT_FATHER_ID, new ArrayList<>()).size();

        // A name of only spaces is refused with a toast, the edit screen stays open and no command
        // reaches the server.
        edit.binding.etRobotName.setText("   ");
        edit.binding.btnSave.performClick();

        assertEquals("请输入有效名字信息", latestToast());
        assertEquals(sent, MessengerServer.getInstance().messages.getOrDefault((long) RobotHelper.BOT_FATHER_ID, new ArrayList<>()).size());
        assertTrue(!edit.isFinishing());
        assertEquals("BuildBot", rowNames(list).get(0));
    }

    @Test
    public void aNewBotJoinsTheGroupAndIsListed() {
        // The bot is added before the list opens, so it loads with the others.
        RobotHelper.INSTANCE.sendNewBotCommand(RobotsService.SEED_CHAT_ID, RobotHelper.ROBOT_TYPE_GITLAB, "PipelineBot");
        TestApp.idle();
        RobotListActivity list = openRobotList();
        List<String> names = rowNames(list);
        // Four rows: the new bot sits third, ahead of the add row, with its type's description.
        assertEquals(4, names.size());
        assertEquals("PipelineBot", names.get(2));
        assertEquals("Pushes code host events (pushes, merge requests, pipelines) to the group",
                ((TextView) list.binding.recyclerView.getChildAt(2).findViewById(R.id.tvRobotDesc)).getText().toString());

        // each new bot gets a secret of its own
        RobotHelper.INSTANCE.sendNewBotCommand(RobotsService.SEED_CHAT_ID);
        // The second command names only the chat; each /newbot message carries its secret after
        // secret=.
        TestApp.idle();
        List<String> secrets = new ArrayList<>();
        for (TLRPC.Message message : MessengerServer.getInstance().messages.get((long) RobotHelper.BOT_FATHER_ID)) {
            // Captures the run of non-space characters after secret= in messages starting with
            // /newbot; other commands are skipped.
            Matcher secret = Pattern.compile("^/newbot .* secret=(\\S+)").matcher(message.message);
            if (secret.find()) {
                secrets.add(secret.group(1));
            }
        }
        // Exactly two /newbot messages are found, one per command above, and their secrets differ.
        assertEquals(2, secrets.size());
        assertNotEquals(secrets.get(0), secrets.get(1));
    }

    @Test
    public void aRefusedCommandIsShownAndChangesNothing() {
        RobotListActivity list = openRobotList();
        // a bot that is not in this group
        RobotHelper.INSTANCE.sendEditRobotsCommand(RobotsService.SEED_CHAT_ID, 999, "Ghost");
        // The server refuses the edit of bot 999; its reason shows as the latest toast, and the
        // list keeps its first bot.
        TestApp.idle();
        assertEquals("no such bot in this group", latestToast());
        assertEquals("BuildBot", rowNames(list).get(0));
    }
}
