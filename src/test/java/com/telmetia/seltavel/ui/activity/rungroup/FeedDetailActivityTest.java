/*
 * Checks the feed post detail screen, reached the way a user reaches it, from a comment
 * notification. The helper stores canned notification, post and comment replies. It opens the
 * inbox, clicks the first notification, and takes the intent that click started. It destroys the
 * inbox and builds the detail screen from that intent, returning once the first comment is shown.
 * One test checks the post's texts and sends a reply to a tapped comment. The other recreates the
 * detail screen and counts the liker avatars.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/**
 * Feed post detail: a comment notification opens the post with its like count, picture, likers and
 * comments (time relative to now, replies named), and tapping a comment turns the next post into
 * a reply to that comment.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    /**
     * The post's key; with /comments appended it also holds the post's comment list.
     */
    private static final String FEED = "www.stride-api.example/api/v2/feeds/f1";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aCommentNotificationOpensThePostAndATappedCommentIsAnswered() throws Exception {
        // get() unwraps the controller into the live detail activity.
        final FeedDetailActivity detail = openPostFromNotification().get();
        List<String> shown = shown(detail);
        // 12赞 comes from likedAmount 12 and 5分钟前 from the comments' commentedAt. The reply line
        // comes from comment c2, whose replierUser is u2.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("动态详情", "周末西湖约跑", "12赞: ",
                "5分钟前", "回复 李雷 : 谢谢")));
        // the post's one picture fills the grid
        assertEquals(1, ((GridView) detail.findViewById(R.id.imgGridView)).getAdapter().getCount());

        // Row indices count the post itself as row 0, so the first comment, c1, sits at index 1.
        ListView comments = (ListView) detail.findViewById(R.id.feed_comment_list_View);
        // 第 0 行是动态本身
        comments.getChildAt(1).findViewById(R.id.comment_tv).performClick();
        // Tapping comment c1 switches the input's hint to a reply to its author and addresses the
        // next send to c1.
        EditText input = (EditText) detail.findViewById(R.id.feed_comment);
        assertEquals("回复李雷:", input.getHint().toString());
        // The spaces around the text are trimmed before sending, so the body holds "一起跑".
        input.setText(" 一起跑 ");
        detail.findViewById(R.id.feed_comment_send).performClick();
        // The reply is posted to a URL carrying the tapped comment's id, c1.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return backend.server.get("www.api-host.example/api/v2/feeds/f1/comments/c1/reply") != null;
            }
        });
        JSONObject reply = new JSONObject(backend.server.get("www.api-host.example/api/v2/feeds/f1/comments/c1/reply"));
        assertEquals("一起跑", reply.getString("comment"));
        // The UUID set in the helper is sent as the replier.
        assertEquals("u1", reply.getString("userUUID"));
    }

    @Test
    public void turningThePhoneKeepsOneAvatarPerLikerPlusTheMoreTile() throws Exception {
        ActivityController<FeedDetailActivity_> opened = openPostFromNotification();
        // 转动手机：页面重建，动态头部（含点赞头像）再画一次
        opened.recreate();
        // After recreate() the controller holds a new activity, so detail refers to the rebuilt
        // screen.
        final FeedDetailActivity detail = opened.get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Waits for the rebuilt screen's comments to load again before counting avatars.
                return shown(detail).contains("加油");
            }
        });
        // 两位点赞者各一个头像，外加“更多”
        LinearLayout likers = (LinearLayout) detail.findViewById(R.id.likerContainer);
        // Two likers plus the more tile make 3. A higher count would mean the rebuilt header added
        // avatars on top of the earlier ones.
        assertEquals(3, likers.getChildCount());
    }

    /** Opens post f1 (two likers, two comments) from its comment notification. */
    private ActivityController<FeedDetailActivity_> openPostFromNotification() throws Exception {
        // Initialised before any screen loads the post's picture and avatars.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // Serves the inbox's one comment notification. Its associationId f1 points at the post
        // stored below.
        backend.server.put("www.paceclub.example/api/v4/notifications", "{\"content\":["
                + "{\"id\":\"n1\",\"notificationType\":\"COMMENTONFEED\",\"message\":\"李雷#评论了你的动态\","
                + "\"associationId\":\"f1\",\"isRead\":false,\"sender\":{\"id\":\"u2\",\"name\":\"李雷\"}}]}");
        // createTime is now, so the post itself is only moments old.
        backend.server.put(FEED, "{\"id\":\"f1\",\"feedType\":\"GROUP\",\"text\":\"周末西湖约跑\",\"imageUrls\":[\"http://img.example/1.jpg\"],\"createTime\":"
                + System.currentTimeMillis() + ",\"likedAmount\":12,\"user\":{\"id\":\"u1\",\"name\":\"韩梅梅\"},"
                + "\"likeList\":[{\"id\":\"u2\",\"name\":\"李雷\"},{\"id\":\"u3\",\"name\":\"王芳\"}]}");
        // One extra second keeps the elapsed time over five minutes while the test runs, so the
        // comments show 5分钟前.
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60 * 1000L - 1000L;
        backend.server.put(FEED + "/comments", "{\"content\":["
                + "{\"id\":\"c1\",\"comment\":\"加油\",\"commentedAt\":\"" + fiveMinutesAgo + "\",\"commentUser\":{\"id\":\"u2\",\"name\":\"李雷\"}},"
                + "{\"id\":\"c2\",\"comment\":\"谢谢\",\"commentedAt\":\"" + fiveMinutesAgo + "\",\"commentUser\":{\"id\":\"u3\",\"name\":\"王芳\"},"
                + "\"replierUser\":{\"id\":\"u2\",\"name\":\"李雷\"}}]}");
        // The controller is kept so the inbox can be destroyed once its notification has started
        // the detail screen.
        ActivityController<RunGroupNotificationActivity_> controller = Robolectric.buildActivity(RunGroupNotificationActivity_.class).setup();
        final RunGroupNotificationActivity inbox = controller.get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The inbox shows the message with the sender's name, a space, the text wrapped in
                // # marks, and a trailing space.
                return shown(inbox).contains("李雷 #评论了你的动态# ");
            }
        });
        ListView notifications = (ListView) inbox.findViewById(R.id.run_group_notification_list);
        notifications.getChildAt(0).findViewById(R.id.notification_layout).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // peek leaves the started intent in place, so getNextStartedActivity below still
                // returns it.
                return shadowOf(inbox).peekNextStartedActivity() != null;
            }
        });

        Intent intent = shadowOf(inbox).getNextStartedActivity();
        // The inbox is stopped and destroyed before the detail screen is built from its intent.
        controller.pause().stop().destroy();
        ActivityController<FeedDetailActivity_> opened = Robolectric.buildActivity(FeedDetailActivity_.class, intent).setup();
        final FeedDetailActivity detail = opened.get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(detail).contains("加油");
            }
        });
        // Returns the controller rather than the activity, so a test can call recreate() on it.
        return opened;
    }
}
