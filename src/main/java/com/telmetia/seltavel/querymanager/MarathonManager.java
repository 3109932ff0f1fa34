/*
 * Sends competition requests (lists, banners, comments, per-user statistics and entries, projects)
 * to COMPETITION_SERVER through RequestHelper, and caches parsed results in public fields. Paged
 * lists are parsed with the static Jackson mapper and single objects with Gson. Each wrapping
 * listener parses first, then calls the caller's success listener, then logs the parsed value.
 * getInstance must run before parsing, since that is where the mapper is told to ignore unknown
 * properties.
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
import com.telmetia.seltavel.bean.querybean.marathon.ComentsInfo;
import com.telmetia.seltavel.bean.querybean.marathon.MarathonBannerInfo;
import com.telmetia.seltavel.bean.querybean.marathon.MarathonInfo;
import com.telmetia.seltavel.bean.querybean.marathon.MyMarathonInfo;
import com.telmetia.seltavel.bean.querybean.marathon.StatisticsInfo;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.IOException;

import org.json.JSONObject;

public class MarathonManager
{
    private static MarathonManager instance;

    public static MarathonManager getInstance()
    {
        // Creates the instance only on the first call; later calls return the same object.
        if (instance == null)
            instance = new MarathonManager();
        // Runs on every call, not only the first; repeating it has the same effect each time.
        // Until it has run once, the static mapper rejects unknown JSON fields with
        // JsonMappingException.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return instance;
    }

    public Page<MarathonInfo> marathonResponse;

    public void getMarathonList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail,
                                int year, int month, String tag)
    {

        // month and year are appended without padding; for example, month 3 gives month=3. The
        // trailing tag goes to addRequest, and this is the only method here that passes one.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, null, fragmentManager, COMPETITION_SERVER + "/competitions?year=" + year + "&month=" + month, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, MarathonInfo.class);

                    marathonResponse = mapper.readValue(response.toString(), type);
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
                // Called even if parsing failed, leaving marathonResponse with its previous value.
                // The log below serializes whatever the field holds, and Gson writes null as the
                // text null.
                success.onSuccess(response);
                Gson gson = new Gson();
                Log.v("this", "----- mTaskResponse :" + gson.toJson(marathonResponse));
            }
        }, fail, tag);
    }

    //get banner list
    public Page<MarathonBannerInfo> bannerResponse;

    public void getBannerList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String id)
    {

        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, COMPETITION_SERVER + "/banners/competitions", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, MarathonBannerInfo.class);

                    bannerResponse = mapper.readValue(response.toString(), type);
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
                Log.v("this", "----- mTaskResponse :" + gson.toJson(bannerResponse));
            }
        }, fail);
    }

    public void CommentMarathon(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, ComentsInfo comentsInfo, String id)
    {
        // Passes the caller's listeners directly, so nothing is cached. id is inserted into the
        // path unencoded.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.POST, comentsInfo, fragmentManager, COMPETITION_SERVER + "/competitions/" + id + "/comments", success, fail);
    }

    public StatisticsInfo statisticsInfo;

    public void getStatisticsInfo(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String uid)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, COMPETITION_SERVER + "/users/" + uid + "/competitions/statistics", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject jsonObject)
            {
                Gson gson = new Gson();
                // Gson is used here rather than the Jackson mapper, so the
                // FAIL_ON_UNKNOWN_PROPERTIES setting does not apply. Gson exceptions are not
                // caught, so a failed parse leaves the callback before success runs.
                statisticsInfo = gson.fromJson(jsonObject.toString(), StatisticsInfo.class);
                success.onSuccess(jsonObject);

                Log.v("this", "----- statisticsInfo :" + gson.toJson(statisticsInfo));

            }
        }, fail);
    }

    public MyMarathonInfo myMarathonInfo;

    public void getMyMarathonList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String userID)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, null, fragmentManager, COMPETITION_SERVER + "/users/" + userID + "/competitions", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                Gson gson = new Gson();
                // Same Gson pattern as getStatisticsInfo: the field is replaced before success
                // runs, so the listener can read it.
                myMarathonInfo = gson.fromJson(response.toString(), MyMarathonInfo.class);

                success.onSuccess(response);

                Log.v("this", "----- myMarathonInfo :" + gson.toJson(myMarathonInfo));


            }
        }, fail);
    }

    public void getProjectList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String marathonID)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, null, fragmentManager, COMPETITION_SERVER + "/competitions/" + marathonID + "/projects", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // Nothing is parsed or cached for projects; the caller reads the raw response.
                success.onSuccess(response);

                Log.v("this", "----- marathonProject :" + response);


            }
        }, fail);
    }

    public void cancel(String tag)
    {
        // Forwards tag to RequestHelper.cancelAll; getMarathonList is the only method here that
        // attaches a tag to a request.
        RequestHelper.getInstance().cancelAll(tag);

    }

    private static final String COMPETITION_SERVER = "https://api.fitness-app.example/pro/api/v1";

    /**
     * Public and not final, so replacing it from outside would lose the setting applied in
     * getInstance.
     */
    public static ObjectMapper mapper = new ObjectMapper();
}
