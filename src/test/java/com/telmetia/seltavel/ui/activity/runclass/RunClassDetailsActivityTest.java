package com.telmetia.seltavel.ui.activity.runclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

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

/**
 * Browsing run classes: the distance filter "10公里以上" asks for classes of at least 10 km.
 */
@RunWith(RobolectricTestRunner.class)
public class RunClassDetailsActivityTest {

    private static final String LIST = "club-api.example/seltavel-paoban/v1/paoban/list/post";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theOverTenKilometreFilterAsksForAtLeastTenKilometres() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        RunClassDetailsActivity classes = Robolectric.setupActivity(RunClassDetailsActivity.class);
        classes.findViewById(R.id.select_kim_ll).performClick();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_listview);
        assertEquals("10公里以上", choices.getAdapter().getItem(4));
        choices.performItemClick(null, 4, 4);

        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                String sent = backend.server.get(LIST);
                return sent != null && sent.contains("\"pageSize\":20");
            }
        });
        assertEquals(10, new JSONObject(backend.server.get(LIST)).getInt("minKm"));
    }
}
