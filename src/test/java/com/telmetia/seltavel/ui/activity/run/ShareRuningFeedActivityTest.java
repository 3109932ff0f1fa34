package com.telmetia.seltavel.ui.activity.run;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;

import android.content.Intent;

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
 * The run card a feed's share button opens (RunFeedListAdapter hands on the feed id): the card is
 * filled from the feed detail, with the run time in h:m:s and the calories to two places.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRuningFeedActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aFeedsRunCardShowsItsFiguresFromTheFeedDetail() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("www.stride-api.example/api/v2/feeds/f1", "{\"id\":\"f1\",\"feedType\":\"RUN\","
                + "\"createTime\":1457136000000,\"user\":{\"id\":\"u2\",\"name\":\"李雷\",\"icon\":\"\"},"
                + "\"distance\":10.5,\"pace\":\"5'20''\",\"totalSeconds\":3360,\"totalCalories\":735.456,\"location\":\"西湖\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareRuningFeedActivity_.class)
                .putExtra("feedID", "f1");
        final ShareRuningFeedActivity share = Robolectric.buildActivity(ShareRuningFeedActivity_.class, intent)
                .setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(share).containsAll(Arrays.asList("李雷", "10.5km", "00:56:00", "735.46", "西湖"));
            }
        });
    }
}
