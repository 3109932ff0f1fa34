/*
 * Starts the challenge screen with the target group's name and id, opens the own-group picker from
 * it and chooses the first of the two stubbed created groups. Confirming in the picker must update
 * the challenge screen directly. The days dialog is then found by its tag, thirty days chosen and
 * confirmed. A second confirm on the challenge screen sends the challenge, and once that screen is
 * finishing, the recorded body and the next started activity are checked.
 */
package com.telmetia.seltavel.ui.activity.pk;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Challenge another group: from a leaderboard row the user picks one of the groups they created,
 * a number of days, and sends the challenge; the PK list opens afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPKActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aChallengeIsSentWithTheChosenGroupsAndDays() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // Two created groups are stubbed, g1 with 12 members and g3 with 4; only g1 is picked
        // later.
        backend.server.put("www.paceclub.example/api/v3/groups/created?page=0&pageSize=1000",
                "{\"content\":[{\"id\":\"g1\",\"name\":\"晨跑团\",\"memberAmount\":12},{\"id\":\"g3\",\"name\":\"午跑团\",\"memberAmount\":4}]}");
        // 排行榜上对某个跑团发起挑战
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartPKActivity_.class)
                .putExtra("groupName", "夜跑团").putExtra("groupID", "g2");
        final StartPKActivity start = Robolectric.buildActivity(StartPKActivity_.class, intent).setup().get();

        start.findViewById(R.id.myGroupLayout).performClick();
        // The picker is built from the intent that the group row's click started.
        final PKMygroupActivity mine = Robolectric.buildActivity(PKMygroupActivity_.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // 人数:12 is the first group's member count, so the grid has bound at least its
                // first item before it is clicked.
                return shown(mine).contains("人数:12");
            }
        });
        ((GridView) mine.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.selectIcon).performClick();
        // Confirming in the picker with g1 selected must leave its name on the challenge screen
        // straight away.
        shadowOf(mine).clickMenuItem(R.id.pk_sure);
        assertEquals("晨跑团", ((TextView) start.findViewById(R.id.myGroup)).getText().toString());

        start.findViewById(R.id.endTimeLayout).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit, so
        // findFragmentByTag can find PKDays.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment days = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("PKDays");
        // The thirty option is chosen before positive, which sets the total time to 30天.
        days.getDialog().findViewById(R.id.thirty).performClick();
        days.getDialog().findViewById(R.id.positive).performClick();
        assertEquals("30天", ((TextView) start.findViewById(R.id.totalTime)).getText().toString());

        backend.refusePlainHttp();
        // The same pk_sure id, here on the challenge screen, sends the challenge.
        shadowOf(start).clickMenuItem(R.id.pk_sure);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return start.isFinishing();
            }
        });
        // The challenge is recorded at the runGroupPks path: the inviter is the picked own group
        // and the invitee is the group from the intent extras.
        JSONObject sent = new JSONObject(backend.server.get("www.fitness-app.example/api/v3/runGroupPks"));
        assertEquals("g1", sent.getString("inviterRunGroupId"));
        assertEquals("g2", sent.getString("inviteeRunGroupId"));
        // days is read as a string, 30, matching the option chosen in the dialog.
        assertEquals("30", sent.getString("days"));
        // After sending, the challenge screen starts the PK list.
        assertEquals(PKListActivity_.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
