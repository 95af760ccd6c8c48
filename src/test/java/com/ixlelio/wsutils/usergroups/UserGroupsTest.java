/*
 * Walks the drawer's groups screen with backend data. The list must show two named groups, and the
 * join button must open a scanner whose camera appears. The settings icon of a group the user runs
 * opens its member list. The cancel icon of the other group, confirmed in a dialog, removes the
 * user's subscription at the backend and restarts the app. A second test rebuilds the group detail
 * activity with recreate and checks that its fragment still has a view.
 */
package com.ixlelio.wsutils.usergroups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.QrCamera;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's groups list from the backend; a group the user runs shows its members; leaving a group is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCamera.ShadowBarcodeDetector.class, qualifiers = "w360dp-h640dp-mdpi")
public class UserGroupsTest extends AppRun {

    @Test
    public void listsGroupsShowsMembersAndLeaves() throws Exception {
        // The camera hook is installed before the shell starts, because the join flow below opens
        // a scanner preview.
        QrCamera.install();
        WorldShaking shell = shell(true);
        WSFragmentActivity groups = drawer(shell, "Gruppen");
        ViewGroup list = groups.findViewById(WsUtilsViewIds.usergroupListDescriptionRecyclerView);
        // Both names are awaited together, because the rows are bound only after the backend
        // answers.
        waitFor(() -> texts(list).contains("Chor Wien") && texts(list).contains("Wandergruppe"), 20000);
        groups.findViewById(WsUtilsViewIds.usergroupListButton).performClick();  // join: the scanner for a group's code
        // next takes the scanner activity the join click started. The groups list activity stays
        // in use for the clicks that follow.
        View camera = next(groups, WSFragmentActivity.class).findViewById(WsUtilsViewIds.preview);
        waitFor(camera::isShown, 5000);
        assertRoom("the join scanner's camera", camera);

        // row picks the list item by the group name it shows. The shared icon id acts according to
        // that row.
        row(list, "Chor Wien").findViewById(WsUtilsViewIds.usergroupListItemIcon).performClick();  // settings icon: the group is run by the user
        shadowOf(Looper.getMainLooper()).idle();
        WSFragmentActivity detail = next(groups, WSFragmentActivity.class);
        ViewGroup members = detail.findViewById(WsUtilsViewIds.usergroupListDescriptionRecyclerView);
        waitFor(() -> texts(members).stream().anyMatch(t -> t.contains("Sepp")), 20000);
        assertTrue("the group's members are shown: " + texts(members), texts(members).stream().anyMatch(t -> t.contains("Sepp")));

        row(list, "Wandergruppe").findViewById(WsUtilsViewIds.usergroupListItemIcon).performClick();  // cancel icon: leave
        // The latest dialog is the leave confirmation, and its Yes sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes_layout).performClick();
        // The list is shared with the backend, so the wait sees this membership's subscription key
        // disappear once the request is handled.
        List<JsonObject> subscriptions = stored("subscriptions");
        waitFor(() -> subscriptions.stream().noneMatch(x -> x.get("subscriptionkey").getAsString().equals("sk-anna-501")), 20000);
        assertFalse("leaving removes the membership", subscriptions.stream().anyMatch(x -> x.get("subscriptionkey").getAsString().equals("sk-anna-501")));
        waitFor(() -> shadowOf(groups).peekNextStartedActivity() != null, 20000);  // the restart waits for the answer, which comes after the store
        // Unlike peek above, getNextStartedActivity removes the intent it returns.
        assertTrue("the app restarts without the group", shadowOf(groups).getNextStartedActivity() != null);
    }

    @Test
    public void groupScreenSurvivesRotation() throws Exception {
        WSFragmentActivity groups = drawer(shell(true), "Gruppen");
        ViewGroup list = groups.findViewById(WsUtilsViewIds.usergroupListDescriptionRecyclerView);
        waitFor(() -> texts(list).contains("Chor Wien"), 20000);
        row(list, "Chor Wien").findViewById(WsUtilsViewIds.usergroupListItemIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail activity is built from the intent the row click queued. recreate then
        // destroys and rebuilds it as a configuration change would, and find returns the rebuilt
        // UserGroupDetailFragment.
        WSFragmentActivity detail = Robolectric.buildActivity(WSFragmentActivity.class, shadowOf(groups).getNextStartedActivity()).setup().recreate().get();
        assertNotNull("the group screen is rebuilt after the rotation", find(detail, UserGroupDetailFragment.class).getView());
    }
}
