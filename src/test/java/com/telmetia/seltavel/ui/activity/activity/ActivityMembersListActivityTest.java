/*
 * Checks that an activity's members screen lists the members the backend returns for the group and
 * activity IDs set on ActivityQManager before the screen starts. The test stubs the members URL
 * for group g1 and activity a1 and starts the generated activity subclass. It then waits for the
 * list adapter to appear and checks the entry count and the order of entries.
 */
package com.telmetia.seltavel.ui.activity.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.activity.MembersListEntry;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.querymanager.ActivityQManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityMembersListActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theMembersWhoSignedUpAreListed() throws Exception {
        // Initialises the shared ImageLoader singleton with default settings before any view of
        // the screen is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // ActivityDetailActivity's goToMembersList sets these before opening the screen
        ActivityQManager.getInstance().setGroupID("g1");
        ActivityQManager.getInstance().setActivityID("a1");
        // The stubbed path embeds g1 and a1, so it only answers if the screen builds its request
        // from the IDs set just above.
        backend.server.put("www.joggerapp.example/api/v2/groups/g1/activities/a1/members",
                "{\"content\":[{\"id\":\"u2\",\"name\":\"李雷\"},{\"id\":\"u3\",\"name\":\"韩梅梅\"}]}");
        ActivityMembersListActivity members = Robolectric.setupActivity(ActivityMembersListActivity_.class);

        // the first page (signed up) comes first in the pager
        final ListView list = (ListView) members.findViewById(R.id.activity_list);
        // The adapter is only there once the response has been applied, so the wait is on a
        // non-null adapter rather than on a count.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 is the second entry of the stubbed array, so this also checks that the response
        // order is kept in the list.
        assertEquals("韩梅梅", ((MembersListEntry) list.getAdapter().getItem(1)).getName());
    }
}
