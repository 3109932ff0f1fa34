/*
 * Hosts EventFragment_ in a BaseActionBarActivity, answers its events request with one event and
 * waits until the event's name is shown; that wait is the whole check.
 */
package com.telmetia.seltavel.ui.fragment.challenge;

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

/**
 * The events page (no screen opens it today): the loaded events are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventFragmentTest {

    /**
     * Supplies backend.server for the events reply.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theLoadedEventsAreListed() throws Exception {
        // The image loader singleton is set up before the fragment is added, because the universal
        // image loader refuses to display images before it has a configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        // Start and finish times come as yyyy-MM-dd HH:mm:ss strings.
        backend.server.put("www.api-host.example/api/v2/events", "{\"eventCommands\":[{\"uuid\":\"e1\",\"name\":\"西湖马拉松\","
                + "\"location\":\"杭州\",\"startAt\":\"2026-03-05 07:30:00\",\"finishAt\":\"2026-03-05 12:00:00\"}]}");
        final BaseActionBarActivity host = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EventFragment_()).commitNow();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return shown(host).contains("西湖马拉松");
            }
        });
    }
}
