/*
 * Checks RunGroupManager's group creation against the test backend: the request goes out with its
 * name and user id, and after the success callback the manager reports the group id. Runs under a
 * plain Application, so the app's own Application subclass is not used.
 */
package com.telmetia.seltavel.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.seltavel.core.apirequests.SaveGroupRequest;
import com.telmetia.seltavel.net.BackendRule;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RunGroupManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void creatingAGroupPostsTheRequestAndKeepsTheAnsweredGroupId() throws Exception {
        SaveGroupRequest request = new SaveGroupRequest();
        request.setUserUUID("u1");
        request.setGroupUUID("g1");
        request.setName("晨跑团");
        // A one-element array lets the anonymous listener store the answer, since a captured local
        // must be effectively final.
        final JSONObject[] answer = new JSONObject[1];

        RunGroupManager.getInstance().createRunGroup(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                answer[0] = jsonObject;
            }
        }, null, request);
        // Blocks until the success listener has run, so the assertions below do not read an empty
        // answer.
        BackendRule.await(new BackendRule.Condition() {
            @Override
            public boolean holds() {
                return answer[0] != null;
            }
        });

        // Parses what the server received at the group save path.
        JSONObject posted = new JSONObject(backend.server.get("www.api-host.example/api/v2/groups/save"));
        assertEquals("晨跑团", posted.getString("name"));
        assertEquals("u1", posted.getString("userUUID"));
        // The group id is read from the manager after the answer, not from the request object.
        assertEquals("g1", RunGroupManager.getInstance().getGroupUUID());
    }
}
