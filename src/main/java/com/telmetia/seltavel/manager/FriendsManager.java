/*
 * Sends friend, notification, search and contact-matching calls through RequestHelper, and caches
 * friend-list pages in memory. Most methods build a request stamped with the current user's UUID
 * from UserManager and pass the caller's listeners straight to addRequest. getFrinds is the
 * exception: it answers from friendsCache when the page was already fetched, and otherwise stores
 * the response under its page number before forwarding it. The cache and a new-friends flag live
 * in the single eagerly created instance, and only clear makes later friend-list calls go to the
 * server again.
 */
package com.telmetia.seltavel.manager;

import android.support.v4.app.FragmentManager;

import com.seltavel.core.apirequests.ActionOnUserNotificationRequest;
import com.seltavel.core.apirequests.BaseRequest;
import com.seltavel.core.apirequests.MatchPhoneBookRequest;
import com.seltavel.core.apirequests.MyFriendsRequest;
import com.seltavel.core.apirequests.RequestConnectRequest;
import com.seltavel.core.apirequests.SearchUserRequest;
import com.seltavel.core.apirequests.UserNotificationRequest;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FriendsManager {

    /**
     * API names passed to addRequest. INVITATIONS_API serves both the friend and the group
     * notification calls, and ACTIONONINVITATIONS_API serves both invitation actions.
     */
    private final static String QUERY_FRIENDS_API = "MYFRIENDS";
    private final static String INVITATIONS_API = "USERNOTIFICATIONS";
    private final static String ACTIONONINVITATIONS_API = "ACTIONONUSERNOTIFICATION";
    private final static String SEARCHUSER_API = "SEARCHUSER";
    private final static String REQUESTCONNECT_API = "REQUESTCONNECT";
    private final static String MATCHPHONEBOOK_API = "MATCHPHONEBOOK";
    private final static String USERINFO_API = "USERINFO";


    /**
     * Action values for ActionOnUserNotificationRequest. The action methods send their type
     * argument as given, so nothing here restricts it to these three.
     */
    public final static String IVITATION_TYPE_ACCEPT = "APPROVE";
    public final static String IVITATION_TYPE_REJECT = "REJECT";
    public final static String IVITATION_TYPE_DELETE = "DELETE";

    private static FriendsManager sRequestManager = new FriendsManager();
    /**
     * Keyed only by page number, not by user. Only successful responses are stored, so a page that
     * failed is requested again on the next call.
     */
    private HashMap<Integer, JSONObject> friendsCache = new HashMap<>();

    /**
     * Only stored and returned through its setter and getter; no other method in this class reads
     * or changes it.
     */
    private boolean isHaveNewFriends;

    public static FriendsManager getInstance() {
        return sRequestManager;
    }

    /**
     * Empties the page cache only; isHaveNewFriends keeps its value.
     */
    public void clear() {
        friendsCache.clear();
    }

    public void getFrinds(final FragmentManager fm, final int page,
                          final SeltaVelJsonRequest.SuccessListener success,
                          final SeltaVelJsonRequest.FailListener fail) {
        // A cache hit calls success synchronously on the caller's thread with the stored
        // JSONObject, without sending a request or using fm. For example, the first getFrinds(fm,
        // 1, ...) queues a request and caches its reply under key 1, and a second call for page 1
        // gets that same object back at once.
        if (friendsCache.containsKey(page)) {
            success.onSuccess(friendsCache.get(page));
        } else {
            MyFriendsRequest myFriendsRequest = new MyFriendsRequest();
            // getUser() is dereferenced directly, so this and the other requests need a current
            // user in UserManager; a null user throws NullPointerException before any request is
            // queued.
            myFriendsRequest.setUserUUID(UserManager.getInstance().getUser()
                    .getUserUUID());
            myFriendsRequest.setPage(page);
            RequestHelper.getInstance().addRequest(fm, QUERY_FRIENDS_API,
                    myFriendsRequest, new SeltaVelJsonRequest.SuccessListener() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // The page is stored before forwarding, so it stays cached even if the
                            // caller's listener throws.
                            friendsCache.put(page, jsonObject);
                            success.onSuccess(jsonObject);
                        }
                    }, fail);
        }

    }

    public void getNotifications(FragmentManager fm, int page,
                                 SeltaVelJsonRequest.SuccessListener success,
                                 SeltaVelJsonRequest.FailListener fail) {

        UserNotificationRequest invitationsRequest = new UserNotificationRequest();
        invitationsRequest.setUserUUID(UserManager.getInstance().getUser()
                .getUserUUID());
        // This flag is the only difference from getGroupNotifications, which sends the same
        // request under the same API name with false.
        invitationsRequest.setFriendInvitation(true);
        invitationsRequest.setPage(page);
        RequestHelper.getInstance().addRequest(fm, INVITATIONS_API,
                invitationsRequest, success, fail);
    }

    public void getGroupNotifications(FragmentManager fm, int page,
                                      SeltaVelJsonRequest.SuccessListener success,
                                      SeltaVelJsonRequest.FailListener fail) {

        UserNotificationRequest invitationsRequest = new UserNotificationRequest();
        invitationsRequest.setUserUUID(UserManager.getInstance().getUser()
                .getUserUUID());
        invitationsRequest.setFriendInvitation(false);
        invitationsRequest.setPage(page);
        RequestHelper.getInstance().addRequest(fm, INVITATIONS_API,
                invitationsRequest, success, fail);
    }

    public void searchUsers(FragmentManager fm, int page, String key,
                            SeltaVelJsonRequest.SuccessListener success,
                            SeltaVelJsonRequest.FailListener fail) {
        SearchUserRequest search = new SearchUserRequest();
        search.setPage(page);
        // The search key is sent as given; empty or null values are not filtered here.
        search.setSearchParam(key);
        search.setUserUUID(UserManager.getInstance().getUser().getUserUUID());

        RequestHelper.getInstance().addRequest(fm, SEARCHUSER_API, search,
                success, fail);
    }

    public void requestAddFriend(FragmentManager fm, String uuid, SeltaVelJsonRequest.SuccessListener success,
                                 SeltaVelJsonRequest.FailListener fail) {

        RequestConnectRequest add = new RequestConnectRequest();
        // uuid is the user to connect to, and the sender is the current user.
        add.setConnectUserUUID(uuid);
        add.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        RequestHelper.getInstance().addRequest(fm, REQUESTCONNECT_API, add,
                success, fail);
    }

    /***
     * 对好友邀请进行操作
     */
    public void actionIvitation(FragmentManager fm, String invitationUUID,
                                String type, SeltaVelJsonRequest.SuccessListener success,
                                SeltaVelJsonRequest.FailListener fail) {
        // Builds the same request as acceptPKRequest, which differs only in parameter order,
        // taking its listeners before the UUID and type.
        ActionOnUserNotificationRequest action = new ActionOnUserNotificationRequest();
        action.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        action.setNotificationUUID(invitationUUID);
        action.setAction(type);
        RequestHelper.getInstance().addRequest(fm, ACTIONONINVITATIONS_API,
                action, success, fail);
    }

    /***
     * 对PK邀请进行操作
     */
    public void acceptPKRequest(FragmentManager fm,
                                SeltaVelJsonRequest.SuccessListener success,
                                SeltaVelJsonRequest.FailListener fail,
                                String invitationUUID, String type) {
        // The action object is built and passed to the addRequest call below.
        ActionOnUserNotificationRequest action = new ActionOnUserNotificationRequest();
        action.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        action.setNotificationUUID(invitationUUID);
        action.setAction(type);
        RequestHelper.getInstance().addRequest(fm, ACTIONONINVITATIONS_API,
                action, success, fail);
    }

    /*****
     * 匹配通讯录里面的联系人的手机号码
     */
    public void matchContact(FragmentManager fm, List<String> phones,
                             SeltaVelJsonRequest.SuccessListener success,
                             SeltaVelJsonRequest.FailListener fail) {
        // The phone list is passed on as given, with no normalization or deduplication here.
        MatchPhoneBookRequest matchPhoneBook = new MatchPhoneBookRequest();
        matchPhoneBook.setPhoneNumbers(phones);
        matchPhoneBook.setUserUUID(UserManager.getInstance().getUser()
                .getUserUUID());
        RequestHelper.getInstance().addRequest(fm, MATCHPHONEBOOK_API,
                matchPhoneBook, success, fail);
    }

    public void getFrindsInfo(FragmentManager fm, String friendN,
                              SeltaVelJsonRequest.SuccessListener success,
                              SeltaVelJsonRequest.FailListener fail) {
        BaseRequest reqeust = new BaseRequest();
        // Unlike the other requests, the user UUID here is the looked-up user's id taken from
        // friendN, not the current user's.
        reqeust.setUserUUID(friendN);

        RequestHelper.getInstance().addRequest(fm, USERINFO_API, reqeust,
                success, fail);
    }

    public void setHaveNewFriend(boolean isNewFriend) {
        this.isHaveNewFriends = isNewFriend;
    }

    public boolean getHaveNewFriend() {
        return this.isHaveNewFriends;
    }

}
