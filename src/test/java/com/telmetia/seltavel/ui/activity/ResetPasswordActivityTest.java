/*
 * Walks the forgotten-password flow from the login screen through three fragment pages: phone
 * entry, SMS verification and new password. The phone lookup reply names the user u9. The
 * verification code is read back from the SMSSDK log. After the password step, the test waits for
 * the reset screen to finish, then checks the body posted to u9's password path and the screen
 * started next. SMSSDK's static handler list is emptied around each test, and awaitPage polls the
 * fragment container for the page it expects.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.fragment.register.PasswordFragment;
import com.telmetia.seltavel.ui.fragment.register.PhoneVerifyFragment;
import com.telmetia.seltavel.util.MD5;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Forgotten password, from the login screen: a registered phone number is verified by SMS code and
 * the new password is posted salted and hashed for that user, then the login screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private ResetPasswordActivity activity;

    /**
     * The verification pages register their SMS handlers and never remove them, so pages left
     * from other tests would answer this test's code too: start and end with none.
     */
    @Before
    @After
    public void forgetSmsHandlers() throws Exception {
        // handlers is a static field, so it is read with get(null) after setAccessible opens it.
        Field handlers = SMSSDK.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((List<?>) handlers.get(null)).clear();
    }

    /**
     * Polls until the view in R.id.fragment holds an instance of page. isInstance also accepts
     * subclasses of the page class.
     */
    private void awaitPage(final Class<?> page) throws InterruptedException {
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
                return page.isInstance(current);
            }
        });
    }

    @Test
    public void aRegisteredPhoneGetsTheNewPasswordAndGoesToLogin() throws Exception {
        backend.server.put("www.api-host.example/api/v2/users/phonenumber/13812345678", "{\"userUUID\":\"u9\"}");
        LoginActivity login = Robolectric.setupActivity(LoginActivity_.class);
        login.findViewById(R.id.forget_password).performClick();
        activity = Robolectric.buildActivity(ResetPasswordActivity_.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The reset button brings up the phone page. Idling the looper lets that change finish
        // before the test types into phone_number.
        activity.findViewById(R.id.reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.phone_number)).setText("13812345678");
        activity.findViewById(R.id.register).performClick();
        awaitPage(PhoneVerifyFragment.class);
        // The code is the text after the last space of the latest SMSSDK log message. A message
        // ending in " 4821" would give "4821".
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
        String message = sms.get(sms.size() - 1).msg;
        ((EditText) activity.findViewById(R.id.verify_number)).setText(message.substring(message.lastIndexOf(' ') + 1));
        // Only the code is entered, with no button tap, so filling the field alone must move the
        // flow to the password page.
        awaitPage(PasswordFragment.class);

        ((EditText) activity.findViewById(R.id.password)).setText("run2025");
        activity.findViewById(R.id.register_next).performClick();
        // Finishing the reset screen marks the end of the flow, and only then is the posted body
        // read.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        JSONObject sent = new JSONObject(backend.server.get("www.api-host.example/api/v2/users/u9/password"));
        assertEquals("13812345678", sent.getString("phonenumber"));
        // The expected password is the MD5 of the salt string followed by the plain password, in
        // lowercase hex.
        assertEquals(MD5.getMD5("PASSWORD_SALT_PLACEHOLDER" + "run2025").toLowerCase(), sent.getString("password"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the end of the class name is checked, so any class name ending in LoginActivity_
        // passes.
        assertTrue(next.getComponent().getClassName().endsWith("LoginActivity_"));
    }
}
