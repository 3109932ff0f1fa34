/*
 * Shows two sides of a group PK contribution ranking side by side, with the left and right lists
 * sharing a row index. The row count is the longer list's size, and the shorter side's half is
 * made invisible on the extra rows. Each half shows an avatar, a name and a total distance in km.
 * Tapping an avatar opens that member's detail screen unless it is the current user. addList only
 * appends, and nothing in the shown code clears either list.
 */
package com.telmetia.seltavel.ui.adapter.groupPK;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.pk.PkContributionEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.friends.FriendsDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;

import java.util.ArrayList;
import java.util.List;

public class PKContributionAdapter extends
		BaseListAdapter<PKContributionAdapter.ViewHolder, PkContributionEntry> {

	/**
	 * Left-side entries. Row i pairs listL[i] with listR[i]. Both lists only grow through addList.
	 */
	private ArrayList<PkContributionEntry> listL = new ArrayList<PkContributionEntry>();
	private ArrayList<PkContributionEntry> listR = new ArrayList<PkContributionEntry>();

	public PKContributionAdapter(Context mContext) {
		super(mContext, R.layout.pk_contibution_item);
	}

	/**
	 * Appends each non-null list and refreshes the view, skipping a null side. Because it appends,
	 * passing the same data twice duplicates the rows.
	 */
	public void addList(List<PkContributionEntry> listL,
			List<PkContributionEntry> listR) {
		if (null != listL) {
			this.listL.addAll(listL);
		}
		if (null != listR) {
			this.listR.addAll(listR);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, 5 left entries and 3 right entries give 5 rows, and rows 3 and 4 have an
		// empty right half.
		return listL.size() > listR.size() ? listL.size() : listR.size();
	}

	static class ViewHolder {
		View leftLayout;
		ImageView iconL;
		TextView nameL;
		TextView distanceL;
		View rightLayout;
		ImageView iconR;
		TextView nameR;
		TextView distanceR;
	}

	@Override
	public ViewHolder initViewHodler(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.leftLayout = view.findViewById(R.id.leftLayout);
		viewHolder.iconL = (ImageView) view.findViewById(R.id.iconL);
		viewHolder.nameL = (TextView) view.findViewById(R.id.nameL);
		viewHolder.distanceL = (TextView) view.findViewById(R.id.distanceL);
		viewHolder.rightLayout = view.findViewById(R.id.rightLayout);
		viewHolder.iconR = (ImageView) view.findViewById(R.id.iconR);
		viewHolder.nameR = (TextView) view.findViewById(R.id.nameR);
		viewHolder.distanceR = (TextView) view.findViewById(R.id.distanceR);
		return viewHolder;
	}

	@Override
	public void setViewHodler(final ViewHolder viewHolder, final int position) {
		if (position >= listL.size()) {
			// INVISIBLE rather than GONE keeps the half's space in the layout, so the other half
			// stays in its column.
			viewHolder.leftLayout.setVisibility(View.INVISIBLE);
		} else {
			// Set back to visible because a recycled row may have had this half hidden.
			viewHolder.leftLayout.setVisibility(View.VISIBLE);
			PkContributionEntry en = listL.get(position);
			setLeftView(en, viewHolder);
		}

		if (position >= listR.size()) {
			viewHolder.rightLayout.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			PkContributionEntry en = listR.get(position);
			setRightView(en, viewHolder);
		}
	}

	private void setLeftView(final PkContributionEntry entry,
			ViewHolder viewHolder) {
		ImageLoader.getInstance().displayImage(entry.avatar, viewHolder.iconL,
				BitMapUtils.getOptionsCircle());
		viewHolder.iconL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPersonal(entry);
			}
		});
		viewHolder.nameL.setText(entry.name);
		// The distance is the entry's totalDistance with "km" appended, so 12 becomes "12km".
		viewHolder.distanceL.setText(String.valueOf(entry.totalDistance) + "km");
	}

	private void setRightView(final PkContributionEntry entry,
			ViewHolder viewHolder) {
		ImageLoader.getInstance().displayImage(entry.avatar, viewHolder.iconR,
				BitMapUtils.getOptionsCircle());
		viewHolder.iconR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoPersonal(entry);
			}
		});
		viewHolder.nameR.setText(entry.name);
		viewHolder.distanceR.setText(String.valueOf(entry.totalDistance)
				+ "km");
	}

	/**
	 * Compares the entry's id with the current user's UUID as strings, so tapping your own entry
	 * does nothing. entry.id is dereferenced here, so a null id throws.
	 */
	private void gotoPersonal(PkContributionEntry entry) {
		// 字符比较
		if (!entry.id.equals(UserManager.getInstance().getUser().getUserUUID())) {
			Intent intent = new Intent(mContext, FriendsDetailActivity_.class);
			intent.putExtra("userName", entry.name);
			intent.putExtra("userUUID", entry.id);
			intent.putExtra("userUrl", entry.avatar);
			mContext.startActivity(intent);
		}
	}
}
