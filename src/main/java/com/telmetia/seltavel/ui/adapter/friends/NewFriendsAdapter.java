/*
 * Binds pending friend invitations to list rows showing an avatar, a name and an accept button.
 * Pressing accept disables the button, records the invitation's notification UUID in a shared set
 * and sends an "APPROVE" action through FriendsManager. A failure removes the UUID and re-enables
 * the button only if the row still shows that invitation. Rows are recycled, so each bind tags the
 * button with its item and takes clickability from the set. Tapping the avatar opens the friend
 * detail screen.
 */
package com.telmetia.seltavel.ui.adapter.friends;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.FriendsManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.fragment.main.FriendsFragment;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class NewFriendsAdapter extends
		BaseListAdapter<NewFriendsAdapter.ViewHolder, FriendsFragment.NewFriendsUserCommand> {

	/**
	 * Notification UUIDs whose accept request has been sent. Entries leave the set only on
	 * failure, so after a successful accept the row's button stays unclickable for the adapter's
	 * lifetime.
	 */
	private final Set<Object> mAcceptingUUIDs = new HashSet<Object>();

	public NewFriendsAdapter(Context mContext) {
		super(mContext, R.layout.new_friends_item);
	}

	static class ViewHolder {
		ImageView icon;
		ImageView devider;
		TextView name;
		TextView catalog;
		Button accept_button;
	}

	@Override
	public ViewHolder initViewHodler(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) view.findViewById(R.id.new_friends_icon);
		viewHolder.name = (TextView) view.findViewById(R.id.new_friends_name);
		viewHolder.devider = (ImageView) view
				.findViewById(R.id.new_friends_devider);
		viewHolder.catalog = (TextView) view
				.findViewById(R.id.new_friends_catalog);
		viewHolder.accept_button = (Button) view
				.findViewById(R.id.accept_button);
		return viewHolder;
	}

	@Override
	public void setViewHodler(final ViewHolder viewHolder, final int position) {
		final FriendsFragment.NewFriendsUserCommand item = getItem(position);
		viewHolder.name.setText(item.getName());
		ImageLoader.getInstance().displayImage(item.getImage(),
				viewHolder.icon, BitMapUtils.getOptionsCircle());
		// Only the first row hides its divider and shows the catalog header, so the header appears
		// once at the top of the list.
		if (position == 0) {
			viewHolder.devider.setVisibility(View.GONE);
			viewHolder.catalog.setVisibility(View.VISIBLE);
		} else {
			viewHolder.devider.setVisibility(View.VISIBLE);
			viewHolder.catalog.setVisibility(View.GONE);
		}
		// A new listener replaces the old one on every bind, so a recycled button always acts on
		// the item it currently shows.
		viewHolder.accept_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled before the request is sent, so further taps cannot send a
				// second approval while it runs.
				viewHolder.accept_button.setClickable(false);
				mAcceptingUUIDs.add(item.getNotificationUUID());
				FriendsManager.getInstance().actionIvitation(null,
						item.getNotificationUUID(), "APPROVE",
						new SeltaVelJsonRequest.SuccessListener() {

							@Override
							public void onSuccess(JSONObject obj) {
								ToastUtils.showToast("添加成功",
										Toast.LENGTH_SHORT);
							}

						}, new SeltaVelJsonRequest.FailListener() {

							@Override
							public void onFail(int statusCode, JSONObject obj) {
								mAcceptingUUIDs.remove(item.getNotificationUUID());
								// The holder may have been rebound to another invitation while the
								// request ran. The tag check stops this callback from enabling a
								// button that now belongs to a different row.
								if (viewHolder.accept_button.getTag() == item) {
									viewHolder.accept_button.setClickable(true);
								}
							}

						});
			}
		});
		// The button is tagged and its clickability set on each bind. If a recycled row shows an
		// invitation whose accept is still pending, the set keeps it disabled.
		viewHolder.accept_button.setTag(item);
		viewHolder.accept_button.setClickable(!mAcceptingUUIDs.contains(item
				.getNotificationUUID()));

		viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						FriendsDetailActivity_.class);
				// The extras are read from mItemList at click time, using the position captured at
				// bind time, rather than from item.
				intent.putExtra("userName", mItemList.get(position).getName());
				intent.putExtra("userUUID", mItemList.get(position)
						.getUserUUID());
				intent.putExtra("userUrl", mItemList.get(position).getImage());
				mContext.startActivity(intent);
			}
		});

	}

}
