/*
 * Sends requests for group PKs: current and completed lists, cancelling, creating and joining a
 * PK, an unstarted count, a single PK, and inviter and invitee rankings. Paged responses are
 * parsed with the static Jackson mapper and single objects with Gson. Each result is stored in a
 * public field before the caller's success listener runs. Undo, send and count use the V3 path
 * segment and the rest use V4. getInstance must be called before parsing because it configures the
 * mapper to ignore unknown properties.
 */
package com.telmetia.seltavel.querymanager;

import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.group.Group;
import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;
import com.telmetia.seltavel.bean.querybean.pk.PkContributionEntry;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.IOException;

import org.json.JSONObject;

public class PKQManager
{
    private static PKQManager sRequestManager;

    public static PKQManager getInstance()
    {
        // Logs and reconfigures the mapper on every call, not only when the instance is created;
        // disabling the feature again changes nothing.
        Log.v("this", "----- PK");
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Lazily creates the single instance on first use.
        if(sRequestManager == null)
        {
            sRequestManager = new PKQManager();
        }
        return sRequestManager;
    }

    /**
     * Kept apart from mCompletedPKListResponse so current and completed pages never overwrite each
     * other. It stays null until the first successful parse.
     */
    public Page<PKListEntry> mCurrentPKListResponse;

    public void getCurrentPKList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page, int pageSize)
    {

        // page and pageSize go straight into the query without bounds checks; for example, page 1
        // and pageSize 20 give current?page=1&pageSize=20.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, "https://www.fitness-app.example/api" + V4 + "/runGroupPks/current?page=" + page + "&pageSize=" + pageSize, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    // The Page<PKListEntry> type lets Jackson build typed entries. Unknown fields
                    // are ignored only because getInstance disabled FAIL_ON_UNKNOWN_PROPERTIES.
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, PKListEntry.class);
                    mCurrentPKListResponse = mapper.readValue(response.toString(), type);
                } catch (JsonParseException e)
                {
                    e.printStackTrace();
                } catch (JsonMappingException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Called even after a parse error, when the field keeps its earlier value; the
                // Gson log below then prints that earlier value.
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mCurrentPKListResponse :" + gson.toJson(mCurrentPKListResponse));
            }
        }, fail);
    }

    public Page<PKListEntry> mCompletedPKListResponse;

    public void getCompletedPKList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page, int pageSize)
    {

        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, "https://www.fitness-app.example/api" + V4 + "/runGroupPks/completed?page=" + page + "&pageSize=" + pageSize, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, PKListEntry.class);
                    mCompletedPKListResponse = mapper.readValue(response.toString(), type);
                } catch (JsonParseException e)
                {
                    e.printStackTrace();
                } catch (JsonMappingException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mCompletedPKListResponse :" + gson.toJson(mCompletedPKListResponse));
            }
        }, fail);
    }

    /**
     * Posts with no body to the V3 cancel endpoint. Listeners pass through, so nothing is cached,
     * and identifier is inserted into the path unencoded.
     */
    public void undoPK(FragmentManager fragmentManager, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String identifier)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.POST, fragmentManager, "https://www.fitness-app.example/api" + V3 + "/runGroupPks/" + identifier + "/cancel", success, fail);
    }

    public void sendPK(FragmentManager fragmentManager, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, Object body)
    {
        // Creates through the V3 collection path; success receives the raw response and no field
        // is updated.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.POST, body, fragmentManager, "https://www.fitness-app.example/api" + V3 + "/runGroupPks", success, fail);
    }

    public Group mPKGroup;

    public void getPKCount(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail)
    {

        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, null, "https://www.fitness-app.example/api" + V3 + "/runGroupPks/unstart/count", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // Guards against a null response: mPKGroup then keeps its previous value, yet
                // success is still called with null.
                if(response != null)
                {
                    Gson gson = new Gson();
                    // Gson exceptions are not caught here, so a response that doesn't fit Group
                    // ends the callback before success runs.
                    mPKGroup = gson.fromJson(response.toString(), Group.class);
                }
                success.onSuccess(response);
            }
        }, fail);
    }

    public void postPKStand(FragmentManager fragmentManager, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String pkID,Object body)
    {
        // Posts body to the V4 members path for pkID; the listeners are passed through unchanged.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.POST, body, fragmentManager, "https://www.fitness-app.example/api" + V4 + "/runGroupPks/" + pkID + "/members", success, fail);
    }

    public PKListEntry pkListEntry;

    public void getPKEntry(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String id)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, null, "https://www.fitness-app.example/api" + V4 + "/runGroupPks/" + id, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // Same null guard as getPKCount; pkListEntry holds a single PK, unlike the paged
                // list fields.
                if(response != null)
                {
                    Gson gson = new Gson();
                    pkListEntry = gson.fromJson(response.toString(), PKListEntry.class);
                }
                success.onSuccess(response);
            }
        }, fail);
    }

    /**
     * Inviter and invitee rankings share the element type but use separate fields, so loading one
     * list never replaces the other.
     */
    public Page<PkContributionEntry> pkInviterResponse;

    public void getInviterList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page, int pageSize, String id)
    {
        // id goes into the path and the paging values into the query; for example, id 7, page 1
        // and pageSize 20 give runGroupPks/7/inviterRank?page=1&pageSize=20.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, "https://www.fitness-app.example/api" + V4 + "/runGroupPks/" + id + "/inviterRank?page=" + page + "&pageSize=" + pageSize, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, PkContributionEntry.class);
                    pkInviterResponse = mapper.readValue(response.toString(), type);
                } catch (JsonParseException e)
                {
                    e.printStackTrace();
                } catch (JsonMappingException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mCompletedPKListResponse :" + gson.toJson(pkInviterResponse));
            }
        }, fail);
    }

    public Page<PkContributionEntry> pkInviteeResponse;

    public void getInviteeList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page, int pageSize, String id)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, "https://www.fitness-app.example/api" + V4 + "/runGroupPks/" + id + "/inviteeRank?page=" + page + "&pageSize=" + pageSize, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {

                try
                {
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, PkContributionEntry.class);
                    // Mirrors getInviterList except for the inviteeRank path and the target field.
                    pkInviteeResponse = mapper.readValue(response.toString(), type);
                } catch (JsonParseException e)
                {
                    e.printStackTrace();
                } catch (JsonMappingException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mCompletedPKListResponse :" + gson.toJson(pkInviteeResponse));
            }
        }, fail);
    }

    /**
     * Instance fields, set when the lazily created instance is constructed, so they are assigned
     * before any request method can run.
     */
    private String V3 = "/v3";

    private String V4 = "/v4";

    /**
     * final, so the reference cannot be replaced, but every getInstance call still changes its
     * configuration.
     */
    public static final ObjectMapper mapper = new ObjectMapper();
}
