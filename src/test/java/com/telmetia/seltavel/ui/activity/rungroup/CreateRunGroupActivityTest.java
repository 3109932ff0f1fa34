package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Edit or dissolve a group: the group's creator opens the edit form from the group's settings, the
 * form holds the group's name, kind and place and offers to dissolve it, and dissolving deletes the
 * group and closes the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRunGroupActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theCreatorDissolvesTheGroupFromItsEditForm() throws Exception {
        backend.server.put("www.api-host.example/api/v2/groups/g1", "{}");
        RunGroupDetailActivity detail = RunGroupDetailActivityTest.open(backend);
        shown(detail);
        detail.findViewById(R.id.run_group_detail_more).performClick();
        final RunGroupSettingsActivity settings = Robolectric.buildActivity(RunGroupSettingsActivity_.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.settings_edit).performClick();
        final CreateRunGroupActivity edit = Robolectric.buildActivity(CreateRunGroupActivity_.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        assertTrue(shown(edit).toString(), shown(edit).containsAll(Arrays.asList("晨跑团", "公开团", "解散跑团")));
        edit.findViewById(R.id.delete).performClick();
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return edit.isFinishing();
            }
        });
        assertNull(backend.server.get("www.api-host.example/api/v2/groups/g1"));
        assertTrue(settings.isFinishing());
        assertTrue(PreferencesUtils.getBool("refreshMainMyGroup", false));
    }
}
