package com.telmetia.seltavel.ui.activity.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.Util;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Feedback: the submitted text is sent with the app version in front of it, with the contact.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void feedbackIsPostedWithTheAppVersionAndTheContact() throws Exception {
        final FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity_.class);
        ((EditText) activity.findViewById(R.id.feedback_edit)).setText("  GPS 偶尔断开  ");
        ((EditText) activity.findViewById(R.id.feedback_edit_2)).setText("13800000000");
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.submit));

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return backend.server.get("www.api-host.example/api/v2/feedbacks") != null;
            }
        });
        JSONObject sent = new JSONObject(backend.server.get("www.api-host.example/api/v2/feedbacks"));
        assertEquals("v" + Util.getAppVersion(activity) + "—GPS 偶尔断开", sent.getString("info"));
        assertEquals("13800000000", sent.getString("contact"));
    }
}
