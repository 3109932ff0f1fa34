/*
 * Follows a like notification from the inbox to the clock-in post it points at, then likes the
 * post and comments on it. The notification's associationId f9 ties it to the FEED URL, and the
 * seeded feed, liked users and comments fill the post screen. The like and the comment go to a
 * different host than the feed, and each is checked by reading the posted body from that URL. The
 * second test opens a post whose data never loads and expects a retry toast when a comment is
 * sent.
 */
package com.telmetia.seltavel.ui.activity.sign;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupNotificationActivity;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupNotificationActivity_;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Open a clock-in post: a like notification on a clock-in post opens the clock-in screen with the
 * post's distance, day and likes; a like raises the count once and is sent, and a comment is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDynamicCommentActivityTest {

    /**
     * Base URL for the post's data; the liked-users and comments lists hang off it as subpaths.
     */
    private static final String FEED = "www.stride-api.example/api/v2/feeds/f9";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aLikedClockInPostIsLikedBackAndCommented() throws Exception {
        // Sets up the image loader's singleton with default settings before any screen that uses
        // it is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // Becomes the userUUID in the like body.
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("www.paceclub.example/api/v4/notifications", "{\"content\":["
                + "{\"id\":\"n1\",\"notificationType\":\"LIKEFEED\",\"message\":\"李雷#赞了你的打卡\","
                + "\"associationId\":\"f9\",\"isRead\":false,\"sender\":{\"id\":\"u2\",\"name\":\"李雷\"}}]}");
        // createTime is now. likedAmount 3, distance 12.5 and day 20 appear as "3", "12.5km" and
        // "20天" in the check further down.
        backend.server.put(FEED, "{\"id\":\"f9\",\"feedType\":\"CLOCK_RECORD\",\"text\":\"今天配速不错\",\"createTime\":"
                + System.currentTimeMillis() + ",\"likedAmount\":3,\"liked\":false,\"distance\":12.5,\"day\":20,"
                + "\"location\":\"杭州\",\"user\":{\"id\":\"u1\",\"name\":\"韩梅梅\"}}");
        // Three liked users give the "共3人点赞" line.
        backend.server.put(FEED + "/likedusers", "{\"content\":[{\"id\":\"u2\",\"name\":\"李雷\"},{\"id\":\"u3\",\"name\":\"王芳\"},{\"id\":\"u4\",\"name\":\"赵强\"}]}");
        backend.server.put(FEED + "/comments", "{\"content\":[]}");
        // The controller is kept so that the inbox's lifecycle can be run down once the post
        // intent has been taken.
        ActivityController<RunGroupNotificationActivity_> controller = Robolectric.buildActivity(RunGroupNotificationActivity_.class).setup();
        final RunGroupNotificationActivity inbox = controller.get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The inbox shows the message "李雷#赞了你的打卡" in the form "李雷 #赞了你的打卡# ", with spaces
                // and a closing '#'.
                return shown(inbox).contains("李雷 #赞了你的打卡# ");
            }
        });
        ((ListView) inbox.findViewById(R.id.run_group_notification_list)).getChildAt(0)
                .findViewById(R.id.notification_layout).performClick();
        // Opening the post may not happen at once after the tap, so the test peeks at the next
        // started activity until one appears and only then takes it.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(inbox).peekNextStartedActivity() != null;
            }
        });

        Intent intent = shadowOf(inbox).getNextStartedActivity();
        // The inbox is paused, stopped and destroyed before the post screen is built from its
        // intent.
        controller.pause().stop().destroy();
        final SignDynamicCommentActivity post = Robolectric.buildActivity(SignDynamicCommentActivity_.class, intent).setup().get();
        List<String> shown = shown(post);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("韩梅梅", "今天配速不错", "12.5km", "20天", "杭州", "3", "共3人点赞")));

        post.findViewById(R.id.praise).performClick();
        shown = shown(post);
        // The count goes from 3 to 4 on screen right after the tap, both in the number and in the
        // liked-by line, before any backend answer.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("4", "共4人点赞")));
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return backend.server.get("www.api-host.example/api/v2/feeds/f9/like") != null;
            }
        });
        // The like body carries the current user's id.
        assertEquals("u1", new JSONObject(backend.server.get("www.api-host.example/api/v2/feeds/f9/like")).getString("userUUID"));

        ((EditText) post.findViewById(R.id.feed_comment)).setText("好样的");
        post.findViewById(R.id.feed_comment_send).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return backend.server.get("www.api-host.example/api/v2/feeds/f9/comment") != null;
            }
        });
        assertEquals("好样的", new JSONObject(backend.server.get("www.api-host.example/api/v2/feeds/f9/comment")).getString("comment"));
    }

    @Test
    public void aCommentOnAPostThatDidNotLoadAsksToRetry() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // Only a feedID is passed and nothing is put in for f8, so the post never loads.
        SignDynamicCommentActivity post = Robolectric.buildActivity(SignDynamicCommentActivity_.class,
                new Intent().putExtra("feedID", "f8")).setup().get();

        ((EditText) post.findViewById(R.id.feed_comment)).setText("好样的");
        post.findViewById(R.id.feed_comment_send).performClick();
        // Sending a comment on a post that did not load shows this retry toast.
        assertTrue(ShadowToast.showedToast("加载失败，请稍后重试！"));
    }
}
