/*
 * Shows FriendsFragment_ twice in one activity with canned friends and invitation replies. Before
 * the second visit, the invitations reply is emptied, so the invitation can then only come from
 * what the first visit cached.
 */
package com.telmetia.seltavel.ui.fragment.main;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The friends list (no screen opens it today): friend invitations loaded once are shown again
 * from the cache on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    /**
     * Supplies backend.server for the friends and invitation replies.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void cachedInvitationsAreShownOnTheNextVisit() throws Exception {
        // The image loader needs a configuration before the fragment displays any image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // One friend, whose name must show on both visits.
        backend.server.put("www.api-host.example/api/v2/users/u1/friends", "{\"friends\":[{\"userUUID\":\"u3\",\"name\":\"王芳\"}]}");
        backend.server.put("www.api-host.example/api/v2/notifications/friendInvitations", "{\"content\":[{\"id\":\"n1\","
                + "\"notificationType\":\"FRIENDINVITATION\",\"sender\":{\"id\":\"u2\",\"name\":\"李雷\"}}]}");
        final BaseActionBarActivity host = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        // Each visit puts in a new fragment instance, so the second visit loads again instead of
        // reusing the first one's views.
        for (int visit = 0; visit < 2; visit++) {
            // replace removes the previous instance, so the texts found come from the new fragment
            // only.
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FriendsFragment_()).commitNow();
            BackendRule.await(new BackendRule.Condition() {
                @Override
                public boolean holds() {
                    return shown(host).containsAll(Arrays.asList("王芳", "李雷"));
                }
            });
            // the next visit has only the cache to show the invitation from
            backend.server.put("www.api-host.example/api/v2/notifications/friendInvitations", "{\"content\":[]}");
        }
    }
}
