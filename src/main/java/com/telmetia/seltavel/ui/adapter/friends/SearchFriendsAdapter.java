/*
 * Binds user search results to rows showing an avatar, a name, and either a status text or a
 * request button. Existing friends show the already_add text. Users with a pending request show
 * already_request, whether the server flag marks it or a request was sent from this adapter. All
 * other users get a button that sends a friend request through FriendsManager. Successful requests
 * are remembered by user UUID so the status survives row recycling. The button's tag tells async
 * callbacks which item the row currently holds.
 */
package com.telmetia.seltavel.ui.adapter.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.UserCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.FriendsManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class SearchFriendsAdapter extends BaseListAdapter<SearchFriendsAdapter.ViewHolder, UserCommand>{

	/**
	 * User UUIDs whose friend request succeeded while this adapter lived. Each bind checks this
	 * set together with the server's request flag when it picks the row state.
	 */
	private final Set<Object> requestedUsers = new HashSet<Object>();

	public SearchFriendsAdapter(Context mContext) {
		super(mContext, R.layout.search_friends_item);
	}

	static class ViewHolder{
		ImageView icon;
		ImageView devider;
		TextView name;
		ImageView request;
		TextView statusText;
	}
	@Override
	public ViewHolder initViewHodler(View view) {
		ViewHolder viewHolder=new ViewHolder();
		viewHolder.icon=(ImageView) view.findViewById(R.id.search_friends_icon);
		viewHolder.name=(TextView) view.findViewById(R.id.search_friends_name);
		viewHolder.devider=(ImageView) view.findViewById(R.id.search_friends_devider);
		viewHolder.request = (ImageView) view.findViewById(R.id.request_button);
		viewHolder.statusText = (TextView) view.findViewById(R.id.status_text);
		return viewHolder;
	}

	@Override
	public void setViewHodler(final ViewHolder viewHolder, final int position) {
		final UserCommand item=getItem(position);
		Log.d("test","search user:"+item.getUserUUID()+"isFriends"+item.isFriend());
		viewHolder.name.setText(item.getName());
		// The row is tagged before any async work, so the success callback can tell whether the
		// row has since been rebound.
		viewHolder.request.setTag(item);
		// Rows with an empty image URL skip the load and clear the icon of a recycled row.
		if (!TextUtils.isEmpty(item.getImage()))
			ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.icon,BitMapUtils.getOptionsCircle());
		else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.icon);
			viewHolder.icon.setImageDrawable(null);
		}
		// The first row has no divider above it.
		if(position==0){
			viewHolder.devider.setVisibility(View.GONE);
		}else{
			viewHolder.devider.setVisibility(View.VISIBLE);
		}
		// A three-way choice in which friend status wins. An item with both isFriend and the
		// request flag set shows already_add. Only the last branch shows the button and installs a
		// listener, so a hidden button never carries a freshly bound action.
		if (item.isFriend()) {
			viewHolder.statusText.setVisibility(View.VISIBLE);
			viewHolder.request.setVisibility(View.GONE);
			viewHolder.statusText.setText(R.string.already_add);
		} else if (item.isHasRequestToBecomeFriend() || requestedUsers.contains(item.getUserUUID())) {
			viewHolder.statusText.setVisibility(View.VISIBLE);
			viewHolder.request.setVisibility(View.GONE);
			viewHolder.statusText.setText(R.string.already_request);
		} else {
			viewHolder.statusText.setVisibility(View.GONE);
			viewHolder.request.setVisibility(View.VISIBLE);
			viewHolder.request.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No failure listener is given, so a failed request leaves the row showing its
					// button.
					FriendsManager.getInstance().requestAddFriend(null,
							item.getUserUUID(), new SeltaVelJsonRequest.SuccessListener() {

								@Override
								public void onSuccess(JSONObject obj) {
									// The UUID is recorded before the tag check, so a row rebound
									// in the meantime still shows the requested state the next
									// time this user is bound.
									requestedUsers.add(item.getUserUUID());
									// If the row now holds another user, the UI is left alone. The
									// set supplies the state on this user's next bind.
									if (viewHolder.request.getTag() != item) {
										return;
									}
									viewHolder.statusText
											.setVisibility(View.VISIBLE);
									viewHolder.request
											.setVisibility(View.GONE);
									viewHolder.statusText
											.setText(R.string.already_request);
								}

							}, null);
				}
			});
		}
	}

}
