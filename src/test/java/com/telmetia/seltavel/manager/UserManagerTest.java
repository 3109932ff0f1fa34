/*
 * Exercises UserManager's log-in, profile save and log-out against the backend rule, checking the
 * JSON each call posts and what survives a reload from preferences. Each test starts by logging
 * out, so no saved user is in place from before. Success answers land in a one-element array that
 * awaitAnswer waits on.
 */
package com.telmetia.seltavel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.util.MD5;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit builds a new test instance for each test, so one test's answer never satisfies another
     * test's wait.
     */
    private final JSONObject[] answer = new JSONObject[1];

    private final SeltaVelJsonRequest.SuccessListener success = new SeltaVelJsonRequest.SuccessListener() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            answer[0] = jsonObject;
        }
    };

    @Before
    public void startLoggedOut() {
        UserManager.getInstance().loginOut();
    }

    private void awaitAnswer() throws InterruptedException {
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return answer[0] != null;
            }
        });
    }

    @Test
    public void loginPostsThePhoneAndTheSaltedMd5OfThePassword() throws Exception {
        UserManager.getInstance().login(null, "13800000000", "abc123", success, null);
        awaitAnswer();

        JSONObject posted = new JSONObject(backend.server.get("www.api-host.example/api/v2/users/login"));
        assertEquals("13800000000", posted.getString("phonenumber"));
        // The expected password is the lower-case MD5 of a fixed salt placed before the plain
        // password, while the phone number is sent as it was given.
        assertEquals(MD5.getMD5("PASSWORD_SALT_PLACEHOLDER" + "abc123").toLowerCase(), posted.getString("password"));
    }

    @Test
    public void registrationPostsTheProfileAndKeepsTheSavedUser() throws Exception {
        UserManager.getInstance().getUser().setName("韩梅梅");
        UserManager.getInstance().getUser().setPhonenumber("13800000000");
        UserManager.getInstance().completeInfo(null, success, null, null);
        awaitAnswer();

        JSONObject posted = new JSONObject(backend.server.get("www.api-host.example/api/v2/users/save"));
        assertEquals("韩梅梅", posted.getString("name"));
        assertEquals("13800000000", posted.getString("phonenumber"));
        // Changing the in-memory name and then reloading shows that the name came back from
        // preferences, not from the object.
        UserManager.getInstance().getUser().setName("changed");
        UserManager.getInstance().initFromPreference();
        assertEquals("韩梅梅", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void logoutForgetsTheSavedUser() {
        UserManager.getInstance().getUser().setUserUUID("u1");
        // Saving and then reloading makes hasUser reflect the stored state, not just the setter.
        UserManager.getInstance().saveToPreference();
        UserManager.getInstance().initFromPreference();
        assertTrue(UserManager.getInstance().hasUser());

        UserManager.getInstance().loginOut();
        // Reloading after loginOut shows that the stored user was removed too, not only the
        // in-memory one.
        UserManager.getInstance().initFromPreference();
        assertFalse(UserManager.getInstance().hasUser());
    }
}
