/*
 * Shows the friends screen as a single list made of three sections: ways to add friends, pending
 * friend invitations and contacts, with a side bar used to jump through the contacts. request
 * builds the combined adapter, then fills it from the network when FriendsManager reports a new
 * friend or no friends list is cached, and from SeltavelCache otherwise. loadData runs the friends
 * request and the invitations request separately. Each one pages on its own counter and saves its
 * first page under the "friends" or "newfriends" cache key for later visits.
 */
package com.telmetia.seltavel.ui.fragment.main;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltavel.core.apiresponsecommands.UserCommand;
import com.seltavel.core.apiresponses.SearchFriendsResponse;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.group.NotificationEntry;
import com.telmetia.seltavel.bean.querybean.user.UserListEntry;
import com.telmetia.seltavel.manager.FriendsManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.friends.AddFriendsActivity_;
import com.telmetia.seltavel.ui.activity.friends.SearchFriendsActivity_;
import com.telmetia.seltavel.ui.adapter.friends.AddFriendsMethodAdapter;
import com.telmetia.seltavel.ui.adapter.friends.ContactAdapter;
import com.telmetia.seltavel.ui.adapter.friends.MutiTypeAdapter;
import com.telmetia.seltavel.ui.adapter.friends.NewFriendsAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.SideBar;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.friends_fragmnet)
public class FriendsFragment extends ActionBarFragment{

	@ViewById(R.id.friends_list)
	ListView mFriendsList;
    @ViewById(R.id.side_bar)
    SideBar mSideBar;
    /**
     * Combines the three section adapters; items are added per section by passing the section's
     * adapter class.
     */
    MutiTypeAdapter mFriendsAdapter;

	/**
	 * Page counter for the friends request; page 0 is the one written to the cache.
	 */
	int mPage;

