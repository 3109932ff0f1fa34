/*
 * Reaches the members screen through RunGroupDetailActivityTest.open, where u1 is the signed-in
 * user and the group's creator, and checks manager badges and the member sheet. The first test
 * promotes a plain member and reads the request body the app posts. The second feeds members with
 * no isManager field and checks that the sheet still opens with the member's name.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Group members: the members screen opened from a group's detail lists the members with their
 * manager badges, and the group's creator makes a plain member a manager from the member's sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGroupMembersActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theCreatorMakesAMemberAManager() throws Exception {
        // The stubbed key has pageSize 10000, so the screen is expected to ask for all members in
        // one page. u2 is the only member who is neither creator nor manager.
        backend.server.put("www.paceclub.example/api/v2/groups/g1/members?page=0&pageSize=10000", "{\"content\":["
                + "{\"id\":\"u1\",\"name\":\"韩梅梅\",\"isCreator\":true,\"isManager\":true},"
                + "{\"id\":\"u2\",\"name\":\"李雷\",\"isCreator\":false,\"isManager\":false},"
                + "{\"id\":\"u3\",\"name\":\"王芳\",\"isCreator\":false,\"isManager\":true}]}");
        RunGroupDetailActivity detail = RunGroupDetailActivityTest.open(backend);
        detail.findViewById(R.id.runGroupPeoPle).performClick();
        final RunGroupMembersActivity members = Robolectric.buildActivity(RunGroupMembersActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        final ListView list = (ListView) members.findViewById(R.id.run_group_member_list);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // 成员 3 counts the three members in the answer.
                return shown(members).containsAll(Arrays.asList("成员 3", "韩梅梅", "李雷", "王芳"));
            }
        });
        // Row 0 is the creator. Row 1 is u2, who has no badge, and row 2 is u3, who is a manager
        // and has the badge.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.admin).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.admin).getVisibility());

        list.getChildAt(1).findViewById(R.id.more).performClick();
        // Idling the main looper runs the pending fragment transaction, so the sheet exists before
        // it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) members.getSupportFragmentManager().findFragmentByTag("memberdialog");
        TextView setAdmin = (TextView) sheet.getDialog().findViewById(R.id.set_admin);
        assertEquals("李雷", ((TextView) sheet.getDialog().findViewById(R.id.title)).getText().toString());
        // The signed-in user created the group and u2 is not a manager, so the sheet offers 设为管理员
        // as well as the kick-out action.
        assertEquals(View.VISIBLE, setAdmin.getVisibility());
        assertEquals("设为管理员", setAdmin.getText().toString());
        assertEquals(View.VISIBLE, sheet.getDialog().findViewById(R.id.kickout).getVisibility());

        // The click posts to the managers save address. The wait ends once the stub server has
        // recorded that body.
        setAdmin.performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return backend.server.get("www.api-host.example/api/v2/groups/g1/managers/save") != null;
            }
        });
        JSONObject posted = new JSONObject(backend.server.get("www.api-host.example/api/v2/groups/g1/managers/save"));
        // The body names u2 as the first manager and carries u1, the id of the signed-in user who
        // made the change.
        assertEquals("u2", posted.getJSONArray("managers").getString(0));
        assertEquals("u1", posted.getString("userUUID"));
    }

    @Test
    public void aMemberListWithoutManagerFlagsStillOpensTheMemberSheet() throws Exception {
        // Neither member has an isManager field, so the list has to draw without that flag.
        backend.server.put("www.paceclub.example/api/v2/groups/g1/members?page=0&pageSize=10000", "{\"content\":["
                + "{\"id\":\"u1\",\"name\":\"韩梅梅\",\"isCreator\":true},"
                + "{\"id\":\"u2\",\"name\":\"李雷\",\"isCreator\":false}]}");
        RunGroupDetailActivity detail = RunGroupDetailActivityTest.open(backend);
        detail.findViewById(R.id.runGroupPeoPle).performClick();
        final RunGroupMembersActivity members = Robolectric.buildActivity(RunGroupMembersActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(members).contains("李雷");
            }
        });

        ((ListView) members.findViewById(R.id.run_group_member_list)).getChildAt(1).findViewById(R.id.more).performClick();
        // The looper is idled again so that the sheet is shown before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) members.getSupportFragmentManager().findFragmentByTag("memberdialog");
        // The sheet's title is the tapped member's name, even with no manager flags to read.
        assertEquals("李雷", ((TextView) sheet.getDialog().findViewById(R.id.title)).getText().toString());
    }
}
