/*
 * Puts canned JSON on the backend server for the ranking list and for the user's own rank, opens
 * the rankings activity, and waits until the texts on screen contain the expected entries. The
 * first test expects the listed runner, the user's name and the today distance line built from
 * totalDistance. The second gives the user rank 0 and expects the no-record tips in place of the
 * user's name. The shown helper comes from WelcomeActivityTest.
 */
package com.telmetia.seltavel.ui.activity.rank;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rankings job, over HTTPS: the runner rankings list the runners and head the list with the
 * user's own rank and the distance for the page's period, or with the no-record tips.
 */
@RunWith(RobolectricTestRunner.class)
public class RankMainActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theRunnerRankingsShowTheRunnersAndTheUsersOwnRank() throws Exception {
        // The list payload holds a single runner, and last set to true marks it as the final page.
        backend.server.put("www.sportsapp.example/api/v3/runs/ranking",
                "{\"content\":[{\"id\":\"u2\",\"name\":\"李雷\",\"rank\":1,\"totalDistance\":20.0}],\"last\":true}");
        // totalDistance 12.5 is expected back as the today distance label, 今日跑量:12.5km.
        backend.server.put("www.sportsapp.example/api/v3/runs/ranking/my",
                "{\"id\":\"u1\",\"name\":\"韩梅梅\",\"location\":\"杭州\",\"rank\":3,\"totalDistance\":12.5}");
        final RankMainActivity rank = Robolectric.setupActivity(RankMainActivity_.class);

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(rank).containsAll(Arrays.asList("李雷", "韩梅梅", "今日跑量:12.5km"));
            }
        });
    }

    @Test
    public void aUserWithNoRankSeesTheNoRecordTips() throws Exception {
        backend.server.put("www.sportsapp.example/api/v3/runs/ranking",
                "{\"content\":[{\"id\":\"u2\",\"name\":\"李雷\",\"rank\":1,\"totalDistance\":20.0}],\"last\":true}");
        // A rank of 0 with no distance is the case the page shows as having no record.
        backend.server.put("www.sportsapp.example/api/v3/runs/ranking/my", "{\"id\":\"u1\",\"name\":\"韩梅梅\",\"rank\":0}");
        final RankMainActivity rank = Robolectric.setupActivity(RankMainActivity_.class);

        // Only the list entry is waited on; the tips and the absence of the user's name are then
        // asserted once.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(rank).contains("李雷");
            }
        });
        assertTrue(shown(rank).contains(rank.getString(R.string.no_record_tips_today)));
        assertFalse(shown(rank).contains("韩梅梅"));
    }
}
