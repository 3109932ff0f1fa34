/*
 * Binds recommended group entries to list rows through BaseListAdapter's initViewHodler and
 * setViewHodler hooks, showing icon, name, location, privacy, member count and description. The
 * join button works in one of two modes chosen by setType. In type 1 it selects a group for a PK
 * by posting EventSelectPKGroup and finishing the activity, and the entry matching pkSelectGroupID
 * shows as already chosen. Any other type shows the join state, and a click sends a join request
 * at once for public groups or after a reason dialog for the rest. When the request succeeds, the
 * button and entry flags are updated and EventJoinGroup is posted.
 */
package com.telmetia.seltavel.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupRecommendedListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.dialog.EasemobGroupChangeNameDialog;
import com.telmetia.seltavel.ui.event.EventJoinGroup;
import com.telmetia.seltavel.ui.event.EventSelectPKGroup;
import com.telmetia.seltavel.util.BitMapUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RecommendAdapter extends BaseListAdapter<RecommendAdapter.ViewHolder, GroupRecommendedListEntry> {
	Activity context;
	/**
	 * This is 0 until setType is called, and every value except 1 means join mode.
	 */
	private int contentType;
	private String pkSelectGroupID;
	FragmentManager fm;

	public RecommendAdapter(Activity context, FragmentManager fm) {
		super(context, R.layout.recommend_list_item);
		this.context = context;
		this.fm = fm;
	}

	public void setType(int type) {
		this.contentType = type;
	}

	public void setPkSelectGroupID(String id) {
		this.pkSelectGroupID = id;
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.tv1 = (TextView) convertView.findViewById(R.id.name);
		viewHolder.tv2 = (TextView) convertView.findViewById(R.id.position);
		viewHolder.tv3 = (TextView) convertView.findViewById(R.id.numb);
		viewHolder.tv4 = (TextView) convertView.findViewById(R.id.discrimb);
		viewHolder.join = (TextView) convertView.findViewById(R.id.join);

		return viewHolder;
	}

	@Override
	public void setViewHodler(final ViewHolder viewHolder, int position) {
		final GroupRecommendedListEntry command = getItem(position);


		// With no icon URL the loader cancels any pending load and shows the empty-URI image, or
		// clears the view.
		if (!TextUtils.isEmpty(command.getIcon()))
			ImageLoader.getInstance().displayImage(command.getIcon(), viewHolder.icon, BitMapUtils.getOptionsCircle());
		else
			ImageLoader.getInstance().displayImage(null, viewHolder.icon, BitMapUtils.getOptionsCircle());

		viewHolder.tv1.setText((command.getName()));

		// Only a non-null location gets the pin drawable, so an empty string still counts as
		// present.
		if (command.getLocation() != null) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.ic_position_blue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.tv2.setCompoundDrawables(drawable, null, null, null);
			viewHolder.tv2.setText(command.getLocation());
		} else {
			viewHolder.tv2.setText("...");
		}

		String type;
		// getGroupPrivacy must not be null. PUBLIC is labelled public, PRIVATE private, and any
		// other value closed.
		if (command.getGroupPrivacy().equals("PUBLIC")) {
			type = "公开";
		} else if (command.getGroupPrivacy().equals("PRIVATE")) {
			type = "私密";

		} else {
			type = "封闭";
		}

		// For example, a public group of 12 members reads "公开 · 12人".
		viewHolder.tv3.setText(type + " · " + command.getMemberAmount() + "人");
		if (!TextUtils.isEmpty(command.getDescription())) {
			viewHolder.tv4.setText(command.getDescription());
			viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.text_register));
		} else {
			viewHolder.tv4.setText("团长很懒，还未添加任何描述~");
			viewHolder.tv4.setTextColor(context.getResources().getColor(R.color.text_register_hint));
		}
		// The null default lets the unboxing in getIsJoined() below work for entries that came
		// without the flag.
		if (command.getIsJoined() == null)
			command.setIsJoined(false);

		// The orange background set here is overwritten in both branches below.
		if (contentType == 1) {
			viewHolder.join.setBackgroundResource(R.drawable.btn_chengse);
			// The row of the already selected group loses its click listener, so it cannot be
			// picked again.
			if (pkSelectGroupID != null && pkSelectGroupID.equals(command.getId())) {
				viewHolder.join.setText("已选择");
				viewHolder.join.setOnClickListener(null);
				viewHolder.join.setBackgroundResource(R.drawable.btn_huise);

			} else {
				viewHolder.join.setText("选择PK");
				viewHolder.join.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The choice is handed on by event, and finishing closes this picker
						// screen. The 2 is for the receiver to interpret.
						EventBus.getDefault().post(new EventSelectPKGroup(command, 2));
						context.finish();
					}
				});
				viewHolder.join.setBackgroundResource(R.drawable.btn_add);
			}
		} else {
			// Joined takes priority over requested. Neither state has a click listener, so each
			// row is acted on only once.
			if (command.getIsJoined()) {
				viewHolder.join.setBackgroundResource(R.drawable.btn_huise);
				viewHolder.join.setText("已加入");
				viewHolder.join.setOnClickListener(null);
			} else if (command.getIsRequest()) {
				viewHolder.join.setBackgroundResource(R.drawable.btn_huise);
				viewHolder.join.setText("已申请");
				viewHolder.join.setOnClickListener(null);
			} else {
				viewHolder.join.setBackgroundResource(R.drawable.btn_chengse);
				viewHolder.join.setText("+ 加入");
				viewHolder.join.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (command.getGroupPrivacy().equals("PUBLIC")) {
							// Public groups send an empty reason. Other groups send whatever text
							// the dialog returns.
							JoinRequest(viewHolder, command, "");
						} else {
							new EasemobGroupChangeNameDialog.EditDialogFragmentBuilder().title("请输入您的申请理由").editHint("我是...").positiveLinstner(new EasemobGroupChangeNameDialog.OnPostiveListener() {
								@Override
								public void onPostiveClick(View v, String mess) {
									JoinRequest(viewHolder, command, mess);
								}
							}).build().show(fm, "join");
						}
					}
				});
			}

		}
	}

	/**
	 * On success this updates the captured holder. If the row has since been recycled, the new row
	 * gets the change, but the entry's isJoined or isRequest is still set for later rebinds.
	 */
	private void JoinRequest(final ViewHolder viewHolder, final GroupRecommendedListEntry command, String mess) {

		RunGroupQManager.getInstance().requestJoinGroup(fm, new SeltaVelJsonRequest.SuccessListener() {
			@Override
			public void onSuccess(JSONObject response) {
				viewHolder.join.setBackgroundResource(R.drawable.btn_huise);

				// A public group is joined at once; other groups are recorded as requested.
				if (command.getGroupPrivacy().equals("PUBLIC")) {
					viewHolder.join.setText("已加入");
					command.setIsJoined(true);
				} else {
					viewHolder.join.setText("已申请");
					command.setIsRequest(true);
				}
				EventBus.getDefault().post(new EventJoinGroup(true));
			}
		}, null, command.getId(), mess);
	}

	/**
	 * initViewHodler fills these fields from the ids in recommend_list_item.
	 */
	public static class ViewHolder {

		ImageView icon;

		TextView tv1, tv2, tv3, tv4;
		TextView join;

	}

}
