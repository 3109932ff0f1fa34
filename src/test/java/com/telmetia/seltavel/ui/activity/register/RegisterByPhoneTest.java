package com.telmetia.seltavel.ui.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.fragment.register.PasswordFragment;
import com.telmetia.seltavel.ui.fragment.register.PhoneVerifyFragment;
import com.telmetia.seltavel.ui.fragment.register.RegisterPersonalFragment;
import com.telmetia.seltavel.util.MD5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterByPhoneTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private RegisterActivity activity;

    private Fragment page() {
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
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String message = logs.get(logs.size() - 1).msg;
        assertTrue(message, message.contains(phone));
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    @Test
    public void aNewPhoneNumberIsVerifiedBySmsCodeAndGivenAPassword() throws Exception {
        activity = Robolectric.setupActivity(RegisterActivity_.class);
        activity.findViewById(R.id.register).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.phone_number)).setText("13812345678");
        activity.findViewById(R.id.register).performClick();
        // 替身服务器上没有这个号码的用户（404），即未注册，进入验证码页
        awaitPage(PhoneVerifyFragment.class);

        ((EditText) activity.findViewById(R.id.verify_number)).setText(smsCode("13812345678"));
        awaitPage(PasswordFragment.class);

        ((EditText) activity.findViewById(R.id.password)).setText("run2024");
        activity.findViewById(R.id.register_next).performClick();
        awaitPage(RegisterPersonalFragment.class);

        assertEquals("13812345678", UserManager.getInstance().getUser().getPhonenumber());
        assertEquals(MD5.getMD5("PASSWORD_SALT_PLACEHOLDER" + "run2024").toLowerCase(),
                UserManager.getInstance().getUser().getPassword());
    }
}
