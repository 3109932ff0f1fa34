/*
 * A popup that lists the user's joined chat groups under the group named by groupId. Each refresh
 * takes a snapshot of the user's groups from the Easemob group manager, clears the adapter and
 * fetches server pages from 0, keeping only listed groups found in that snapshot. Pages load one
 * at a time, driven by the list's load-more callback and by pull to refresh. A generation counter
 * makes answers to an older refresh be ignored. Tapping a row opens its chat and the button opens
 * group creation; each closes the popup.
 */
package com.telmetia.seltavel.ui.view.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 跑团详情中的群聊列表：列出跑团下用户已加入的群聊，可进入群聊或发起新的群聊。
 * 每次显示时重新加载，下拉刷新，滚动到底加载下一页。
 */
public class RMGroupInnerChatListPopupWindow extends PopupWindow {

    private final Activity activity;
    private final String groupId;
    private final LoadMoreListView groupListView;
    private final SwipeRefreshLayout swip;
    private final EMGroupAdapter adapter;

    /**
     * 用户已加入的群聊，服务器列出的群聊中只显示这些
     */
    private final Map<String, EMGroup> userHasEasemobGroups = new HashMap<>();
    /**
     * The next server page to request; it advances only on success, so a failed page is requested
     * again.
     */
    private int pageIndex = 0;
    /**
     * Taken from the last page's isHasNext; when false, load-more only hides the footer.
     */
    private boolean hasMore = true;
    /**
     * Guards this class's loads and is separate from LoadMoreListView's own flag.
     */
    private boolean isLoading = false;
    /**
     * Increased by each refresh; the callbacks compare it with the value captured when the request
     * was made.
     */
    private int loadGeneration = 0;

    public RMGroupInnerChatListPopupWindow(Activity activity, View anchor, String groupId) {
        // The popup is full-size and focusable, and its content view comes from
        // group_pop_chat_window.
        super(LayoutInflater.from(activity).inflate(R.layout.group_pop_chat_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.groupId = groupId;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        View view = getContentView();
        groupListView = (LoadMoreListView) view.findViewById(R.id.group_pop_chat_list);
        swip = (SwipeRefreshLayout) view.findViewById(R.id.swip_index);
        adapter = new EMGroupAdapter(activity);
        groupListView.setAdapter(adapter);

        view.findViewById(R.id.group_chat_create_chat_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RMGroupInnerChatListPopupWindow.this.activity, CreateGroupChatActivity.class);
                intent.putExtra("GROUP_ID", RMGroupInnerChatListPopupWindow.this.groupId);
                RMGroupInnerChatListPopupWindow.this.activity.startActivity(intent);
                dismiss();
            }
        });
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMChatGroup chatGroup = (EMChatGroup) parent.getItemAtPosition(position);
                Intent intent = new Intent(RMGroupInnerChatListPopupWindow.this.activity, ChatActivity_.class);
                intent.putExtra("CHAT_TYPE", 2);
                intent.putExtra("USER_ID", chatGroup.getEmGroup().getGroupId());
                intent.putExtra("SELTAVEL_GROUP_ID", RMGroupInnerChatListPopupWindow.this.groupId);
                RMGroupInnerChatListPopupWindow.this.activity.startActivity(intent);
                dismiss();
            }
        });
        groupListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                // LoadMoreListView has already shown its footer and set its own flag, so
                // onLoadComplete is all that is needed to reset them.
                if (!hasMore) {
                    groupListView.onLoadComplete();
                } else if (!isLoading) {
                    loadPage();
                }
            }
        });
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public void show(View anchor) {
        // Reloads from page 0 each time, before the popup appears.
        refresh();
        showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    private void refresh() {
        // Rebuilt on each refresh, so groups joined or left since the last show are reflected.
        userHasEasemobGroups.clear();
        for (EMGroup emGroup : EMGroupManager.getInstance().getAllGroups()) {
            userHasEasemobGroups.put(emGroup.getGroupId(), emGroup);
        }
        // Answers to requests made before this point are dropped by the generation check.
        loadGeneration++;
        pageIndex = 0;
        hasMore = true;
        // Clears the rows at once; the list stays empty until the first page arrives.
        adapter.clear();
        loadPage();
    }

    private void loadPage() {
        final int generation = loadGeneration;
        isLoading = true;
        GroupChatServerAPI.getInstance().getGroupEasemobGroups(null, groupId, pageIndex,
                new RequestSuccessListener<Page<SimpleEasemobGroup>>() {
                    @Override
                    public void onSuccess(Page<SimpleEasemobGroup> data) {
                        // A stale answer returns without touching isLoading, which the newer
                        // request has already set to true.
                        if (generation != loadGeneration) {
                            return;
                        }
                        isLoading = false;
                        swip.setRefreshing(false);
                        // Counts the page as read even if none of its groups pass the filter.
                        pageIndex++;
                        if (data.getContent() != null) {
                            for (SimpleEasemobGroup group : data.getContent()) {
                                // Drops server groups the user has not joined.
                                EMGroup emGroup = userHasEasemobGroups.get(group.getId());
                                if (emGroup != null) {
                                    EMChatGroup chatGroup = new EMChatGroup(emGroup,
                                            EMChatManager.getInstance().getConversation(group.getId()));
                                    SimpleEasemobGroup cached = HXSDKHelper.getInstance().getGroupList().get(group.getId());
                                    if (cached != null) {
                                        // The cached avatar string is comma-separated and becomes
                                        // the row's avatar list.
                                        chatGroup.setAvatars(cached.getAvatar().split(","));
                                    }
                                    adapter.addItem(chatGroup);
                                }
                            }
                        }
                        // Set after the rows are added; when false, later load-more calls stop
                        // requesting.
                        hasMore = data.isHasNext();
                        groupListView.onLoadComplete();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject error) {
                        // Failure keeps pageIndex and hasMore, so the next scroll to the end
                        // retries the same page.
                        if (generation != loadGeneration) {
                            return;
                        }
                        isLoading = false;
                        swip.setRefreshing(false);
                        ToastUtils.showToast("加载群聊列表失败", Toast.LENGTH_LONG);
                        groupListView.onLoadComplete();
                    }
                });
    }
}
