/*
 * Lists the chat-SDK groups tied to one server-side group that the current user belongs to, with
 * pull-to-refresh and paged load-more. The server returns pages of linked groups, and each one is
 * shown only if its id is in userHasEasemobGroups. That map is first filled from the SDK's local
 * groups and replaced from the SDK server on refresh. pageIndex, isRefresh, isLoadMore and hasMore
 * are shared by the refresh, load-more and request callbacks, which keep one request of each kind
 * running and stop paging after the last page. Tapping a row opens the chat screen for that group,
 * and the button opens group creation.
 */
package com.telmetia.seltavel.ui.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.EMChatGroup;
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.GroupChatServerAPI;
import com.telmetia.seltavel.querymanager.RequestSuccessListener;
import com.telmetia.seltavel.ui.activity.chat.ChatActivity_;
import com.telmetia.seltavel.ui.activity.chat.CreateGroupChatActivity;
import com.telmetia.seltavel.ui.adapter.chat.EMGroupAdapter;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupChatListFragment extends Fragment {

    private LoadMoreListView groupListView;
    private Button createChatBt;
    private EMGroupAdapter groupListViewAdapter;
    private SwipeRefreshLayout swip;
    /**
     * Argument key read in onCreateView, and also the extra name used to pass the id on to the
     * creation screen.
     */
    public static final String GROUP_ID = "GROUP_ID";
    private String groudId = null;

    /**
     * The user's chat groups keyed by group id. A server group with no entry here is left out of
     * the list.
     */
    private final Map<String, EMGroup> userHasEasemobGroups = new HashMap<>();
    /**
     * Next server page to request. It is reset to 0 on refresh and incremented on each successful
     * page.
     */
    private int pageIndex = 0;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Cleared once the server reports no next page, and set again on refresh.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_pop_chat_window, container, false);
        // getArguments must be non-null, so the fragment has to be created with a bundle.
        groudId = getArguments().getString(GROUP_ID);

        int[] location = new int[2];
        int height = location[1] - 150;

        view.getLayoutParams().height = height;

        groupListView = (LoadMoreListView) view.findViewById(R.id.group_pop_chat_list);
        createChatBt = (Button) view.findViewById(R.id.group_chat_create_chat_bt);
        swip = (SwipeRefreshLayout) view.findViewById(R.id.swip_index);
        // The adapter is not cleared here but when the refreshed first page arrives, so the old
        // rows stay visible until then. isRefresh blocks a second refresh while one is running.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isRefresh){
                    isRefresh = true;
                    pageIndex = 0;
                    asyncGetEMGroupFromServer();
                    swip.setRefreshing(true);
                    hasMore = true;
                }
            }
        });
        
        swip.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_purple,
                android.R.color.holo_blue_light, android.R.color.holo_green_light);

        createChatBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CreateGroupChatActivity.class);
                i.putExtra(GROUP_ID, groudId);
                startActivityForResult(i, 1);
            }
        });

        groupListViewAdapter = new EMGroupAdapter(getActivity());
        groupListView.setAdapter(groupListViewAdapter);

        groupListView.setOnItemClickListener(groupItemClickListener);

        groupListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // Both flags must allow it. Once hasMore is false, the indicator is simply stopped
                // and no request is made.
                if(hasMore){
                    if(!isLoadMore){
                        isLoadMore = true;
                        getGroupEasemobGroupsFromSeltaVelServer(pageIndex);
                    }
                }
                else{
                    groupListView.onLoadComplete();
                }
            }
        });

        init();

        return view;
    }

    private void init(){
        // Local groups are loaded first so the first server page can be matched without waiting
        // for an SDK server call.
        loadLocalGroup();
        getGroupEasemobGroupsFromSeltaVelServer(pageIndex);
    }

    //从本地加载群组信息缓存到 map 中
    private void loadLocalGroup(){
        List<EMGroup> localEMGroupList = EMGroupManager.getInstance().getAllGroups();
        for (EMGroup localEMGroup : localEMGroupList) {
            userHasEasemobGroups.put(localEMGroup.getGroupId(), localEMGroup);
        }
    }

    private void asyncGetEMGroupFromServer(){
        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
            @Override
            public void onSuccess(List<EMGroup> emGroups) {
                // The map is replaced rather than merged, so groups the user has left drop out
                // before page 0 is reloaded.
                userHasEasemobGroups.clear();
                for(EMGroup emGroup : emGroups){
                    userHasEasemobGroups.put(emGroup.getGroupId(), emGroup);
                }
                getGroupEasemobGroupsFromSeltaVelServer(pageIndex);
            }

            @Override
            public void onError(int i, String s) {
                isRefresh = false;
                if(swip.isShown()){
                    swip.setRefreshing(false);
                }
                ToastUtils.showToast("刷新聊天列表失败", Toast.LENGTH_LONG);
            }
        });
    }

    private void getGroupEasemobGroupsFromSeltaVelServer(int page){
        GroupChatServerAPI.getInstance().getGroupEasemobGroups(getFragmentManager(), groudId, page,
                new RequestSuccessListener<Page<SimpleEasemobGroup>>() {
                    @Override
                    public void onSuccess(Page<SimpleEasemobGroup> data) {
                        if(swip.isShown()){
                            swip.setRefreshing(false);
                        }
                        // Incremented before filtering, so a page with no matching groups still
                        // moves paging forward.
                        pageIndex ++;

                        // Clearing happens only when the refreshed first page arrives, not when
                        // the refresh starts.
                        if(isRefresh) {
                            isRefresh = false;
                            groupListViewAdapter.clear();
                        }

                        if(data.getContent() != null && data.getContent().size() > 0) {
                            for (SimpleEasemobGroup group : data.getContent()) {
                                // Example: a page with g1 and g2 where only g1 is in the map
                                // yields a single row.
                                if (userHasEasemobGroups.containsKey(group.getId())) {
                                    EMChatGroup chatGroup = new EMChatGroup();
                                    chatGroup.setEmGroup(userHasEasemobGroups.get(group.getId()));
                                    chatGroup.setConversation(EMChatManager.getInstance().getConversation(group.getId()));
                                    if(HXSDKHelper.getInstance().getGroupList().get(group.getId()) != null) {
                                        // The cached avatar string is split on commas, so "a,b"
                                        // gives two avatar entries.
                                        String[] avatar = HXSDKHelper.getInstance().getGroupList().get(group.getId()).getAvatar().split(",");
                                        chatGroup.setAvatars(avatar);
                                    }
                                    groupListViewAdapter.addItem(chatGroup);
                                }
                            }
                        }
                        if(!data.isHasNext()){
                            hasMore = false;
                        }

                        if(isLoadMore) {
                            isLoadMore = false;
                        }

                        groupListView.onLoadComplete();
                    }

                }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject error) {
                // All flags are reset so refresh and load-more can both retry. pageIndex is
                // unchanged, so the same page is requested again.
                isRefresh = false;
                isLoadMore = false;
                if(swip.isShown()){
                    swip.setRefreshing(false);
                }
                ToastUtils.showToast("加载群聊列表失败", Toast.LENGTH_LONG);
                groupListView.onLoadComplete();
            }
        });
    }


    private AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter item is taken at position minus one. CHAT_TYPE 2 is passed along with
            // the group's chat id and the server group id.
            Intent intent = new Intent(getActivity(), ChatActivity_.class);
            intent.putExtra("CHAT_TYPE", 2);
            intent.putExtra("USER_ID",
                    groupListViewAdapter.getItem(i - 1).getEmGroup().getGroupId());
            intent.putExtra("SELTAVEL_GROUP_ID", groudId);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