    /**
     * Page counter for the invitations request, kept apart from mPage because the two requests
     * page independently.
     */
    int mNewFriendPage;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.search_friends:
                startActivity(new Intent(getActivity(), SearchFriendsActivity_.class));
                return true;
            case R.id.add_friends:
                startActivity(new Intent(getActivity(), AddFriendsActivity_.class));
                return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.friend_fragment,menu);
    }

    @AfterViews
	protected void init(){
        ((BaseActionBarActivity)getActivity()).setActionBarTitle(R.string.mine_friend);
        // The cache must be set before request() runs, because request reads it to choose where
        // the data comes from.
        mCache = SeltavelCache.get(getActivity());
		mPage = 0;
        mNewFriendPage = 0;
		request();
	}
    private SeltavelCache mCache;

	void request(){
        // Sections are added in display order: add methods, new friends, contacts. The second
        // argument is passed as null for the new-friends section and as the adapter itself for the
        // other two.
        AddFriendsMethodAdapter methodAdapter = new AddFriendsMethodAdapter(getActivity(), 1);
        NewFriendsAdapter newFriendsAdapter = new NewFriendsAdapter(getActivity());
        ContactAdapter contactAdapter = new ContactAdapter(getActivity());

        mFriendsAdapter = new MutiTypeAdapter();
        mFriendsAdapter.addAdapter(methodAdapter, methodAdapter);
        mFriendsAdapter.addAdapter(newFriendsAdapter, null);
        mFriendsAdapter.addAdapter(contactAdapter, contactAdapter);

        mFriendsList.setAdapter(mFriendsAdapter);
        // The combined adapter also handles item clicks and sends each one to the section it
        // belongs to.
        mFriendsList.setOnItemClickListener(mFriendsAdapter);
        // Links the side bar to the contacts section so its index can move the list.
        mSideBar.setListView(mFriendsList, contactAdapter);

        // A pending new-friend flag forces a network load even when cached data exists, so new
        // invitations show up.
        if (FriendsManager.getInstance().getHaveNewFriend()){
            loadData();
        }else if(mCache.getAsJSONObject("friends") != null) {
            Gson gson = new Gson();
            SearchFriendsResponse friendsResponse = gson.fromJson(mCache.getAsJSONObject("friends").toString(),SearchFriendsResponse.class);
            // The cached JSON is parsed as a SearchFriendsResponse and its friends are put into
            // the contacts section without any network call.
            mFriendsAdapter.addItemList(ContactAdapter.class, (List) friendsResponse.getFriends());

            // The invitations cache is optional; it is written only when the first page had at
            // least one invitation.
            if (mCache.getAsJSONObject("newfriends") != null) {
                // The cache holds the invitations page as loadData received it.
                Page<NotificationEntry> invitationsResponse = gson.fromJson(mCache.getAsJSONObject("newfriends").toString(),
                        new TypeToken<Page<NotificationEntry>>(){}.getType());
                ArrayList<NewFriendsUserCommand> newFriends = new ArrayList<NewFriendsUserCommand>();
                if (invitationsResponse.getContent() != null){
                    for (NotificationEntry invitation : invitationsResponse.getContent()) {
                        // Only notifications of type FRIENDINVITATION become rows; other kinds are
                        // skipped.
                        if ("FRIENDINVITATION".equals(invitation.getNotificationType())) {
                            UserListEntry userCommand = invitation.getSender();
                            newFriends.add(new NewFriendsUserCommand(invitation.getId(),
                                    userCommand.getName(),
                                    null,
                                    0,
                                    null,
                                    userCommand.getIcon(),
                                    userCommand.getId(),
                                    null,
                                    false
                            ));
                        }
                    }
                }
                mFriendsAdapter.addItemList(NewFriendsAdapter.class, newFriends);
            }
        }else {
            loadData();
        }
	}

	private void loadData(){
        // The friends and invitations requests are started one after the other, and neither
        // callback waits for the other, so the two sections may fill in either order. Neither
        // request has a fail listener.
        FriendsManager.getInstance().getFrinds(getFragmentManager(), mPage, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only the first page replaces the cached "friends" entry, so the cache always
                // holds page 0 and never later pages.
                if (mPage == 0) {
                    if (mCache.getAsJSONObject("friends") != null) {
                        mCache.remove("friends");
                    }
                    mCache.put("friends", jsonObject);
                }
                Gson gson = new Gson();
                SearchFriendsResponse friendsResponse = gson.fromJson(jsonObject.toString(),SearchFriendsResponse.class);
                mFriendsAdapter.addItemList(ContactAdapter.class, (List) friendsResponse.getFriends());
                mPage++;
            }
        }, null);

		UserQManager.getInstance().getInvitationsNotifications(null, mNewFriendPage, new SeltaVelJsonRequest.SuccessListener() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
                List<NotificationEntry> friendsNotification = UserQManager.getInstance().mInvitationsResponse.getContent();
                ArrayList<NewFriendsUserCommand> newFriends = new ArrayList<NewFriendsUserCommand>();
                // Invitation rows built from the network have only the name, icon and ids; gender,
                // weight, location and phone are filled with null, 0 or null, and the friend flag
                // is false.
                for (NotificationEntry invitation: friendsNotification ) {
                    if ("FRIENDINVITATION".equals(invitation.getNotificationType())) {
                        UserListEntry userCommand = invitation.getSender();
                        newFriends.add(new NewFriendsUserCommand(invitation.getId(),
                                userCommand.getName(),
                                null,
                                0,
                                null,
                                userCommand.getIcon(),
                                userCommand.getId(),
                                null,
                                false
                        ));
                    }
                }
                mFriendsAdapter.addItemList(NewFriendsAdapter.class, newFriends);

                // Once invitations have been loaded, the new-friend flag is cleared so the next
                // visit can use the cache.
                if (FriendsManager.getInstance().getHaveNewFriend()) {
                    FriendsManager.getInstance().setHaveNewFriend(false);
                }

                // On the first page an old "newfriends" entry is always removed, and a new one is
                // stored only if this page had invitations, so an empty result leaves no
                // invitations cached.
                if(mNewFriendPage == 0) {
                    if (mCache.getAsJSONObject("newfriends") != null) {
                        mCache.remove("newfriends");
                    }
                    if (newFriends.size() > 0) {
                        mCache.put("newfriends", jsonObject);
                    }
                }
                mNewFriendPage++;
            }
		}, null);
	}

    @Override
    public void onDestroyView() {
        // Detaches the side bar's letter overlay while the views are still bound.
        mSideBar.removeView();
        super.onDestroyView();
    }

    /**
     * Adds the invitation's notification UUID to the inviter's user data so an invitation row can
     * refer to its notification.
     */
    public static class NewFriendsUserCommand extends UserCommand{
        String notificationUUID;
        public NewFriendsUserCommand(String notificationUUID, String name, String gender, double weight, String location, String image, String guid, String phoneNumber, boolean friend) {
            super(name, gender, weight, location, image, guid, phoneNumber, friend);
            this.notificationUUID = notificationUUID;
        }

        public String getNotificationUUID() {
            return notificationUUID;
        }
    }
}
