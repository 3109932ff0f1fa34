/*
 * Exercises RequestHelper against the local server that BackendRule starts and routes HTTP through
 * as a proxy. Each test issues one request and waits until either listener has stored a JSON
 * answer: a 404 must reach the fail listener with its status and body, a refused connection must
 * arrive as NO_RESPONSE with an empty object, and a keyed GET must build its path and query from a
 * parameter map.
 */
package com.telmetia.seltavel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestHelperTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * One-element arrays let the anonymous listeners write results; JUnit makes a new instance per
     * test, so they start empty each time.
     */
    private final JSONObject[] answer = new JSONObject[1];
    private final int[] code = new int[1];

    private final SeltaVelJsonRequest.SuccessListener success = new SeltaVelJsonRequest.SuccessListener() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            answer[0] = jsonObject;
        }
    };

    private final SeltaVelJsonRequest.FailListener fail = new SeltaVelJsonRequest.FailListener() {
        @Override
        public void onFail(int responseCode, JSONObject jsonObject) {
            code[0] = responseCode;
            answer[0] = jsonObject;
        }
    };

    /**
     * Both listeners set answer, so the wait ends on success and failure alike; only fail also
     * records a status.
     */
    private final BackendRule.Condition answered = new BackendRule.Condition() {
        @Override
        public boolean holds() {
            return answer[0] != null;
        }
    };

    @Test
    public void httpErrorReachesFailListenerWithItsCodeAndBody() throws Exception {
        RequestHelper.getInstance().addRequest(Request.Method.GET, null,
                "http://www.fitness-app.example/api/v4/runGroupPks/p9", success, fail);
        BackendRule.await(answered);

        assertEquals(404, code[0]);
        // The server held no document for this URL, and its 404 body must be passed through to the
        // listener unchanged.
        assertEquals("no document for www.fitness-app.example/api/v4/runGroupPks/p9", answer[0].getString("message"));
    }

    @Test
    public void noResponseReachesFailListenerWithNoResponseCodeAndAnEmptyBody() throws Exception {
        // Binding port 0 picks a free port and closing it right after leaves a port nobody listens
        // on, so the proxy connection is refused; BackendRule.after clears the proxy port once the
        // test ends.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();

        RequestHelper.getInstance().addRequest(Request.Method.GET, null,
                "http://www.api-host.example/api/v2/ads/start", success, fail);
        BackendRule.await(answered);

        assertEquals(SeltaVelJsonRequest.NO_RESPONSE, code[0]);
        assertEquals(0, answer[0].length());
    }

    @Test
    public void apiKeyGetFillsThePathFromTheRequestAndSendsTheRestAsQuery() throws Exception {
        // The stored key shows the expected mapping: groupUUID g1 fills the path segment and page
        // 2 becomes the only query parameter.
        backend.server.put("www.api-host.example/api/v2/groups/g1/members?page=2", "{\"members\":[{\"name\":\"李雷\"}]}");
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("groupUUID", "g1");
        request.put("page", 2);

        RequestHelper.getInstance().addRequest(null, "GROUPMEMBERS", request, success, fail);
        BackendRule.await(answered);

        assertTrue(answer[0].has("members"));
        assertEquals("李雷", answer[0].getJSONArray("members").getJSONObject(0).getString("name"));
    }
}
