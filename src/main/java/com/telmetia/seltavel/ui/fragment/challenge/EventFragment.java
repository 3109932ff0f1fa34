/*
 * Shows one event list backed by EventAdpater, using the same page and cache scheme as the
 * challenge screen but with the "event" cache key and EventManager. When the views are ready it
 * first shows any cached events, then always requests page mPage. A page-0 success replaces the
 * cache and clears the adapter before the new events are added. A failure shows a toast and
 * reveals the empty-state layout.
 */
package com.telmetia.seltavel.ui.fragment.challenge;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltavel.core.apiresponsecommands.EventCommand;
import com.seltavel.core.apiresponses.EventsResponse;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.ChallengeAndEventBaseRequest;
import com.telmetia.seltavel.manager.EventManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.adapter.challenge.EventAdpater;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.event_fragment)
public class EventFragment extends Fragment {
    private EventAdpater mAdapter;
    @ViewById(R.id.event_listview)
    ListView mListView;
    @ViewById(R.id.event_no)
    LinearLayout mLinearLayout;

    private List<EventCommand> eventCommandList;
    private SeltavelCache mCache;
    private int mPage;
    private EventCommand mEventCommand;

    @AfterViews
    protected void init() {
        mPage = 0;
        mAdapter = new EventAdpater(getActivity());
        // The adapter is attached once, up front, so initList never calls setAdapter.
        mListView.setAdapter(mAdapter);
        mCache = SeltavelCache.get(getActivity());
        if (mCache.getAsJSONObject("event") != null) {
            if (eventCommandList != null) {
                eventCommandList.clear();
            }
            Gson gson = new Gson();
            EventsResponse eventResponse = gson.fromJson(mCache.getAsJSONObject("event").toString(), EventsResponse.class);

            eventCommandList = eventResponse.getEventCommands();
            initList();
        }
        // Unlike the challenge screen, the network load runs even when cached data was just shown;
        // a successful page 0 then clears the adapter and replaces those rows.
        loadEvent();
    }

    private void loadEvent() {
        ChallengeAndEventBaseRequest request = new ChallengeAndEventBaseRequest();
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        request.setPage(mPage);
        EventManager.getInstance().getEvent(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jObject) {
                if (mPage == 0) {
                    if (eventCommandList != null) {
                        eventCommandList.clear();
                    }
                    if (mCache.getAsJSONObject("event") != null) {
                        mCache.remove("event");
                    }
                    mCache.put("event", jObject);
                    mAdapter.clear();
                }
                // The events come from EventManager's eventResponse field; jObject itself is only
                // cached.
                eventCommandList = EventManager.getInstance().eventResponse.getEventCommands();
                initList();
                // Incremented after initList, so initList sees page 0 for the first result and
                // skips notifyDataSetChanged.
                mPage++;
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int statusCode, JSONObject response) {
                ToastUtils.showToast("获取赛事失败", Toast.LENGTH_LONG);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
        }, request);
    }

    /**
     * eventCommandList must be non-null here. Non-empty batches are appended to the adapter and
     * hide the empty-state layout.
     */
    protected void initList() {
        if (eventCommandList.size() > 0) {
            mAdapter.addList(eventCommandList);
            if (mPage != 0) {
                mAdapter.notifyDataSetChanged();
            }
            mLinearLayout.setVisibility(View.GONE);
        } else {
            if (mPage == 0) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared EventManager when this fragment is destroyed.
        EventManager.getInstance().clear();
    }

}
