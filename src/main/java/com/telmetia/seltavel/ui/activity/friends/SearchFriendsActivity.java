/*
 * Searches users by the text of a search intent and lists the results. onCreate creates the
 * adapter and runs the query from the launching intent, and init attaches that adapter to the
 * result list. Results arrive through FriendsManager's success callback, which replaces the
 * adapter's contents and resizes the list. Tapping a row opens FriendsDetailActivity_ for that
 * user.
 */
package com.telmetia.seltavel.ui.activity.friends;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltavel.core.apiresponses.SearchUserResponse;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.FriendsManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseSearchActivity;
import com.telmetia.seltavel.ui.adapter.friends.SearchFriendsAdapter;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.search_friends_activity)
public class SearchFriendsActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener {

    @ViewById(R.id.search_result_list)
    ListView mResultList;

    SearchFriendsAdapter mSearchFriendsAdapter;

    @AfterViews
    protected void init() {
        mResultList.setAdapter(mSearchFriendsAdapter);
        mResultList.setOnItemClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init passes this field to setAdapter, so it has to be created before init runs.
        mSearchFriendsAdapter = new SearchFriendsAdapter(this);

        setTitleVisable(false);
        doSearchQuery(getIntent());
    }

    @Override
    protected void doSearchQuery(final Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Only ACTION_SEARCH intents trigger a query; any other intent, or a null one, does
            // nothing.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                // The query string goes to FriendsManager.searchUsers along with the support
                // fragment manager and 0. No error listener is passed, so only the success path is
                // handled here.
                FriendsManager.getInstance().searchUsers(getSupportFragmentManager(),
                        0, query, new SeltaVelJsonRequest.SuccessListener() {

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                Gson gson = new Gson();

                                // The JSON object is turned back into a string and mapped by Gson
                                // onto SearchUserResponse.
                                SearchUserResponse search = gson.fromJson(jsonObject.toString(),
                                        SearchUserResponse.class);
                                // Old results are cleared first, so an empty result shows the
                                // toast and also leaves the list empty.
                                mSearchFriendsAdapter.clear();
                                if (search.getUsers().size() == 0) {
                                    ToastUtils.showToast("没有您要的信息", Toast.LENGTH_SHORT);
                                }

                                mSearchFriendsAdapter.addList(search.getUsers());

                                // The new row count and the list are passed to
                                // Util.getListViewHeight after the rows are added, then focus
                                // leaves the search view.
                                Util.getListViewHeight(search.getUsers().size(), mResultList);
                                searchView.clearFocus();

                            }
                        }, null);

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("tjy", "-----item");
        // The detail screen gets the tapped row's name, UUID and image URL; no sameGroup extra is
        // set.
        Intent intent = new Intent(this, FriendsDetailActivity_.class);
        intent.putExtra("userName", mSearchFriendsAdapter.getItem(position).getName());
        intent.putExtra("userUUID", mSearchFriendsAdapter.getItem(position).getUserUUID());
        intent.putExtra("userUrl", mSearchFriendsAdapter.getItem(position).getImage());
        startActivity(intent);
    }
}
