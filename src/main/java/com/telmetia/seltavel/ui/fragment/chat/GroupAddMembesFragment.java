/*
 * Lets the user pick people from a server-side group's roster who are not yet in a chat-SDK group,
 * then adds or invites them to that chat group. init loads the chat group's current member ids on
 * a worker thread. It then resolves the server group id if needed and pages through the roster,
 * keeping only non-members in newMembersList. Request results and failures come back as messages
 * to MHandler, which fills the adapter, dismisses the progress dialog, advances pageIndex and
 * clears isLoading. Tapping rows toggles entries in hasSelectedMember, and the action button sends
 * those ids to the SDK. On success the fragment pops itself and notifies the host activity through
 * groupChatAddMembersListener.
 */
package com.telmetia.seltavel.ui.fragment.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.applib.easemob.EaseMobDataHelper;
import com.telmetia.seltavel.applib.easemob.HXSDKHelper;
import com.telmetia.seltavel.bean.chat.ChatSelectUser;
import com.telmetia.seltavel.bean.chat.SimpleEasemobGroup;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.GroupChatServerAPI;
import com.telmetia.seltavel.querymanager.RequestSuccessListener;
import com.telmetia.seltavel.ui.adapter.chat.ChatSelectMemberAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.view.LoadMoreListView;
import com.telmetia.seltavel.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.chat_add_members_fragment)
public class GroupAddMembesFragment extends Fragment {

    private static final String TAG = GroupAddMembesFragment.class.getSimpleName();

    /**
     * Server-side group id. It may arrive null, in which case init fills it from the SDK helper's
     * cached group list or from a server lookup.
     */
    @FragmentArg("RM_GROUP_ID")
    String rmGroupID;

    /**
     * Chat-SDK group id; init pops the fragment at once when it is null or empty.
     */
    @FragmentArg("EM_GROUP_ID")
    String emGroupID;

    @ViewById(R.id.actionbar_back)
    View back;

    @ViewById(R.id.create_emasegroup)
    RelativeLayout addMembersBtn;
    @ViewById(R.id.select_chat_member_list)
    LoadMoreListView memberListView;
    @ViewById(R.id.actionbar_invite_member_count)
    TextView selectedMemberCount;
    @ViewById(R.id.notice)
    View notice;

    /**
     * Scratch copy of the latest page only. It is cleared on each successful response, so each
     * page is filtered once.
     */
    private final List<ChatSelectUser> tmpMemberList = new ArrayList<ChatSelectUser>();
    /**
     * Running total, across all pages, of roster entries not already in the chat group. It is only
     * appended to, which is why MHandler rebuilds the adapter from it in full each time.
     */
    private final List<ChatSelectUser> newMembersList = new ArrayList<ChatSelectUser>();
    /**
     * Selected rows keyed by user id, so a user counts once however often they are tapped. Its
     * size drives the counter badge, and its keys become the array sent to the SDK.
     */
    private Map<String, ChatSelectUser> hasSelectedMember = new HashMap<>();
    private ChatSelectMemberAdapter memberAdapter;

    /**
     * Values for Message.what, posted to MHandler by request callbacks and worker threads.
     */
    private static final int GROUP_MEMBER_LOAD_COMPLETE = 1;
    private static final int LOAD_MEMBERS_INFO_FAILED = 2;
    private static final int INVITE_MEMBERS_SUCCESS = 3;
    private static final int INVITE_MEMBERS_FAILED = 4;

    /**
     * Host activity, cast in onAttach and called after a successful add.
     */
    private groupChatAddMembersListener mListener;

    /**
     * Built with the fragment, so it is bound to the looper of the thread that creates the
     * fragment. Worker threads post to it to get back onto that thread.
     */
    private MHandler mHandler = new MHandler(this);

    /**
     * Ids already in the chat group. It is filled once by init's worker thread and checked against
     * every roster page.
     */
    private Set<String> groupHasMembers = new HashSet<>();

