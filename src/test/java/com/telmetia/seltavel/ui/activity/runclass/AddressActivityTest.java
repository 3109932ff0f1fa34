/*
 * Checks that choosing an area on the address screen fills its area text with the province, city
 * and district joined by hyphens. The test clicks the area row and takes the intent the address
 * screen started for a result. It builds the province picker from that intent and clicks the list
 * three times as the choices narrow. It then hands the picker's result code and intent back
 * through receiveResult, because Robolectric does not deliver results between activities by
 * itself.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.cityUtils.style.citythreelist.ProvinceActivity;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddressActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theAreaPickedFromTheCityDataFillsTheAddress() {
        UserManager.getInstance().getUser().setUserUUID("u1");
        AddressActivity address = Robolectric.setupActivity(AddressActivity.class);

        address.findViewById(R.id.area_rl).performClick();
        // Only the intent is used. The same intent object is passed to receiveResult later, so the
        // shadow can match the result to this pending request.
        Intent picker = shadowOf(address).getNextStartedActivityForResult().intent;
        ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class, picker).setup().get();
        ListView list = (ListView) province.findViewById(R.id.city_list);
        // One ListView serves all three levels, so each pick relies on the list already showing
        // the next level's names after the previous click.
        pick(list, "广东省");
        pick(list, "深圳市");
        pick(list, "南山区");
        shadowOf(address).receiveResult(picker, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());

        assertEquals("广东省-深圳市-南山区", ((TextView) address.findViewById(R.id.area_addre_tv)).getText().toString());
    }

    /**
     * Scans the rows by position and clicks the first one whose item equals the name. The adapter
     * items must therefore be Strings, because equals against any other item type is false.
     * Nothing is clicked when no row matches.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Reached only when no row matched. An example is a click that did not move the list on to
        // the next level.
        fail(name + " is not listed");
    }
}
