/*
 * Follows a partner launch from the splash screen to the profile page. The launch intent carries
 * an account type, an account id and a name. After the splash delay, WelcomeActivity starts
 * StartActivity with an intent the test builds next. The login reply marks the account new, and
 * StartActivity is then expected to start CompleteInfoActivity_. That screen is built from the
 * forwarded intent, and its nickname field must hold the partner's name.
 */
package com.telmetia.seltavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.backend.BackendServer;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.register.CompleteInfoActivity;
import com.telmetia.seltavel.ui.activity.register.CompleteInfoActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * A social sign-in whose platform gives a name (a partner app launching this one): a new user is
 * offered that name as nickname on the profile page.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerSignUpTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aNewPartnerAccountFindsThePartnersNameOnTheProfilePage() throws Exception {
        // 服务器认出的是新用户
        backend.server.put(BackendServer.ANSWERS + "www.api-host.example/api/v2/users/login", "{\"userUUID\":\"u8\",\"isNew\":true}");
        // 合作方启动本应用，带来账号类型、账号 id 与昵称
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity_.class)
                .putExtra("key", "PARTNER").putExtra("uid", "p-301").putExtra("name", "跑者阿杰");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity_.class, launch).setup().get();
        // 3100 ms gets past the splash wait, the same amount WelcomeActivityTest.launch uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // StartActivity is built from the intent the welcome screen started, so the partner extras
        // reach it only through that intent.
        StartActivity start = Robolectric.buildActivity(StartActivity_.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        final ShadowActivity shadow = shadowOf(start);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shadow.peekNextStartedActivity() != null;
            }
        });

        Intent next = shadow.getNextStartedActivity();
        assertEquals(CompleteInfoActivity_.class.getName(), next.getComponent().getClassName());
        // The profile screen is built only from the forwarded intent, so the name has to travel in
        // it.
        CompleteInfoActivity info = Robolectric.buildActivity(CompleteInfoActivity_.class, next).setup().get();
        assertEquals("跑者阿杰", ((EditText) info.findViewById(R.id.nickname)).getText().toString());
    }
}
