/*
 * Fills in the current user in UserManager, opens the profile fragment inside a bare action-bar
 * activity, and follows its modify button into RegisterActivity. There the nickname and goal are
 * changed and the save menu item is selected. After the activity finishes, the JSON body the
 * backend received for the user save is checked field by field, and the profile activity's shown
 * texts must include the new nickname.
 */
package com.telmetia.seltavel.ui.activity.register;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.fragment.main.ProfileFragment_;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Editing personal info from the Mine tab: the changed nickname and goal are saved, and what was
 * not touched (gender, height, age) is saved as it was; back on the Mine tab the new nickname shows,
 * also for a user without an avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPersonalInfoTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aChangedNicknameAndGoalAreSavedWithTheUntouchedValues() throws Exception {
        // The shared UserManager user is changed in place. Gender, height and age are set here and
        // are not touched by the form, so the save body must carry them unchanged; no avatar is
        // set.
        User user = UserManager.getInstance().getUser();
        user.setUserUUID("u1");
        user.setName("韩梅梅");
        user.setGender("FEMALE");
        user.setHeight(165.0);
        user.setWeight(50.0);
        user.setAge(35);
        user.setRunStyle("2");
        // The database is initialised after the user is filled in and before any screen is built.
        DbManager.getInstance().init();
        // 「我的」页的编辑按钮；这位用户没有头像
        BaseActionBarActivity mine = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        // commitNow attaches the profile fragment synchronously, so modifyBtn can be found on the
        // next line.
        mine.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment_()).commitNow();
        mine.findViewById(R.id.modifyBtn).performClick();
        // The intent started by the modify button is used as it is to build the edit activity.
        Intent intent = shadowOf(mine).getNextStartedActivity();
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity_.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.nickname)).setText("梅梅");
        // myGoal3 picks goal 3, which is expected in the save body as runStyle "3" in place of the
        // stored "2".
        activity.findViewById(R.id.myGoal3).performClick();
        // The save is triggered by passing a menu item with id R.id.save straight to
        // onMenuItemSelected.
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.save));

        // The activity finishing marks the end of the save flow; the request body is only read
        // after that.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        JSONObject saved = new JSONObject(backend.server.get("www.api-host.example/api/v2/users/save"));
        assertEquals("梅梅", saved.getString("name"));
        assertEquals("3", saved.getString("runStyle"));
        assertEquals("FEMALE", saved.getString("gender"));
        // Height is compared with a tiny tolerance because it travels as a double.
        assertEquals(165.0, saved.getDouble("height"), 1e-9);
        assertEquals(35, saved.getInt("age"));
        assertTrue(shown(mine).contains("梅梅"));
    }
}
