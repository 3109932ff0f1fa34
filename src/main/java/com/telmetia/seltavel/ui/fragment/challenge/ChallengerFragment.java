/*
 * Shows two challenge lists, a general one and the user's own, each topped by an inflated header
 * that holds a count and a title. When the views are ready it fills both lists from the JSON
 * cached under "chanllenge" if present; otherwise it requests page mPage through ChallengeManager.
 * A page-0 success replaces the cache and empties both adapters, then initList adds the new lists
 * to the adapters and sizes each ListView to fit its rows. Tapping a row stores that command in
 * the ChallengeManager singleton before opening the detail activity. The manager's join flag,
 * checked in onResume and reset in onPause, forces a full reload from page 0.
 */
package com.telmetia.seltavel.ui.fragment.challenge;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltavel.core.apiresponsecommands.ChallengeCommand;
import com.seltavel.core.apiresponses.ChallengesResponse;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.ChallengeAndEventBaseRequest;
import com.telmetia.seltavel.manager.ChallengeManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.challenger.ChallengeDetailActivity_;
import com.telmetia.seltavel.ui.adapter.challenge.ChallengeAdapter;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.challenge_fragment)
public class ChallengerFragment extends Fragment {

    @ViewById(R.id.challenge_listview)
    ListView mListView;
    @ViewById(R.id.challenge_listview_my)
    ListView mMyListView;
    @ViewById(R.id.challenge_no)
    LinearLayout mLinearLayout;
    private SeltavelCache mCache;
    ChallengeAdapter mAdapter;
    ChallengeAdapter mMyAdapter;
    TextView challenge_num1;
    TextView challenge_tt1;
    TextView challenge_num2;
    TextView challenge_tt2;
    /**
     * Each of these holds only the latest batch, from the cache or from the manager, and is
     * replaced rather than appended to.
     */
    List<ChallengeCommand> challengeCommandsList;
    List<ChallengeCommand> myChallengeCommandsList;
    ChallengeCommand mChallengeCommand;
    ChallengeCommand mMyChallengeCommand;
    /**
     * Next page to request. While it is 0, initList attaches the adapters, and the next success
     * replaces the cache and clears the adapters; each success then increments it.
     */
    int mPage;

