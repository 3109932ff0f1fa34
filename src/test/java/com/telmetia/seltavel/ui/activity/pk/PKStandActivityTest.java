/*
 * Loads a started PK p1 in which the user has joined neither group and waits until the detail
 * offers the stand control. It then clicks that control and builds the side picker from the intent
 * the click started. In the picker the invitee's distance is checked and its icon tapped. Once the
 * picker is finishing, the body recorded for the members path must name g2 and the detail's stand
 * control must be gone, with the PK stub left unchanged.
 */
package com.telmetia.seltavel.ui.activity.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/**
 * Pick a side in a PK: from the PK detail the user opens the side picker, taps the invitee's
 * icon, the choice is sent, and the detail no longer offers to pick a side.
 */
@RunWith(RobolectricTestRunner.class)
public class PKStandActivityTest {

    private static final String PK = "www.fitness-app.example/api/v4/runGroupPks/p1";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theChosenSideIsSentAndTheDetailStopsOfferingIt() throws Exception {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put(PK, "{\"id\":\"p1\",\"runGroupPkStatus\":\"STARTED\",\"remainingDays\":3,"
                + "\"inviterRunGroup\":{\"id\":\"g1\",\"name\":\"晨跑团\",\"distance\":120.5,\"perCapitaDistance\":12.0,\"isJoined\":false},"
                + "\"inviteeRunGroup\":{\"id\":\"g2\",\"name\":\"夜跑团\",\"distance\":98.0,\"perCapitaDistance\":9.8,\"isJoined\":false}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKListDetailActivity_.class).putExtra("pkID", "p1");
        final PKListDetailActivity detail = Robolectric.buildActivity(PKListDetailActivity_.class, intent).setup().get();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return detail.findViewById(R.id.pk_stand).getVisibility() == View.VISIBLE;
            }
        });

        detail.findViewById(R.id.pk_stand).performClick();
        final PKStandActivity stand = Robolectric.buildActivity(PKStandActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The invitee's distance of 98.0 is shown as completed kilometres on a second line.
        assertEquals("已完成\n98.0km", ((TextView) stand.findViewById(R.id.distanceR)).getText().toString());
        stand.findViewById(R.id.iconR).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                // The picker finishing marks that the choice has been handled, so the recorded
                // body is read only after that.
                return stand.isFinishing();
            }
        });

        assertEquals("g2", new JSONObject(backend.server.get(PK + "/members")).getString("runGroupId"));
        // The same detail instance is checked, so its stand control is hidden once the picker is
        // done, with no fresh setup.
        assertEquals(View.GONE, detail.findViewById(R.id.pk_stand).getVisibility());
    }
}
