/*
 * Single shared holder for event requests. List, ranking and detail calls wrap the caller's
 * success listener, so Gson parses the reply into a public field before the raw JSONObject is
 * passed on and the caller can read that field inside its callback. Join and cancel-join send
 * their requests with the caller's listeners unchanged and cache nothing. The chosen EventCommand
 * is kept through a setter and getter, and clear resets every cached response and the command.
 */
package com.telmetia.seltavel.manager;

import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.seltavel.core.apiresponsecommands.EventCommand;
import com.seltavel.core.apiresponses.EventDetailResponse;
import com.seltavel.core.apiresponses.EventRankingResponse;
import com.seltavel.core.apiresponses.EventsResponse;
import com.telmetia.seltavel.bean.ChallengeAndEventBaseRequest;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import org.json.JSONObject;

public class EventManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static EventManager sRequestManager = new EventManager();

    /**
     * Request names passed to RequestHelper.addRequest.
     */
    private static final String EVENT_API = "EVENTS";
    private static final String JOINEVENT_API = "JOINEVENT";
    private static final String CANCELJOINEVENT_API = "CANCELJOINEVENT";
    private static final String EVENTRANKING_API = "EVENTRANKING";
    private static final String EVENTDETAIL_API = "EVENTDETAIL";


    private EventCommand eventCommand;
    /**
     * Each holds the last parsed reply of its call, or null before the first success or after
     * clear.
     */
    public EventsResponse eventResponse;
    public EventRankingResponse eventRankingResponse;
    public EventDetailResponse eventDetailResponse;


    private EventManager() {

    }

    public static EventManager getInstance() {
        return sRequestManager;
    }

    public void getEvent(FragmentManager fm,
            final SeltaVelJsonRequest.SuccessListener successListener,
            final SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        // The field is assigned before the caller's listener is notified.
        SeltaVelJsonRequest.SuccessListener responseListener = new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                eventResponse = gson.fromJson(response.toString(), EventsResponse.class);
                successListener.onSuccess(response);
            }
        };
        RequestHelper.getInstance().addRequest(fm, EVENT_API, baseRequest, responseListener, failListener);
    }

    public void joinEvent(FragmentManager fm, SeltaVelJsonRequest.SuccessListener successListener,
            SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        // The reply is not parsed; only the caller's listener sees it.
        RequestHelper.getInstance().addRequest(fm, JOINEVENT_API, baseRequest, successListener, failListener);
    }
    
    public void cancelJoinEvent(FragmentManager fm, SeltaVelJsonRequest.SuccessListener successListener,
            SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        // Same forwarding as joinEvent, using the cancel request name.
        RequestHelper.getInstance().addRequest(fm, CANCELJOINEVENT_API, baseRequest, successListener, failListener);
    }

    public void getEventRanking(FragmentManager fm,
            final SeltaVelJsonRequest.SuccessListener successListener,
            final SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        SeltaVelJsonRequest.SuccessListener responseListener = new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                eventRankingResponse = gson.fromJson(response.toString(), EventRankingResponse.class);
                successListener.onSuccess(response);
            }
        };
        RequestHelper.getInstance().addRequest(fm, EVENTRANKING_API, baseRequest, responseListener, failListener);
    }
    
    /**
     * Takes no FragmentManager and uses the addRequest overload without one.
     */
    public void getEventDetail(final SeltaVelJsonRequest.SuccessListener successListener,
            final SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        SeltaVelJsonRequest.SuccessListener responseListener = new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                eventDetailResponse = gson.fromJson(response.toString(), EventDetailResponse.class);
                successListener.onSuccess(response);
            }
        };
        RequestHelper.getInstance().addRequest(EVENTDETAIL_API, baseRequest, responseListener, failListener);
    }
    
    public void setEventCommandObject(EventCommand eventCommand) {
        this.eventCommand = eventCommand;
    }

    public EventCommand getEventCommandObject() {
        return eventCommand;
    }

    /**
     * Leaves the singleton in the state it had before any request.
     */
    public void clear() {
        eventResponse = null;
        eventRankingResponse = null;
        eventDetailResponse = null;
        eventCommand = null;
    }
}
