/*
 * Issues HTTP requests for live chat rooms, caster status, share data, forecasts and playbacks,
 * and caches some parsed responses in public fields. Each method builds a URL from LIVE_SERVER and
 * V1 and hands it to RequestHelper.addRequest with a wrapping success listener. On success that
 * listener either forwards the raw JSONObject, or first parses it into a field (with the shared
 * Jackson mapper, or fastjson for share data) and then calls the caller's listener. Callers get
 * the single instance from getInstance and read the cached fields inside their own success
 * callback, after the parse has run.
 */
package com.telmetia.seltavel.querymanager;

import android.support.v4.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telmetia.seltavel.bean.live.LiveForecastAndPlaybackEntry;
import com.telmetia.seltavel.bean.live.LiveRoomEntry;
import com.telmetia.seltavel.bean.live.LiveShareEntry;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.IOException;

import org.json.JSONObject;

public class LiveManager
{
    /**
     * Built eagerly during class initialization, before mapper is assigned further down. That is
     * harmless only because the constructor reads no static field, so keep it that way.
     */
    private static LiveManager sRequestManager = new LiveManager();

    /**
     * Private, so getInstance is the only way to get an instance and every caller shares the same
     * cached response fields.
     */
    private LiveManager()
    {

    }

    public static LiveManager getInstance()
    {
        return sRequestManager;
    }

    /**
     * Posts body to the create-room endpoint and passes the response straight to success. body is
     * logged first, so a null body throws NullPointerException before any request is queued.
     * success is final because the anonymous listener captures it.
     */
    public void creatLiveRoom(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, Object body)
    {

        LogUtil.writeLog(this, "-----body=" + body.toString());
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.POST, body, fragmentManager, LIVE_SERVER + V1 + "/chat/createroom", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                success.onSuccess(response);
            }
        }, fail);
    }

    public void deleteLiveRoom(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String roomId)
    {

        // roomId is appended to the path as given, without encoding, so it must already be a valid
        // path segment; for example "42" yields a path ending in /v1/chat/deleteroom/42.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, LIVE_SERVER + V1 + "/chat/deleteroom/" + roomId, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                success.onSuccess(response);
            }
        }, fail);
    }

    /**
     * Written by both getChatRoomList and getRecommendChatRoomList, so it holds whichever of those
     * responses was parsed last. It stays null until one of them parses successfully.
     */
    public Page<LiveRoomEntry> mChatRoomListResponse;

    public void getChatRoomList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page)
    {

        // The page number is appended without padding or range checks; for example, page 2 gives
        // listrooms?page=2.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, LIVE_SERVER + V1 + "/chat/listrooms?page=" + page, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    // Building the Page<LiveRoomEntry> type makes Jackson turn each list element
                    // into a LiveRoomEntry instead of a generic map. This mapper never disables
                    // FAIL_ON_UNKNOWN_PROPERTIES, so any unknown JSON field raises
                    // JsonMappingException.
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, LiveRoomEntry.class);

                    mChatRoomListResponse = mapper.readValue(response.toString(), type);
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
                // Runs even when parsing failed, in which case mChatRoomListResponse still holds
                // its earlier value or null, so it may not reflect this response.
                success.onSuccess(response);
            }
        }, fail);
    }

    public void leaveChatRoom(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String chatRoomId)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, LIVE_SERVER + V1 + "/chat/exitroom/" + chatRoomId, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                success.onSuccess(response);
            }
        }, fail);
    }

    public void getIsCaster(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, LIVE_SERVER + V1 + "/chat/iscaster", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                success.onSuccess(response);
            }
        }, fail);
    }

    public void getRecommendChatRoomList(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail)
    {
        // Fills the same field as getChatRoomList, replacing any page that call stored.
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, LIVE_SERVER + V1 + "/chat/recommend/rooms", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, LiveRoomEntry.class);

                    mChatRoomListResponse = mapper.readValue(response.toString(), type);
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
            }
        }, fail);
    }

    public LiveShareEntry liveShareEntry;

    /**
     * Differs from the other methods in three ways: body comes before the listeners, it posts to a
     * fixed share address outside LIVE_SERVER, and it parses with fastjson rather than Jackson.
     */
    public void getLiveShareInfo(FragmentManager fragmentManager, Object body, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail)
    {
        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.POST, body, fragmentManager, "https://www.fitness-app.example/runs/shareinfo/cast/share", new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                // No exception handling surrounds this parse, so a fastjson failure leaves the
                // callback before success is called.
                liveShareEntry = JSON.parseObject(response.toString(), LiveShareEntry.class);
                success.onSuccess(response);
            }
        }, fail);
    }

    /**
     * Kept separate from mLivePlayBackInfoResponse even though both hold the same entry type, so
     * forecast and playback pages never overwrite each other.
     */
    public Page<LiveForecastAndPlaybackEntry> mLiveForecastResponse;

    public void getLiveForecastInfo(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page)
    {

        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, LIVE_SERVER + V1 + "/broadcast/advance?page=" + page, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, LiveForecastAndPlaybackEntry.class);

                    mLiveForecastResponse = mapper.readValue(response.toString(), type);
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
            }
        }, fail);
    }

    public Page<LiveForecastAndPlaybackEntry> mLivePlayBackInfoResponse;

    public void getPlaybackInfo(FragmentManager fragmentManager, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page)
    {

        RequestHelper.getInstance().addRequest(SeltaVelJsonRequest.Method.GET, fragmentManager, LIVE_SERVER + V1 + "/broadcast/playback?page=" + page, new SeltaVelJsonRequest.SuccessListener()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                try
                {
                    JavaType type = mapper.getTypeFactory().constructParametricType(Page.class, LiveForecastAndPlaybackEntry.class);
                    mLivePlayBackInfoResponse = mapper.readValue(response.toString(), type);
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
            }
        }, fail);
    }

    /**
     * A compile-time constant, so it is inlined wherever it is used and is available even before
     * the static initializer reaches this line.
     */
    public static final String LIVE_SERVER = "https://api.fitness-app.example/seltavel-run";

    /**
     * Shared by every Jackson parse in this class, so any configuration change here affects all of
     * them.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Instance field, set when the constructor runs, so it is already assigned by the time
     * getInstance returns the eagerly built singleton.
     */
    private String V1 = "/v1";
}
