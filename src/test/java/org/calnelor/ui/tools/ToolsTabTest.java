/*
 * Checks the tools tab, which lists the server's micro apps grouped by tag, and how those apps are
 * opened and ranked. Rows are read back from the laid-out RecyclerViews: the outer one holds a row
 * per tag, and each row's inner one holds MicroAppsCell items. Tapping an app stores a
 * WebFragmentData in MessagesController under an id passed to WebViewActivity. It also records the
 * tap in ToolsController, which builds a frequent tag saved through UserConfig and shown first on
 * the next load.
 */
package org.calnelor.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.aim.R;

import org.calnelor.TestApp;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.Cells.MicroAppsCell;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.webview.WebFragmentData;
import org.calnelor.ui.webview.WebViewActivity;
import org.calnelor.yknet.TLMicroApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {

    private static void layout(View view) {
        // A RecyclerView makes no children until it is measured and laid out. A fixed 1080×1920
        // exact size does that, so only the rows that fit in that area are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Each tag's title, then the names of its apps. */
    private static List<String> shown(RecyclerView tags) {
        layout(tags);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            View row = tags.getChildAt(i);
            // Tag titles are given a "#" prefix so the flat list shows where each tag starts.
            result.add("#" + ((TextView) row.findViewById(R.id.tvTitle)).getText());
            RecyclerView apps = row.findViewById(R.id.recyclerView);
            for (int j = 0; j < apps.getChildCount(); j++) {
                // Child 1 of a MicroAppsCell is the TextView holding the app's name.
                result.add(String.valueOf(((TextView) ((MicroAppsCell) apps.getChildAt(j)).getChildAt(1)).getText()));
            }
        }
        return result;
    }

    private static MicroAppsCell cell(RecyclerView tags, String name) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            RecyclerView apps = tags.getChildAt(i).findViewById(R.id.recyclerView);
            for (int j = 0; j < apps.getChildCount(); j++) {
                MicroAppsCell cell = (MicroAppsCell) apps.getChildAt(j);
                if (name.contentEquals(((TextView) cell.getChildAt(1)).getText())) {
                    return cell;
                }
            }
        }
        // Failing here names the missing app, rather than ending in a null pointer at the click.
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void toolsTabListsTheServersAppsByTagAndOpensOneInTheWebView() {
        LaunchActivity activity = TestApp.startMain();
        ((RadioGroup) activity.findViewById(R.id.tab_tools).getParent()).check(R.id.tab_tools);
        TestApp.idle();
        RecyclerView tags = activity.findViewById(R.id.layoutTop).getRootView().findViewById(R.id.recyclerView);
        // Before any tap there is no frequent tag, only the server's two tags in server order.
        assertEquals(List.of("#Services", "Customer portal", "Help centre", "#Office", "Approvals", "Attendance", "Meeting rooms"), shown(tags));

        cell(tags, "Attendance").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries only a key. The page's URL and title are read from the map in
        // MessagesController under that key.
        WebFragmentData data = MessagesController.getInstance(0).webFragmentDatas.get(intent.getStringExtra("fragmentId"));
        assertEquals("https://attendance.example/", data.bannerUrl);
        assertEquals("Attendance", data.webTitle);
        // The app tapped leads the list, under the frequent tag.
        TestApp.idle();
        // After the tap a frequent tag leads the list, holding the app just tapped, and that app
        // still shows under its own tag.
        assertEquals(List.of("#我的常用", "Attendance", "#Services", "Customer portal", "Help centre", "#Office", "Approvals", "Attendance", "Meeting rooms"), shown(tags));
    }

    @Test
    public void frequentAppsAreRankedByTapsKeptAndDroppedWhenTheServerNoLongerListsThem() {
        TestApp.startMain();
        ToolsController controller = ToolsController.getInstance();
        controller.loadAllMicroApps();
        TestApp.idle();
        List<TLMicroApp.MicroApp> office = controller.allMicroApps.get(1).list;
        // Index 1 is the second tag; by the first test's order its apps are Approvals, Attendance,
        // Meeting rooms. Approvals gets one tap and Attendance two, so the frequent list ranks
        // Attendance first, then Approvals.
        controller.updateCommon(office.get(0));
        controller.updateCommon(office.get(1));
        controller.updateCommon(office.get(1));
        List<String> names = new ArrayList<>();
        controller.commonsApp.list.forEach(app -> names.add(app.app_name));
        assertEquals(List.of("Attendance", "Approvals"), names);

        // Saved with the account: a new load puts them first again, without apps the server
        // stopped listing.
        TLMicroApp.MicroAppTag tag = UserConfig.getInstance(0).getCommonMicroApp();
        TLMicroApp.MicroApp gone = new TLMicroApp.MicroApp();
        gone.app_id = 99;
        gone.app_name = "Retired";
        // An app the server no longer lists is written into the saved frequent tag, to check that
        // the next load drops it.
        tag.list.add(gone);
        UserConfig.getInstance(0).updateCommonMicroApp(tag);
        controller.loadAllMicroApps();
        TestApp.idle();
        names.clear();
        controller.allMicroApps.get(0).list.forEach(app -> names.add(app.app_name));
        assertEquals("我的常用", controller.allMicroApps.get(0).tag);
        assertEquals(List.of("Attendance", "Approvals"), names);
        // Three tags: the frequent one first, then the server's two. The dropped app appears
        // nowhere.
        assertEquals(3, controller.allMicroApps.size());
    }
}
