/*
 * Two tests on the run-class list screen. The first supplies a canned list reply with two classes
 * and waits until their formatted texts appear. The second opens the distance popup, clicks its
 * fifth choice, and waits for a list request whose body can then be read for minKm.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.backend.BackendServer;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Browsing run classes: the list shows the classes the server answers, and the distance filter
 * "10公里以上" asks for classes of at least 10 km.
 */
@RunWith(RobolectricTestRunner.class)
public class RunClassDetailsActivityTest {

    /**
     * The first test stores the reply under BackendServer.ANSWERS plus this key. The second test
     * reads the posted body from the bare key.
     */
    private static final String LIST = "club-api.example/seltavel-paoban/v1/paoban/list/post";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theListShowsTheServersClasses() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put(BackendServer.ANSWERS + LIST, "{\"data\":[{\"id\":\"c1\",\"name\":\"周末湖边十公里\",\"minKm\":10,"
                + "\"money\":5,\"joinCount\":12},{\"id\":\"c2\",\"name\":\"晨跑打卡班\",\"minKm\":3,\"money\":2,\"joinCount\":4}]}");
        final RunClassDetailsActivity classes = Robolectric.setupActivity(RunClassDetailsActivity.class);

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // Each expected text comes from a field of the first class: minKm 10 gives 10公里,
                // money 5 gives 5元/每次 and joinCount 12 gives 已报名12人. For the second class only the
                // name and 已报名4人 are checked.
                return shown(classes).containsAll(Arrays.asList("周末湖边十公里", "10公里", "5元/每次", "已报名12人", "晨跑打卡班", "已报名4人"));
            }
        });
    }

    @Test
    public void theOverTenKilometreFilterAsksForAtLeastTenKilometres() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        RunClassDetailsActivity classes = Robolectric.setupActivity(RunClassDetailsActivity.class);
        classes.findViewById(R.id.select_kim_ll).performClick();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_listview);
        // Confirms that index 4 is the over-10-km choice before that index is clicked. If the
        // choice order changed, the test would fail here instead of sending the wrong filter.
        assertEquals("10公里以上", choices.getAdapter().getItem(4));
        // Fires the item listener for position 4 with id 4. No row view is passed.
        choices.performItemClick(null, 4, 4);

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                String sent = backend.server.get(LIST);
                // The wait requires a stored body containing pageSize 20, not just any body,
                // before minKm is read from it.
                return sent != null && sent.contains("\"pageSize\":20");
            }
        });
        assertEquals(10, new JSONObject(backend.server.get(LIST)).getInt("minKm"));
    }
}