    /**
     * Cleared in onDestroy so MHandler drops messages that arrive after the fragment is gone.
     */
    private boolean isAlive = true;

    /**
     * Next roster page to request. It starts at 0 and rises by one per handled page; the value 0
     * is also how MHandler knows to dismiss the initial progress dialog.
     */
    private int pageIndex = 0;
    private boolean isLast = false;
    /**
     * Guards against overlapping page requests. It is reset when a page request ends, whether it
     * succeeded or failed, so a later load-more call can try again.
     */
    private boolean isLoading = false;


    /**
     * Any host that does not implement groupChatAddMembersListener fails here with a
     * ClassCastException, so the cast in the success path cannot fail later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (groupChatAddMembersListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement ChatSlideMenuActionListener");
        }
    }

    @AfterViews
    void init(){
        // Without a chat group id there is nothing to add members to, so the fragment leaves
        // instead of loading.
        if(emGroupID == null || "".equals(emGroupID)){
            getFragmentManager().popBackStack();
        }else{
            memberAdapter = new ChatSelectMemberAdapter(getActivity());
            memberListView.setAdapter(memberAdapter);

            memberListView.setOnItemClickListener(selectMember);

            memberListView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
                @Override
                public void loadMore() {
                    getRmGroupMembers(rmGroupID);
                }
            });
            addMembersBtn.setOnClickListener(addMemberToChatGroup);

            if(emGroupID != null) {
                // The dialog is shown before the thread starts. MHandler dismisses it after the
                // first page or on any load failure.
                showProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This blocking fetch runs off the main thread. A null or empty result is
                        // treated as a load failure rather than showing the whole roster
                        // unfiltered.
                        List<String> easemobGroupMembers = EaseMobDataHelper.getGroupMembers(emGroupID);
                        if (easemobGroupMembers != null && easemobGroupMembers.size() > 0) {
                            for (String memberId : easemobGroupMembers) {
                                groupHasMembers.add(memberId);
                            }
                            // Uses the id cached by the SDK helper when one exists, so the server
                            // lookup in getRmGroupIdByEmGroupId is needed only as a fallback.
                            if(rmGroupID == null && HXSDKHelper.getInstance().getGroupList().get(emGroupID) != null){
                                rmGroupID = HXSDKHelper.getInstance().getGroupList().get(emGroupID).getRmGroupId();
                            }
                            if(rmGroupID == null){
                                getRmGroupIdByEmGroupId(emGroupID);
                            }else {
                                getRmGroupMembers(rmGroupID);
                            }

                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = LOAD_MEMBERS_INFO_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
            // The null check avoids a crash when the fragment is already detached at the time of
            // the click.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        isAlive = false;
        super.onDestroy();
    }

    //将选中的成员加入群聊：群主直接添加，其他成员发送邀请，然后刷新群成员信息

    private View.OnClickListener addMemberToChatGroup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guards the later call, since getSelectedMembersArray returns null on an empty map.
            if(hasSelectedMember.isEmpty()){
                ToastUtils.showToast("没有选择要邀请加入群聊的成员", Toast.LENGTH_LONG);
            }else{
                showProgressDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // These SDK calls block, so they run on this worker thread. The
                            // selected ids are read from hasSelectedMember on this thread as well.
                            if (EMGroupManager.getInstance().getGroup(emGroupID).getOwner().equals(EMChatManager.getInstance().getCurrentUser()))
                                EMGroupManager.getInstance().addUsersToGroup(emGroupID, getSelectedMembersArray());
                            else
                                EMGroupManager.getInstance().inviteUser(emGroupID, getSelectedMembersArray(), null);
                            // Refreshes the helper's member data before success is posted, so the
                            // host sees the new members when it is notified.
                            HXSDKHelper.getInstance().getEMGroupMembers(emGroupID, rmGroupID);

                            Message msg = mHandler.obtainMessage();
                            msg.what = INVITE_MEMBERS_SUCCESS;
                            mHandler.sendMessage(msg);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                            Message msg = mHandler.obtainMessage();
                            msg.what = INVITE_MEMBERS_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();

            }
        }
    };

    private AdapterView.OnItemClickListener selectMember = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selected flag lives on the adapter item. The icon is changed on the tapped row
            // directly, without notifying the adapter.
            ChatSelectUser item = memberAdapter.getItem(position);
            if (item.isSelected()) {
                item.setSelected(false);
                ((ImageView) view.findViewById(R.id.select_chat_member_state)).setImageResource(R.drawable.icon_selecte);
                hasSelectedMember.remove(item.getId());
            } else {
                item.setSelected(true);
                ((ImageView) view.findViewById(R.id.select_chat_member_state)).setImageResource(R.drawable.icon_selecte_pressed);
                hasSelectedMember.put(item.getId(), item);
            }
            // The badge shows the count of distinct selected ids and hides at zero.
            if (hasSelectedMember.size() > 0) {
                selectedMemberCount.setVisibility(View.VISIBLE);
                selectedMemberCount.setText(hasSelectedMember.size() + "");
            } else {
                selectedMemberCount.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns null when nothing is selected. Array order follows HashMap key iteration, not tap
     * order. Example: tap a, tap b, then tap a again, and the result is a one-element array
     * holding b.
     */
    private String[] getSelectedMembersArray(){
        String[] members = null;
        if(hasSelectedMember != null && !hasSelectedMember.isEmpty()){
            members = new String[hasSelectedMember.size()];
            int i = 0;
            for(String memberId : hasSelectedMember.keySet()){
                members[i] = memberId;
                i++;
            }
        }
        return members;
    }

