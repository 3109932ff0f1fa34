/*
 * Single shared holder for challenge requests. Each method sends a named API request through
 * RequestHelper. For list, ranking and quit calls, the reply is first parsed with Gson into a
 * public field, and the raw JSONObject is then passed to the caller's listener, so callers can
 * read the parsed field inside their success callback. Join forwards the caller's listeners
 * unchanged and stores nothing. Join state and the selected ChallengeCommand are held through
 * separate setters, and clear drops the cached responses and command but leaves isJoin.
 */
package com.telmetia.seltavel.manager;

import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.seltavel.core.apiresponsecommands.ChallengeCommand;
import com.seltavel.core.apiresponses.ChallengeDetailResponse;
import com.seltavel.core.apiresponses.ChallengeRankingResponse;
import com.seltavel.core.apiresponses.ChallengesResponse;
import com.telmetia.seltavel.bean.ChallengeAndEventBaseRequest;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import org.json.JSONObject;

public class ChallengeManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static ChallengeManager sRequestManager = new ChallengeManager();

    /**
     * Request names passed as the second argument to RequestHelper.addRequest.
     */
    private static final String CHALLENGE_API = "CHALLENGES";
    private static final String JOINCHALLENGE_API = "JOINCHALLENGE";
    private static final String CHALLENGETRANKING_API = "CHALLENGERANKING";
    private static final String QUITCHALLENGE_API = "QUITCHALLENGE";
    private ChallengeCommand challengeCommand;
    
    
    /**
     * Each holds the last parsed reply of its call, or null before the first success or after
     * clear.
     */
    public ChallengesResponse challengeResponse;
    public ChallengeRankingResponse challengeRankingResponse;
    public ChallengeDetailResponse challengeDetailResponse;
    private boolean isJoin = false;

    private ChallengeManager() {

    }

    public static ChallengeManager getInstance() {
        return sRequestManager;
    }

    public void getChallenge(FragmentManager fm,
                               final SeltaVelJsonRequest.SuccessListener successListener,
                               final SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        // Wraps the caller's listener so the field is set before that listener runs.
        SeltaVelJsonRequest.SuccessListener responseListener = new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                challengeResponse = gson.fromJson(response.toString(), ChallengesResponse.class);
                successListener.onSuccess(response);
            }
        };
        RequestHelper.getInstance().addRequest(fm, CHALLENGE_API, baseRequest, responseListener, failListener);
    }

    public void joinChallenge(FragmentManager fm,
                               final SeltaVelJsonRequest.SuccessListener successListener,
                               final SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        // Nothing is parsed or stored; the reply goes straight to the caller's listener.
        RequestHelper.getInstance().addRequest(fm, JOINCHALLENGE_API, baseRequest, successListener, failListener);
    }

    public void getChallengeRanking(FragmentManager fm,
                               final SeltaVelJsonRequest.SuccessListener successListener,
                               final SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        SeltaVelJsonRequest.SuccessListener responseListener = new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                challengeRankingResponse = gson.fromJson(response.toString(), ChallengeRankingResponse.class);
                successListener.onSuccess(response);
            }
        };
        RequestHelper.getInstance().addRequest(fm, CHALLENGETRANKING_API, baseRequest, responseListener, failListener);
    }

    /**
     * Takes no FragmentManager and uses the addRequest overload without one.
     */
    public void quitChallenge(final SeltaVelJsonRequest.SuccessListener successListener,
            final SeltaVelJsonRequest.FailListener failListener, ChallengeAndEventBaseRequest baseRequest) {
        SeltaVelJsonRequest.SuccessListener responseListener = new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // The quit reply is parsed as a ChallengeDetailResponse and replaces any earlier
                // detail.
                challengeDetailResponse = gson.fromJson(response.toString(), ChallengeDetailResponse.class);
                successListener.onSuccess(response);
            }
        };
        RequestHelper.getInstance().addRequest(QUITCHALLENGE_API, baseRequest, responseListener, failListener);
    }
    
    public ChallengeCommand getChallengeCommand() {
        return challengeCommand;
    }

    public void setChallengeCommand(ChallengeCommand challengeCommand) {
        this.challengeCommand = challengeCommand;
    }

    public boolean isJoin() {
        return isJoin;
    }

    /**
     * No request in this class changes isJoin; only this setter does.
     */
    public void setJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    /**
     * isJoin is not reset here.
     */
    public void clear() {
        challengeResponse = null;
        challengeRankingResponse = null;
        challengeDetailResponse = null;
        challengeCommand = null;
    }
}
