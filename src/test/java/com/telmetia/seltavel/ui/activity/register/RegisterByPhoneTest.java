/*
 * Walks a new phone number through sign-up: start screen, phone entry, SMS code, password,
 * personal info and month goal, up to the main tabs. page returns the fragment in the register
 * container, and awaitPage waits until it is of a given class; this is how each step confirms the
 * flow has moved on. The SMS code is read from the last log line under the SMSSDK tag. The save
 * request is answered with a userUUID that is put on the backend under BackendServer.ANSWERS.
 */
package com.telmetia.seltavel.ui.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.backend.BackendServer;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.MainSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.NewRegSetMonthGoalActivity;
import com.telmetia.seltavel.ui.activity.NewRegSetMonthGoalActivity_;
import com.telmetia.seltavel.ui.activity.StartActivity;
import com.telmetia.seltavel.ui.activity.StartActivity_;
import com.telmetia.seltavel.ui.fragment.register.PasswordFragment;
import com.telmetia.seltavel.ui.fragment.register.PhoneVerifyFragment;
import com.telmetia.seltavel.ui.fragment.register.RegisterPersonalFragment;
import com.telmetia.seltavel.util.MD5;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Backend key of the user-save request. The same key prefixed with ANSWERS sets the reply, and
     * used bare it reads back the body that was sent.
     */
    private static final String SAVE = "www.api-host.example/api/v2/users/save";

    /**
     * Set once the register activity is built; page and awaitPage read it, so they must not run
     * before that.
     */
    private RegisterActivity activity;

    private Fragment page() {
        // Returns null while nothing sits in R.id.fragment, which isInstance treats as not yet on
        // the page.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private void awaitPage(final Class<?> page) throws InterruptedException {
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return page.isInstance(page());
            }
        });
    }

    /** 短信服务的替身把发给该号码的验证码写进日志 */
    private static String smsCode(String phone) {
        // Takes the newest SMSSDK log entry, requires that it mention the phone number, and
        // returns the text after its last space; a message ending in " 1234" yields 1234. With no
        // entry, logs.get(-1) throws.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String message = logs.get(logs.size() - 1).msg;
        assertTrue(message, message.contains(phone));
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    @Test
    public void aNewPhoneNumberSignsUpFromTheStartScreenToTheMainTabs() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity_.class);
        // The register button on the start screen starts RegisterActivity, and that started intent
        // is used to build it.
        start.findViewById(R.id.register).performClick();
        activity = Robolectric.buildActivity(RegisterActivity_.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // Clicks register once inside RegisterActivity before the phone number is typed, then
        // drains the main looper so the work of that click runs.
        activity.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.phone_number)).setText("13812345678");
        activity.findViewById(R.id.register).performClick();
        // 替身服务器上没有这个号码的用户（404），即未注册，进入验证码页
        awaitPage(PhoneVerifyFragment.class);

        ((EditText) activity.findViewById(R.id.verify_number)).setText(smsCode("13812345678"));
        // Typing the code alone is enough to move to the password page; no button is clicked.
        awaitPage(PasswordFragment.class);

        ((EditText) activity.findViewById(R.id.password)).setText("run2024");
        activity.findViewById(R.id.register_next).performClick();
        awaitPage(RegisterPersonalFragment.class);

        // By this point the user already holds the phone number and a password stored as the
        // lower-case MD5 of the salt string followed by the plain password.
        assertEquals("13812345678", UserManager.getInstance().getUser().getPhonenumber());
        assertEquals(MD5.getMD5("PASSWORD_SALT_PLACEHOLDER" + "run2024").toLowerCase(),
                UserManager.getInstance().getUser().getPassword());

        // 资料页填好昵称点“下一步”：资料发往 /v2/users/save，服务器分配 userUUID
        backend.server.put(BackendServer.ANSWERS + SAVE, "{\"userUUID\":\"u7\"}");
        ((EditText) activity.findViewById(R.id.nickname)).setText("跑者小王");
        // The shadow is kept so the wait and the checks share one queue of started activities.
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can take
        // it later.
        final ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.next);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        // The body the server received must carry the typed nickname and the phone number, and the
        // returned userUUID u7 must now be stored on the user.
        JSONObject sent = new JSONObject(backend.server.get(SAVE));
        assertEquals("跑者小王", sent.getString("name"));
        assertEquals("13812345678", sent.getString("phonenumber"));
        assertEquals("u7", UserManager.getInstance().getUser().getUserUUID());

        // 月目标页不设目标直接“开始”，进入主界面
        Intent next = shadow.getNextStartedActivity();
        // Even with no goal set, the begin button must start the main activity.
        assertEquals(NewRegSetMonthGoalActivity_.class.getName(), next.getComponent().getClassName());
        NewRegSetMonthGoalActivity goal = Robolectric.buildActivity(NewRegSetMonthGoalActivity_.class, next).setup().get();
        goal.findViewById(R.id.begin).performClick();
        assertEquals(MainSeltavelActivity_.class.getName(), shadowOf(goal).getNextStartedActivity().getComponent().getClassName());
    }
}
