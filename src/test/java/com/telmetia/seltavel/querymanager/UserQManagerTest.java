/*
 * Checks that fetching user info saves the returned profile so it survives a restart. The server
 * holds a profile for u1; once the success listener has fired, the in-memory name is overwritten
 * and initFromPreference reloads the user, so the asserted values can only come from what was
 * saved, not from the object the response filled in.
 */
package com.telmetia.seltavel.querymanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserQManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void userInfoIsSavedAsTheCurrentUsersProfile() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("www.api-host.example/api/v2/users/userinfo/u1",
                "{\"name\":\"韩梅梅\",\"icon\":\"http://static.example/u1.png\",\"gender\":\"FEMALE\","
                        + "\"height\":165,\"weight\":52,\"telNumber\":\"13800000000\",\"runMiles\":120.5,"
                        + "\"totalTime\":36000,\"totalCalories\":8000,\"joinedGroupCount\":2,\"totalRunCount\":30,\"age\":28}");
        final JSONObject[] answer = new JSONObject[1];

        UserQManager.getInstance().getUserInfo(null, "u1", new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                answer[0] = jsonObject;
            }
        }, null, true);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return answer[0] != null;
            }
        });

        // what was saved comes back when the app starts again (MainApplication reads it)
        UserManager.getInstance().getUser().setName("changed");
        UserManager.getInstance().initFromPreference();
        User user = UserManager.getInstance().getUser();
        assertEquals("u1", user.getUserUUID());
        assertEquals("韩梅梅", user.getName());
        assertEquals("http://static.example/u1.png", user.getImageUrl());
        // The floating-point overload is used because of the height type; a delta of 0 demands
        // exactly 165.
        assertEquals(165, user.getHeight(), 0);
        assertEquals("13800000000", user.getPhonenumber());
    }
}
