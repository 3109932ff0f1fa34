/*
 * Drives the login screen from the start screen's button, with the server answering logins from a
 * loaded example set. A good login must reach the main activity, finish the login screen, send the
 * phone number and a lowercase MD5 of the salted password, and save the returned user so a later
 * start goes straight to the main activity. An empty password must show a toast and send nothing.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.MD5;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String LOGIN = "www.api-host.example/api/v2/users/login";

    @Rule
    public BackendRule backend = new BackendRule();

    /** From the start screen's 登录, types the phone number and password and logs in. */
    private LoginActivity enter(String phone, String password) {
        StartActivity start = Robolectric.setupActivity(StartActivity_.class);
        start.findViewById(R.id.login).performClick();
        // The login screen is built from the intent the start screen fired, so any extras it
        // carries reach the activity.
        LoginActivity activity = (LoginActivity) Robolectric.buildActivity(LoginActivity_.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void phoneAndPasswordLogInToTheMainTabsWithTheServersUserSaved() throws Exception {
        // the README's example answers a log-in with its user u1
        backend.server.load(new File("examples/logged-in"));
        LoginActivity activity = enter("13800000000", "run2024");
        final ShadowActivity shadow = shadowOf(activity);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // peek leaves the intent in place, so the asserts below can still take it.
                return shadow.peekNextStartedActivity() != null;
            }
        });

        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainSeltavelActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // 服务器收到的是与注册时相同的 MD5 密码，不是明文
        JSONObject sent = new JSONObject(backend.server.get(LOGIN));
        assertEquals("13800000000", sent.getString("phonenumber"));
        // The expected hash is of the salt followed by the password, lowercased so the comparison
        // does not depend on the case of MD5's hex output.
        assertEquals(MD5.getMD5("PASSWORD_SALT_PLACEHOLDER" + "run2024").toLowerCase(), sent.getString("password"));
        // 服务器返回的用户已保存，下次启动时恢复并直接进入主页
        UserManager.getInstance().initFromPreference();
        assertEquals("u1", UserManager.getInstance().getUser().getUserUUID());
        assertEquals("13800000000", UserManager.getInstance().getUser().getPhonenumber());
        assertEquals(MainSeltavelActivity_.class.getName(), WelcomeActivityTest.launch().getComponent().getClassName());
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutAsking() throws Exception {
        LoginActivity activity = enter("13812345678", "");
        // A short real-time wait gives any request that was sent time to reach the server, so the
        // null check below means none was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("密码不符合规范", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.get(LOGIN));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
