package com.telmetia.seltavel.ui.activity.rungroup;

import static com.telmetia.seltavel.ui.activity.WelcomeActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.backend.BackendServer;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.ui.fragment.rungroup.InviteMemberFragment;
import com.telmetia.seltavel.util.PreferencesUtils;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/**
 * Create a group: the icon picked from the gallery is uploaded to Qiniu, the group is saved with
 * its URL, and the invite step gets the group the server made.
 * Edit or dissolve a group: the group's creator opens the edit form from the group's settings, the
 * form holds the group's name, kind and place and offers to dissolve it, and dissolving deletes the
 * group and closes the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRunGroupActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** An upload token for the bucket, in Qiniu's form (access key, signature, policy). */
    public static final String QINIU_TOKEN = "{\"token\":\"ak:sign:" + Base64.getUrlEncoder().encodeToString(
            "{\"scope\":\"seltavel\",\"deadline\":2000000000}".getBytes(StandardCharsets.UTF_8)) + "\"}";

    @Test
    public void aNewGroupHandsTheServersGroupToTheInviteStep() throws Exception {
        UserManager.getInstance().getUser().setUserUUID("u1");
        backend.server.put("www.api-host.example/api/v2/qiniu/token?bucket=seltavel", QINIU_TOKEN);
        backend.server.put(BackendServer.ANSWERS + "www.api-host.example/api/v2/groups/save", "{\"groupUUID\":\"g9\"}");
        final CreateRunGroupActivity create = Robolectric.setupActivity(CreateRunGroupActivity_.class);
        ((EditText) create.findViewById(R.id.rungroup_name)).setText("湖畔夜跑团");
        ((TextView) create.findViewById(R.id.rungroup_position)).setText("浙江");
        // a gallery answers the pick with a picture, which the crop screen hands back as a file
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(create.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        File picture = new File(create.getCacheDir(), "icon.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        create.findViewById(R.id.run_group_icon).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("file", picture.getPath()));

        shadowOf(create).clickMenuItem(R.id.create);
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return create.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof InviteMemberFragment;
            }
        });
        assertEquals("g9", create.getSupportFragmentManager().findFragmentById(R.id.fragment).getArguments().getString("group_uuid"));
        assertEquals("g9", RunGroupManager.getInstance().getGroupUUID());
        // the group was saved with the URL of the icon that the upload server holds
        String icon = new JSONObject(backend.server.get("www.api-host.example/api/v2/groups/save")).getString("imageUrl");
        assertEquals(new String(Files.readAllBytes(picture.toPath()), StandardCharsets.UTF_8),
                backend.server.get(icon.replace("http://static.upload-host.example/", "upload.qiniup.com/")));
    }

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