    private void showProgressDialog(){
        // The "submitImage" tag is what dismissProgress searches for. executePendingTransactions
        // commits the show at once, so an early dismiss can find it.
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
        progressDialogFragment.show(getChildFragmentManager(), "submitImage");
        getChildFragmentManager().executePendingTransactions();
    }

    private void dismissProgress(){
        // dismissAllowingStateLoss lets this run even after the activity has saved its state.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getChildFragmentManager().findFragmentByTag("submitImage");
        if (progressDialogFragment != null)
            progressDialogFragment.dismissAllowingStateLoss();
    }

    /**
     * If a request is already running, this only stops the list's load-more indicator. Otherwise
     * it requests page pageIndex. isLoading is cleared by MHandler rather than in these callbacks,
     * so the next request waits until the page has been handled.
     */
    private void getRmGroupMembers(String rmGroupID){
        if(isLoading){
            memberListView.onLoadComplete();
        }else{
            isLoading = true;
            GroupChatServerAPI.getInstance().getGroupUsersEasemobInfo(getChildFragmentManager(), rmGroupID, pageIndex,
                    new RequestSuccessListener<Page<ChatSelectUser>>() {
                        @Override
                        public void onSuccess(Page<ChatSelectUser> data) {
                            tmpMemberList.clear();
                            if(data != null && data.getContent() != null){
                                tmpMemberList.addAll(data.getContent());
                                // Example: a page of u1, u2, u3 where u2 is already in
                                // groupHasMembers appends u1 and u3 to newMembersList.
                                for (ChatSelectUser member : tmpMemberList) {
                                    if (!groupHasMembers.contains(member.getId())) {
                                        newMembersList.add(member);
                                    }
                                }

                                // isLast is recorded here; it only decides when an empty total
                                // shows the notice, so paging is not stopped by it.
                                if(data.isLast()){
                                    isLast = true;
                                }

                                Message msg = mHandler.obtainMessage();
                                msg.what = GROUP_MEMBER_LOAD_COMPLETE;
                                mHandler.sendMessage(msg);
                                memberListView.onLoadComplete();
                            }else{
                                Message msg = mHandler.obtainMessage();
                                msg.what = LOAD_MEMBERS_INFO_FAILED;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject error) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = LOAD_MEMBERS_INFO_FAILED;
                    mHandler.sendMessage(msg);
                    memberListView.onLoadComplete();
                }
            });
        }

    }

