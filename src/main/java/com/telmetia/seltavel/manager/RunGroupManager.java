/*
 * Sends the app's group-related calls to the server through one shared instance. Each method
 * builds or forwards a request object, adds the current user's UUID where needed, and queues it
 * with RequestHelper under a call name or a full URL. Several methods wrap the caller's success
 * listener: the JSON reply is parsed with Gson into a public response field first, and only then
 * handed on, so the callback can read that field. The same instance also carries state between
 * screens, such as the selected group, member list, task, address and group id, through plain
 * setters and getters. getGroupFeeds reads the selected group, so setGroupCommand must run before
 * it, and getGroupUUID reads the reply stored by createRunGroup.
 */
package com.telmetia.seltavel.manager;

import android.support.v4.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.seltavel.core.apirequests.ActionOnRequestJoinGroupRequest;
import com.seltavel.core.apirequests.BaseRequest;
import com.seltavel.core.apirequests.DeleteGroupMemberRequest;
import com.seltavel.core.apirequests.DeleteGroupRequest;
import com.seltavel.core.apirequests.GeocodingRequest;
import com.seltavel.core.apirequests.GetJoinGroupRequestsRequest;
import com.seltavel.core.apirequests.GroupFeedsRequest;
import com.seltavel.core.apirequests.GroupMemberRequest;
import com.seltavel.core.apirequests.GroupRankingRequest;
import com.seltavel.core.apirequests.GroupTaskDetailRequest;
import com.seltavel.core.apirequests.GroupTaskRankingRequest;
import com.seltavel.core.apirequests.GroupTasksRequest;
import com.seltavel.core.apirequests.InviteToJoinGroupRequest;
import com.seltavel.core.apirequests.QuitGroupRequest;
import com.seltavel.core.apirequests.RequestOrCancelJoinGroupRequest;
import com.seltavel.core.apirequests.SaveGroupManagerRequest;
import com.seltavel.core.apirequests.SaveGroupRequest;
import com.seltavel.core.apirequests.SaveGroupTastRequest;
import com.seltavel.core.apirequests.SearchGroupRequest;
import com.seltavel.core.apirequests.TakeGroupTaskRequest;
import com.seltavel.core.apiresponsecommands.GroupCommand;
import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.seltavel.core.apiresponsecommands.UserCommand;
import com.seltavel.core.apiresponses.GeocodingResponse;
import com.seltavel.core.apiresponses.GetJoinGroupRequestsResponse;
import com.seltavel.core.apiresponses.GroupMemberResponse;
import com.seltavel.core.apiresponses.GroupRankingResponse;
import com.seltavel.core.apiresponses.GroupResponse;
import com.seltavel.core.apiresponses.GroupTaskDetailResponse;
import com.seltavel.core.apiresponses.GroupTaskRankingResponse;
import com.seltavel.core.apiresponses.GroupTasksResponse;
import com.seltavel.core.apiresponses.ListGroupResponse;
import com.seltavel.core.apiresponses.SaveGroupResponse;
import com.seltavel.core.apiresponses.SearchGroupResponse;
import com.telmetia.seltavel.bean.GroupsRequest;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RunGroupManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null. Every caller shares
     * the same cached responses and selection state.
     */
    private static RunGroupManager sRequestManager = new RunGroupManager();

    /**
     * Call names handed to RequestHelper.addRequest together with a request body. QUITGROUP is
     * passed as a literal inside quitGroup rather than through a constant here.
     */
    private static final String ISHASNEWNOTIFICATIONS_API = "ISHASNEWNOTIFICATIONS";
    private static final String DELETE_NOTIFICATIONS_API = "DELETEUSERNOTIFICATIONS";
    private static final String DELETEGROUP_API = "DELETEGROUP";
    private static final String SAVEGROUP_API = "SAVEGROUP";
    private static final String REQUESTJOINGROUP_API = "REQUESTJOINGROUP";
    private static final String GETJOINGROUPREQUESTS_API = "GETJOINGROUPREQUESTS";
    private static final String ACTIONONREQUESTJOINGROUP_API = "ACTIONONREQUESTJOINGROUP";
    private static final String GROUPMEMBERS_API = "GROUPMEMBERS";
    private static final String SAVEGROUPMANAGER_API = "SAVEGROUPMANAGER";
    private static final String DELETEGROUPMEMBERSUCCESS_API = "DELETEGROUPMEMBER";
    private static final String INVITETOJOINGROUP_API = "INVITETOJOINGROUP";
    private static final String GROUPS_API = "GROUPS";
    private static final String USERGROUPS_API = "USERGROUPS";
    private static final String SEARCHGROUPS_API = "SEARCHGROUPS";
    private static final String SAVEGROUPTASK_API = "SAVEGROUPTASK";
    private static final String GROUPRANKING_API = "GROUPRANKING";
    private static final String GROUPTASKS_API = "GROUPTASKS";
    private static final String GROUPTASKDETAIL_API = "GROUPTASKDETAIL";
    private static final String GROUPTASKRANKING_API = "GROUPTASKRANKING";
    private static final String TAKEGROUPTASK_API = "TAKEGROUPTASK";
    private static final String GROUPFEEDS_API = "GROUPFEEDS";
    private static final String GEOCODING_API = "GEOCODING";

    /**
     * Full endpoint URLs, unlike the names above. releaseFeed sends RELEASE_API to the multipart
     * overload with files and params, and getAddGroupLinked sends INVITE_API with the group and
     * user ids. Both are public, so other classes can read them.
     */
    public static final String RELEASE_API = "http://www.sample-run.example/api/v2/feed/group";
    public static final String INVITE_API = "http://www.sample-run.example/api/v2/wechat/generateLink/addUserToGroup";

    /**
     * Last parsed reply for each call that wraps its listener. Each success overwrites the earlier
     * value, and a field stays null until its call has succeeded once. Nothing here clears them,
     * so they may still hold data from an earlier group.
     */
    public GetJoinGroupRequestsResponse mGetJoinGroupRequestsResponse;
    public GroupMemberResponse mGroupMemberResponse;
    public SearchGroupResponse mSearchGroupResponse;
    public SaveGroupResponse mSaveGroupResponse;
    public GroupTaskDetailResponse mGroupTaskDetailResponse;
    public GroupRankingResponse mGroupRankingResponse;
    public GroupTasksResponse mGroupTasksResponse;
    public GroupTaskRankingResponse mGroupTaskRankingResponse;
    public GroupResponse mGroupResponse;
    public GeocodingResponse mGeocodingResponse;
    public ListGroupResponse mListGroupResponse;
    /**
     * Selected group, set by setGroupCommand. getGroupFeeds reads its UUID and throws
     * NullPointerException if nothing has been set.
     */
    private GroupCommand groupCommand;
    private GroupCommand mMemberListGroupCommand;
    private GroupTaskCommand mGroupTask;
    /**
     * Stored by reference as passed to setMemberList, so later changes the caller makes to that
     * list show through getMemberList.
     */
    private List<UserCommand> userList;
    private String address;
    private String groupId;

    /**
     * Private, so getInstance is the only way to reach the manager.
     */
    private RunGroupManager () {

    }

    public static RunGroupManager getInstance() {
        return sRequestManager;
    }

   
    /**
     * Uses the addRequest overload without a FragmentManager. The body carries only the current
     * user's UUID, and both listeners are passed through with no parsing.
     */
    public void hasNotification(SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(ISHASNEWNOTIFICATIONS_API, baseRequest, success, fail);
    }
  
    /**
     * The caller builds the SaveGroupRequest. On success the reply is parsed into
     * mSaveGroupResponse before success runs, and getGroupUUID later reads that value. A failure
     * goes straight to fail and leaves the earlier mSaveGroupResponse in place.
     */
    public void createRunGroup(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, final SeltaVelJsonRequest.FailListener fail, SaveGroupRequest request) {
        RequestHelper.getInstance().addRequest(fm, SAVEGROUP_API, request, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                mSaveGroupResponse = gson.fromJson(jsonObject.toString(), SaveGroupResponse.class);

                success.onSuccess(jsonObject);
            }
        }, fail);
    }
    /**
     * Same body as hasNotification, only the user UUID, but sent through the FragmentManager
     * overload under the delete call name.
     */
    public void deleteNotifications(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, DELETE_NOTIFICATIONS_API, baseRequest, success, fail);
    }



    //=============================Group================================
    public void deleteRunGroup(FragmentManager fm, String groupUUID, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        // The body pairs the target group with the acting user, who is always the logged-in user
        // read from UserManager.
        DeleteGroupRequest request = new DeleteGroupRequest();
        request.setGroupUUID(groupUUID);
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, DELETEGROUP_API, request, success, fail);
    }

    /**
     * Sends the join request for the current user. The reply is not parsed here, so the caller
     * reads the raw JSON.
     */
    public void requestJoinGroup(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String groupUUID) {
        RequestOrCancelJoinGroupRequest request = new RequestOrCancelJoinGroupRequest();
        request.setGroupUUID(groupUUID);
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, REQUESTJOINGROUP_API, request, success, fail);
    }

    /**
     * The caller supplies the request. The reply is parsed into mGetJoinGroupRequestsResponse
     * before success is called, so the callback can read the typed list from this manager.
     */
    public void getJoinGroupRequest(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, GetJoinGroupRequestsRequest request) {
        RequestHelper.getInstance().addRequest(fm, GETJOINGROUPREQUESTS_API, request, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();

                mGetJoinGroupRequestsResponse = gson.fromJson(jsonObject.toString(), GetJoinGroupRequestsResponse.class);

                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * The caller-built request, carrying the chosen action, is sent as given with no user UUID
     * added here.
     */
    public void actionOnRequestJoinGroup(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, ActionOnRequestJoinGroupRequest request) {
        RequestHelper.getInstance().addRequest(fm, ACTIONONREQUESTJOINGROUP_API, request, success, fail);
    }

    /**
     * Variant without a FragmentManager that takes a ready request. It parses the reply into
     * mGroupMemberResponse before calling success.
     */
    public void getGroupMember(final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, GroupMemberRequest request) {
        RequestHelper.getInstance().addRequest(GROUPMEMBERS_API, request, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();

                mGroupMemberResponse = gson.fromJson(jsonObject.toString(), GroupMemberResponse.class);

                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Builds the request from group UUID, current user and page, but passes success straight
     * through. Unlike the overload above, it does not update mGroupMemberResponse.
     */
    public void getGroupMember(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String groupUUID, int page) {
        GroupMemberRequest request = new GroupMemberRequest();
        request.setGroupUUID(groupUUID);
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        request.setPage(page);
        RequestHelper.getInstance().addRequest(fm, GROUPMEMBERS_API, request, success, fail);
    }

    /**
     * Promotes exactly one member: the given userUUID becomes a one-element managers list, so "u7"
     * gives ["u7"]. setUserUUID records the logged-in user who makes the change, which is a
     * different role from the member being promoted.
     */
    public void saveGroupManager(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String groupUUID, String userUUID) {
        SaveGroupManagerRequest request = new SaveGroupManagerRequest();

        List<String> managers = new ArrayList<String>();
        managers.add(userUUID);
        request.setGroupUUID(groupUUID);
        request.setManagers(managers);
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, SAVEGROUPMANAGER_API, request, success, fail);
    }

    public void inviteJoinGroup(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, InviteToJoinGroupRequest request) {
        RequestHelper.getInstance().addRequest(fm, INVITETOJOINGROUP_API, request, success, fail);
    }

    /**
     * Removes one member the same way: userUUID is wrapped as the only entry of memberUUIDs, while
     * the request's own user UUID is the logged-in user doing the removal.
     */
    public void deleteGroupMember(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String groupUUID, String userUUID) {
        DeleteGroupMemberRequest request = new DeleteGroupMemberRequest();
        request.setGroupUUID(groupUUID);
        ArrayList<String> members = new ArrayList<String>();
        members.add(userUUID);
        request.setMemberUUIDs(members);
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, DELETEGROUPMEMBERSUCCESS_API, request, success, fail);
    }

    /**
     * The body holds the group and the leaving user, which is always the logged-in one. The reply
     * goes to success unparsed.
     */
    public void quitGroup(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, String groupUUID) {
        QuitGroupRequest request = new QuitGroupRequest();
        request.setGroupUUID(groupUUID);
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());

        RequestHelper.getInstance().addRequest(fm, "QUITGROUP", request, success, fail);
    }


    /**
     * The caller supplies the GroupsRequest, so paging and user fields are whatever it set. The
     * reply is parsed into mGroupResponse before success runs.
     */
    public void getGroups(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, GroupsRequest request) {
        RequestHelper.getInstance().addRequest(fm, GROUPS_API, request, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                mGroupResponse = gson.fromJson(jsonObject.toString(), GroupResponse.class);

                success.onSuccess(jsonObject);
            }
        }, fail);
    }


    /**
     * Builds its own GroupsRequest with page and current user, but does not parse the reply, so
     * this call leaves mGroupResponse unchanged.
     */
    public void getUserGroups(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page) {

        GroupsRequest request = new GroupsRequest();
        request.setPage(page);
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, USERGROUPS_API, request, success, fail);

    }

    /**
     * The reply is parsed into mGroupRankingResponse before the caller's success listener runs.
     */
    public void getGroupRanking(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, GroupRankingRequest request) {
        RequestHelper.getInstance().addRequest(fm, GROUPRANKING_API, request, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();

                mGroupRankingResponse = gson.fromJson(jsonObject.toString(), GroupRankingResponse.class);

                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * The search text is put into the request unchanged, with no trimming or empty check, so an
     * empty string is sent as is.
     */
    public void searchGroup(FragmentManager fm, int page, String searchString, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {
        SearchGroupRequest request = new SearchGroupRequest();
        request.setPage(page);
        request.setSearchParam(searchString);
       
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, SEARCHGROUPS_API, request, success, fail);
    }

    //=============================Task====================================
    public void createGroupTask(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, SaveGroupTastRequest request) {
        // The caller-built task request is sent as given. No user UUID is added here, so the
        // caller must set it.
        RequestHelper.getInstance().addRequest(fm, SAVEGROUPTASK_API, request, success, fail);
    }


    /**
     * Pages through a group's tasks for the current user. The reply goes straight to success
     * without being parsed or cached.
     */
    public void getGroupTask(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, int page, String groupUUID) {
        GroupTasksRequest request = new GroupTasksRequest();
        request.setPage(page);
        request.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        request.setGroupUUID(groupUUID);
        RequestHelper.getInstance().addRequest(fm, GROUPTASKS_API, request, success, fail);

    }

    /**
     * The reply is parsed into mGroupTaskDetailResponse before success runs, so the detail screen
     * can read it from this manager.
     */
    public void getGroupTaskDetail(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, GroupTaskDetailRequest request) {
        RequestHelper.getInstance().addRequest(fm, GROUPTASKDETAIL_API, request, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();

                mGroupTaskDetailResponse = gson.fromJson(jsonObject.toString(), GroupTaskDetailResponse.class);

                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * The reply is parsed into mGeocodingResponse before the caller's success listener runs.
     */
    public void getGeocoding(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, GeocodingRequest request) {
        RequestHelper.getInstance().addRequest(fm, GEOCODING_API, request, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();

                mGeocodingResponse = gson.fromJson(jsonObject.toString(), GeocodingResponse.class);

                success.onSuccess(jsonObject);
            }
        }, fail);
    }


    /**
     * The caller-built request is sent as given, and the reply is not parsed.
     */
    public void takeGroupTask(FragmentManager fm, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, TakeGroupTaskRequest request) {
        RequestHelper.getInstance().addRequest(fm, TAKEGROUPTASK_API, request, success, fail);
    }

    /**
     * Loads feeds for the group held in groupCommand, not one passed as a parameter.
     * setGroupCommand must have run first, or the next line throws NullPointerException. Every
     * page asks for a comment count of 3 through setCommentsCount.
     */
    public void getGroupFeeds(FragmentManager fm, int page, SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail) {

        GroupFeedsRequest gfr = new GroupFeedsRequest();
        gfr.setGroupUUID(groupCommand.getGroupUUID());
        gfr.setPage(page);
        gfr.setCommentsCount(3);
        gfr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());

        RequestHelper.getInstance().addRequest(fm, GROUPFEEDS_API, gfr, success, fail);
    }

    /**
     * The reply is parsed into mGroupTaskRankingResponse before success runs.
     */
    public void getGroupTaskRanking(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail, GroupTaskRankingRequest request) {
        RequestHelper.getInstance().addRequest(fm, GROUPTASKRANKING_API, request, new SeltaVelJsonRequest.SuccessListener() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();

                mGroupTaskRankingResponse = gson.fromJson(jsonObject.toString(), GroupTaskRankingResponse.class);

                success.onSuccess(jsonObject);
            }
        }, fail);
    }

    /**
     * Multipart upload to the full RELEASE_API URL. filesPath groups files under string keys and
     * params carries string pairs; both go to RequestHelper unchanged. Volley String listeners are
     * used, so the reply text is not parsed here.
     */
    public void releaseFeed(FragmentManager fm,
                            Map<String, List<File>> filesPath, Map<String, String> params,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        RequestHelper.getInstance().addRequest(fm, RELEASE_API, filesPath, params, listener, errorListener);
    }

    /**
     * Passes the group and user ids with INVITE_API to a RequestHelper overload. The reply reaches
     * success unparsed.
     */
    public void getAddGroupLinked(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail,String groupid,String userid) {
        RequestHelper.getInstance().addRequest(fm, INVITE_API,groupid,userid,success,fail);
    }

    public void getRanking(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail,String groupid,String userid,String groupName) {
        // envi comes from comparing two fixed base strings. They differ, so envi stays true and
        // the URL carries envi=true.
        boolean envi = true;
        try {
            if("http://www.sample-run.example/api".equals("http://test.sample-run.example/api")){
                envi = false;
            }else {
                envi = true;
            }
            // GET URL with groupid and userid inserted as is and groupName URL-encoded as UTF-8,
            // so a name like "Run Club" becomes Run+Club in the query.
            RequestHelper.getInstance().addRequest(Request.Method.GET,fm,"http://www.sample-run.example/api/v2/groups/"+groupid+"/users/"+userid+"/rank/link?device=app&envi="+envi+"&groupName="+ URLEncoder.encode(groupName, "UTF-8"),success,fail);
        }catch (Exception e){
            // Covers the checked UnsupportedEncodingException from URLEncoder.encode and also a
            // null groupName. In either case the stack trace is printed, no request is queued and
            // neither listener is called.
            e.printStackTrace();
        }
    }

    public void getRecommend(FragmentManager fm, final SeltaVelJsonRequest.SuccessListener success, SeltaVelJsonRequest.FailListener fail,int page,String userid ){
        // GET with page and userid put straight into the query: page 2 and userid "u1" give
        // page=2&userid=u1. The reply is parsed into mListGroupResponse before success runs.
        RequestHelper.getInstance().addRequest(Request.Method.GET, fm,"http://www.sample-run.example/api/v2/groups/recommend?page="+page+"&userid="+userid,new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                mListGroupResponse = gson.fromJson(jsonObject.toString(),ListGroupResponse.class);
                success.onSuccess(jsonObject);
            }
        },fail);

    }

    public String getGroupUUID(){
        // Reads the UUID from the last successful createRunGroup reply. Throws
        // NullPointerException if no group has been created yet on this instance.
        return mSaveGroupResponse.getGroupUUID();
    }

    public void setMemberList(List<UserCommand> userList){
        this.userList = userList;
    }

    public List<UserCommand> getMemberList(){
        return userList;
    }

    /**
     * Sets the group that getGroupFeeds loads. Since the instance is shared, the latest caller's
     * group wins.
     */
    public void setGroupCommand(GroupCommand groupCommand) {
        this.groupCommand = groupCommand;
    }

    public GroupCommand getGroupCommand() {
        return groupCommand;
    }

    /**
     * Group for the member-list screens, kept apart from groupCommand, so setting one does not
     * change the other.
     */
    public void setMemberListGroup(GroupCommand mGroup) {
        this.mMemberListGroupCommand = mGroup;
    }

    public GroupCommand getMemberListGroup() {
        return mMemberListGroupCommand;
    }

    /**
     * Holds the task chosen on one screen for another to read. No request method here reads it.
     */
    public void setGroupTask(GroupTaskCommand groupTask) {
        this.mGroupTask = groupTask;
    }

    public GroupTaskCommand getGroupTask() {
        return mGroupTask;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

		/**
		 * Separate from groupCommand: setting groupId does not change which group getGroupFeeds
		 * loads.
		 */
		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

}