    @AfterViews
    protected void init() {
        mCache = SeltavelCache.get(getActivity());
        mPage = 0;
        mAdapter = new ChallengeAdapter(getActivity());
        mMyAdapter = new ChallengeAdapter(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v("this", "position " + position);
                // Position 0 is the header view added below, so adapter item n sits at list
                // position n+1 and taps on the header are ignored.
                if (position > 0) {
                    mChallengeCommand = (ChallengeCommand) mAdapter.getItem(position - 1);
                    // The detail screen gets its command through this singleton, since the intent
                    // carries no extras, so the command must be set before startActivity.
                    ChallengeManager.getInstance().setChallengeCommand(mChallengeCommand);
                    Intent intent = new Intent(getActivity(), ChallengeDetailActivity_.class);
                    startActivity(intent);
                }
            }
        });
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v("this", "position " + position);
                // Same header offset as in the first list: position 1 maps to adapter item 0.
                if (position > 0) {
                    mMyChallengeCommand = (ChallengeCommand) mMyAdapter.getItem(position - 1);
                    ChallengeManager.getInstance().setChallengeCommand(mMyChallengeCommand);
                    Intent intent = new Intent(getActivity(), ChallengeDetailActivity_.class);
                    startActivity(intent);
                }
            }
        });

        // Both headers are added here, before initList calls setAdapter on page 0.
        View head1 = LayoutInflater.from(getActivity()).inflate(R.layout.challenge_lisview_head, null);
        mListView.addHeaderView(head1);
        challenge_num1 = (TextView) head1.findViewById(R.id.challenge_head_numb);
        challenge_tt1 = (TextView) head1.findViewById(R.id.challenge_head_tt);


        View head2 = LayoutInflater.from(getActivity()).inflate(R.layout.challenge_lisview_head, null);
        mMyListView.addHeaderView(head2);
        challenge_num2 = (TextView) head2.findViewById(R.id.challenge_head_numb);
        challenge_tt2 = (TextView) head2.findViewById(R.id.challenge_head_tt);
        // A cached response skips the network entirely on this path. Any later load only happens
        // through onResume's join check.
        if (mCache.getAsJSONObject("chanllenge") != null) {
            if (challengeCommandsList != null) {
                challengeCommandsList.clear();
            }
            if (myChallengeCommandsList != null) {
                myChallengeCommandsList.clear();
            }
            Gson gson = new Gson();
            ChallengesResponse challengeResponse = gson.fromJson(mCache.getAsJSONObject("chanllenge").toString(), ChallengesResponse.class);
            challengeCommandsList = challengeResponse.getChallengeCommands();
            myChallengeCommandsList = challengeResponse.getMyChallenges();
            initList();
            // Set only after initList, so initList still sees page 0 and attaches both adapters.
            mPage = 1;
        } else {
            loadChallenge();
        }
    }

    /**
     * Builds a request for the current page and user. On success it reads the manager's parsed
     * response, and on failure it falls back to the empty-state layout.
     */
    private void loadChallenge() {
        ChallengeAndEventBaseRequest request = new ChallengeAndEventBaseRequest();
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        request.setPage(mPage);
        ChallengeManager.getInstance().getChallenge(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jObject) {
                // A first-page result is the new baseline: it replaces the cached JSON and wipes
                // both adapters, so rows are not duplicated.
                if (mPage == 0) {
                    if (challengeCommandsList != null) {
                        challengeCommandsList.clear();
                    }
                    if (myChallengeCommandsList != null) {
                        myChallengeCommandsList.clear();
                    }
                    if (mCache.getAsJSONObject("chanllenge") != null) {
                        mCache.remove("chanllenge");
                    }
                    mCache.put("chanllenge", jObject);
                    mAdapter.clear();
                    mMyAdapter.clear();
                }

                // The lists are taken from the manager's challengeResponse field, not parsed from
                // jObject, which is only written to the cache.
                challengeCommandsList = ChallengeManager.getInstance().challengeResponse.getChallengeCommands();
                myChallengeCommandsList = ChallengeManager.getInstance().challengeResponse.getMyChallenges();
                initList();
                // Incremented after initList, so initList still treats this result as page 0 when
                // attaching the adapters.
                mPage++;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int statusCode, JSONObject response) {
                ToastUtils.showToast("获取挑战失败", Toast.LENGTH_LONG);
                // On failure both lists are hidden and only the empty-state layout stays visible.
                mListView.setVisibility(View.GONE);
                mMyListView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
        }, request);
    }


    /**
     * Both lists must be non-null here, since size() is called on each. An empty list hides its
     * ListView only on page 0, so later empty pages leave earlier rows in place.
     */
    private void initList() {

        if (challengeCommandsList.size() > 0) {
            mAdapter.addList(challengeCommandsList);
            // Page 0 attaches the adapter; later pages only notify it, because it is already
            // attached.
            if (mPage == 0) {

                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            mListView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            // The header count is the size of this batch, not the adapter's running total.
            challenge_num1.setText(challengeCommandsList.size() + "");
            challenge_tt1.setText(MainApplication.getInstance().getResources().getString(R.string.challengeJoin));
            getListViewHeight(challengeCommandsList.size(), mListView);
        } else {
            if (mPage == 0) {
                mListView.setVisibility(View.GONE);
            }
        }

        if (myChallengeCommandsList.size() > 0) {
            mMyAdapter.addList(myChallengeCommandsList);
            if (mPage == 0) {
                mMyListView.setAdapter(mMyAdapter);
            } else {
                mMyAdapter.notifyDataSetChanged();
            }
            mMyListView.setVisibility(View.VISIBLE);
            mLinearLayout.setVisibility(View.GONE);
            challenge_num2.setText(myChallengeCommandsList.size() + "");
            challenge_tt2.setText(MainApplication.getInstance().getResources().getString(R.string.mychallengeJoin));
            getListViewHeight(myChallengeCommandsList.size(), mMyListView);
        } else {
            // The shared empty-state layout appears only on page 0 and only when both lists are
            // empty.
            if (mPage == 0) {
                mMyListView.setVisibility(View.GONE);
                if (challengeCommandsList.size() == 0) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Sets the ListView to a fixed pixel height that fits every row at once: 178dp per row plus
     * 35dp for the header, each rounded to whole pixels. The layout params must be
     * LinearLayout.LayoutParams or the cast throws.
     */
    private static void getListViewHeight(int size, ListView listView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // 获取屏幕密度
        final float scale = MainApplication.getInstance().getResources()
                .getDisplayMetrics().density;
        // Example: density 2.0 gives (int)(356.5) = 356 px per row and (int)(70.5) = 70 px for the
        // header, so 3 rows give 356*3 + 70 = 1138 px.
        params.height = ((int) (178 * scale + 0.5f)) * size + ((int) (35 * scale + 0.5f));
        listView.setLayoutParams(params);
    }


    @Override
    public void onResume() {

        super.onResume();
        // ChallengeManager's join flag requests a full reload: the page is reset to 0 and both
        // adapters are emptied before fetching.
        if (ChallengeManager.getInstance().isJoin()) {
            mPage = 0;
            mAdapter.clear();
            mMyAdapter.clear();
            loadChallenge();
            Log.v("this", "isJoin()");
        }
        Log.v("this", ChallengeManager.getInstance().isJoin() + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is reset here, so only a change made while this fragment is paused triggers the
        // reload in onResume.
        ChallengeManager.getInstance().setJoin(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared manager when this fragment is destroyed.
        ChallengeManager.getInstance().clear();
    }
}
