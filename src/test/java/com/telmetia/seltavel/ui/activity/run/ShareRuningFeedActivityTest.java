package com.telmetia.seltavel.ui.activity.run;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.Gson;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.run.Run;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.querymanager.RunQManager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The run card a feed's share button opens (RunFeedListAdapter hands on the feed id): the card is
 * filled from the feed detail, with the run time in h:m:s and the calories to two places; and a run
 * just uploaded is shared with a link to its record.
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

    @Test
    public void aJustUploadedRunIsSharedWithTheRecordIdTheServerGaveIt() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        // what RunQManager.postRuns keeps from the server's answer to the upload
        RunQManager.getInstance().mRunIdResponse = new Gson().fromJson("{\"runId\":\"r9\"}", Run.class);
        Track track = new Track();
        track.setBeginTime(1457136000000L);
        track.setEndTime(1457137800000L);
        track.setMovingDistance(5234.0);
        track.setSimulateTime(1800000L);
        track.setConsumeCalorie(380.0);
        // as FinishRunActivity hands on an uploaded outdoor run
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareRuningFeedActivity_.class)
                .putExtra("track", track).putExtra("finish_share", true).putExtra("isOutDoor", true);
        ShareRuningFeedActivity share = Robolectric.buildActivity(ShareRuningFeedActivity_.class, intent).setup().get();

        shadowOf(share).clickMenuItem(R.id.share);
        GridView platforms = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.shareGrid);
        // WeChat, Moments, Weibo, QQ, QZone
        platforms.performItemClick(null, 3, 3);
        assertEquals("http://static.share-host.example/static/ShareRecord/?uid=u1&rid=r9",
                ShareSDK.getPlatform(QQ.NAME).getLastShareParams().get("url"));
    }
}
