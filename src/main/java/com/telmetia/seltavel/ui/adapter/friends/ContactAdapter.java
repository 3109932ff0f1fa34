/*
 * Shows users as a contact list sorted by pinyin and grouped under pinyin initials, and opens a
 * user's detail screen on tap. Items added through addItem or addList leave the whole list sorted
 * with PinyinComparator. setViewHodler relies on that order to show an initial header only on the
 * first row of each letter group. When the adapter is built with hasSms, users without an avatar
 * image get an invite button that sends them an SMS. getPositionForSection scans the same list for
 * the first name whose pinyin initial matches a section letter.
 */
package com.telmetia.seltavel.ui.adapter.friends;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltavel.core.apiresponsecommands.UserCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PingYinUtil;
import com.telmetia.seltavel.util.SmsHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseListAdapter<ContactAdapter.ViewHolder, UserCommand>
implements SectionIndexer,AdapterView.OnItemClickListener{
	
	/**
	 * When true, rows for users without an image show an invite button that texts them; it is set
	 * only by the two-argument constructor.
	 */
	boolean hasSms = false;

	public ContactAdapter(Context context) {
		super(context, R.layout.contact_item);
	}
	
	public ContactAdapter(Context context, boolean hasSms) {
		super(context, R.layout.contact_item);
		this.hasSms = hasSms;
	}

	@Override
	public void addItem(UserCommand item) {
		mItemList.add(item);
		// The list is re-sorted after every single add, so the catalog headers stay grouped, at
		// the cost of a full sort per item.
		Collections.sort(mItemList, new PinyinComparator());
		notifyDataSetChanged();
	}
	
	@Override
	public void addList(List<UserCommand> items) {
		mItemList.addAll(items);
		Collections.sort(mItemList, new PinyinComparator());
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder initViewHodler(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.catalogTextView = (TextView) convertView
				.findViewById(R.id.contactitem_catalog);

		viewHolder.headImageView = (ImageView) convertView
				.findViewById(R.id.contactitem_head);

		viewHolder.nameTextView = (TextView) convertView
				.findViewById(R.id.contactitem_name);
        viewHolder.devider = (ImageView) convertView
                .findViewById(R.id.contactitem_devider);
		viewHolder.invite = (TextView) convertView
				.findViewById(R.id.send_sms);
		return viewHolder;
	}

	@Override
	public void setViewHodler(ViewHolder viewHolder, final int position) {
		final UserCommand user = getItem(position);
        Log.d("test", "search user:" + user.getUserUUID());
		String name = user.getName();
		if(TextUtils.isEmpty(name))
			name = " ";
		// The catalog is the first character of the pinyin of the name's first character. An empty
		// or null name is replaced by a space, so substring(0, 1) always has a character to take.
		String catalog = PingYinUtil.getPingYin(name.substring(0, 1))
				.substring(0, 1);

		// The first row always starts a group, so it shows its initial and hides the divider.
		if (position == 0) {
			viewHolder.catalogTextView.setVisibility(View.VISIBLE);
			viewHolder.catalogTextView.setText(catalog);
            viewHolder.devider.setVisibility(View.GONE);
		} else {
			String lastName = getItem(position - 1).getName();
			if(TextUtils.isEmpty(lastName))
				lastName = " ";
			String lastcatalog = PingYinUtil.getPingYin(
					lastName.substring(0, 1)).substring(
							0, 1);
			// A row with the same initial as the row above hides the header and shows the divider;
			// a new initial shows the header in place of the divider. This grouping is correct
			// only because the list is kept sorted.
			if (catalog.equals(lastcatalog)) {
				viewHolder.catalogTextView.setVisibility(View.GONE);
                viewHolder.devider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.catalogTextView.setVisibility(View.VISIBLE);
				viewHolder.catalogTextView.setText(catalog);
                viewHolder.devider.setVisibility(View.GONE);
			}
		}

        // A user with an image never gets the invite button.
        if (!TextUtils.isEmpty(user.getImage())) {
            // 显示头像
            ImageLoader.getInstance().displayImage(user.getImage(),
                    viewHolder.headImageView, BitMapUtils.getOptionsCircle());
            viewHolder.invite.setVisibility(View.GONE);
        }else{
            // The null URI still goes through the loader, so the circle options' empty-image
            // handling replaces whatever avatar the view showed before.
            ImageLoader.getInstance().displayImage(null,
                    viewHolder.headImageView, BitMapUtils.getOptionsCircle());
        	if(hasSms){
				viewHolder.invite.setVisibility(View.VISIBLE);
				// The listener keeps this row's user, so the SMS goes to that user's phone number,
				// with the current user's name appended to the message.
				viewHolder.invite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SmsHelper.SendSMS(user.getPhoneNumber(),
								"我在用“约跑”创建了一个跑团快来加入我下载地址: http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel"+"---From"+UserManager.getInstance().getUser().getName());
						// Only the button that was tapped is hidden; the next bind of this row
						// shows it again, because hasSms does not change.
						view.setVisibility(View.GONE);
					}
				});
        	}else{
        		viewHolder.invite.setVisibility(View.GONE);
        	}
        }
		viewHolder.nameTextView.setText(user.getName());
	}

	public static class PinyinComparator implements Comparator<UserCommand> {

		@Override
		public int compare(UserCommand o1, UserCommand o2) {

			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			String str1 = PingYinUtil.getPingYin(o1.getName());
			String str2 = PingYinUtil.getPingYin(o2.getName());
			return str1.compareTo(str2);
		}

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mItemList.size(); i++) {
			String name = mItemList.get(i).getName();
			if(TextUtils.isEmpty(name))
				name = " ";
			String l = PingYinUtil.getPingYin(
					name.substring(0, 1)).toString();
			char firstChar = l.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the tapped user's name, id and image URL to the detail screen under these extra
		// keys; the position indexes mItemList directly.
		Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
		intent.putExtra("userName", mItemList.get(position).getName());
		intent.putExtra("userUUID", mItemList.get(position).getUserUUID());
		intent.putExtra("userUrl", mItemList.get(position).getImage());
		mContext.startActivity(intent);
	}
	
	static class ViewHolder {
		ImageView headImageView;
		TextView nameTextView;
		TextView catalogTextView;
        ImageView devider;
		TextView invite;
	}
}
