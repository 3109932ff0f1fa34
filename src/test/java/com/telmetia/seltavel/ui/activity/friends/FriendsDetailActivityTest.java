/*
 * Checks another runner's profile screen: it fetches the user named by the userUUID extra and
 * shows their number, run count, rounded distance and location. It also hides the edit button and
 * leaves the logged-in user's name unchanged. shown, from WelcomeActivityTest, returns the texts
 * on screen that the wait compares against.
 */
package com.telmetia.seltavel.ui.activity.friends;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.DbManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Another runner's profile: their totals come from the server (distance rounded to two decimals),
 * the edit button is hidden, and the logged-in user's own profile is left as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsDetailActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anotherRunnersTotalsAreShownWithoutTouchingTheOwnProfile() throws Exception {
        // 启动页初始化的本地库
        DbManager.getInstance().init();
        // The logged-in user is u1 with its own name, so the last assert can detect the screen
        // overwriting it with u2's data.
        UserManager.getInstance().getUser().setUserUUID("u1");
        UserManager.getInstance().getUser().setName("韩梅梅");
        // runMiles 123.456 rounds to 123.46 at two decimals, and userNumber 1002 is shown as
        // ID:1002.
        backend.server.put("www.api-host.example/api/v2/users/userinfo/u2",
                "{\"id\":\"u2\",\"userNumber\":\"1002\",\"name\":\"李雷\",\"gender\":\"MALE\",\"age\":28,"
                        + "\"location\":\"杭州\",\"totalRunCount\":17,\"runMiles\":123.456,\"totalTime\":9.5}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsDetailActivity_.class)
                .putExtra("userUUID", "u2").putExtra("userName", "李雷");
        final FriendsDetailActivity activity = Robolectric.buildActivity(FriendsDetailActivity_.class, intent).setup().get();

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // containsAll passes only once all four texts are on screen at the same time, so
                // the wait ends after the whole response is applied.
                return shown(activity).containsAll(Arrays.asList("ID:1002", "17", "123.46", "杭州"));
            }
        });
        // Comparing against VISIBLE lets the button be either INVISIBLE or GONE.
        assertFalse(activity.findViewById(R.id.modifyBtn).getVisibility() == View.VISIBLE);
        assertEquals("韩梅梅", UserManager.getInstance().getUser().getName());
    }
}