    /**
     * Looks up the server group by chat id and stores its id in rmGroupID, so later load-more
     * calls reuse it. It then loads the first page. A null body counts as a failure.
     */
    private void getRmGroupIdByEmGroupId(String emGroupID) {
        GroupChatServerAPI.getInstance().getGroupInfoByEMGroupId(getChildFragmentManager(), emGroupID,
                new RequestSuccessListener<SimpleEasemobGroup>() {
                    @Override
                    public void onSuccess(SimpleEasemobGroup data) {
                        if(data != null){
                            rmGroupID = data.getId();
                            getRmGroupMembers(rmGroupID);
                        }else{
                            Message msg = mHandler.obtainMessage();
                            msg.what = LOAD_MEMBERS_INFO_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    }
                }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject error) {
                Message msg = mHandler.obtainMessage();
                msg.what = LOAD_MEMBERS_INFO_FAILED;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the fragment alive.
     * Each message is dropped unless the fragment is still referenced, not destroyed, and added.
     */
    private static class MHandler extends Handler {

        MHandler(GroupAddMembesFragment context) {
            outer = new WeakReference<>(context);
        }

        WeakReference<GroupAddMembesFragment> outer;

        @Override
        public void handleMessage(Message msg) {
            GroupAddMembesFragment context = outer.get();
            if (context == null || !context.isAlive || !context.isAdded())
                return;
            switch (msg.what) {
                case GROUP_MEMBER_LOAD_COMPLETE:
                    // An empty running total shows the notice only once the last page has
                    // arrived; until then the next page is requested.
                    if (context.newMembersList.size() > 0){
                        // newMembersList holds every page so far, so the adapter is cleared and
                        // refilled rather than appended to.
                        context.memberAdapter.clear();
                        context.memberAdapter.addList(context.newMembersList);
                    }else if(context.isLast){
                        context.memberListView.setVisibility(View.GONE);
                        context.notice.setVisibility(View.VISIBLE);
                        context.addMembersBtn.setVisibility(View.GONE);
                    }

                    // pageIndex is still 0 only for the first handled page, which closes the
                    // dialog opened by init.
                    if(context.pageIndex == 0)
                        context.dismissProgress();

                    context.pageIndex ++;
                    context.isLoading = false;
                    // Loads ahead on its own while nothing is listable. Example: page 0 holds only
                    // existing members and is not last, so pageIndex becomes 1 and page 1 is
                    // requested without a scroll. This repeats until a non-member appears or the
                    // last page arrives.
                    if (context.newMembersList.isEmpty() && !context.isLast)
                        context.getRmGroupMembers(context.rmGroupID);
                    break;
                case LOAD_MEMBERS_INFO_FAILED:
                    // Clearing the flag lets a later load-more retry the same pageIndex, which was
                    // not advanced.
                    context.isLoading = false;
                    ToastUtils.showToast("获取跑团成员列表失败", Toast.LENGTH_LONG);
                    context.dismissProgress();
                    break;
                case INVITE_MEMBERS_SUCCESS:
                    context.dismissProgress();
                    // The fragment is popped before the listener runs.
                    context.getFragmentManager().popBackStack();
                    context.mListener.groupChatAddMembersSuccess();
                    ToastUtils.showToast("新邀请聊天成员成功", Toast.LENGTH_LONG);
                    break;
                case INVITE_MEMBERS_FAILED:
                    context.dismissProgress();
                    ToastUtils.showToast("新邀请聊天成员失败", Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the host activity and called once members have been added or invited.
     */
    public interface groupChatAddMembersListener {
        void groupChatAddMembersSuccess();
    }

}
