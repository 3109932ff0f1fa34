/*
 * Renders group PK matches with the inviting group on the left and the invited group on the right.
 * Each side shows an avatar, a name, a distance in km and a per-capita figure. The tense fixed at
 * construction switches the middle and tag areas. Current matches show a waiting label for
 * unstarted PKs, a PK icon chosen by status, markers on joined groups and the remaining days.
 * Completed matches show a date range and result tags from the inviter's side.
 */
package com.telmetia.seltavel.ui.adapter.groupPK;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.StringUtils;

public class PKListAdapter extends
		BaseListAdapter<PKListAdapter.ViewHolder, PKListEntry> {

	/**
	 * Values for the state constructor argument.
	 */
	public static int UNDETAILS = 0;
	public static int DETAILS = 1;

	/**
	 * Values for the tense argument. tense is compared only with CURRENT, so any other value
	 * renders a row as completed.
	 */
	public static int CURRENT = 0;
	public static int COMPLETED = 1;

	private int state;
	private int tense;// 0是当前 ,1是过去

	public PKListAdapter(Context mContext, int state, int tense) {
		super(mContext, R.layout.pk_list_item);
		this.state = state;
		this.tense = tense;
	}

	static class ViewHolder {
		ImageView iconL;
		TextView distanceL;
		TextView nameL;
		ImageView iconPK;
		ImageView iconMeL;
		ImageView iconMeR;
		ImageView iconR;
		TextView distanceR;
		TextView nameR;
		TextView wait;
		ImageView tagR;
		ImageView tagL;

		TextView days;

		TextView fightingL;
		TextView fightingR;
	}

	@Override
	public ViewHolder initViewHodler(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iconL = (ImageView) view.findViewById(R.id.iconL);
		viewHolder.distanceL = (TextView) view.findViewById(R.id.distanceL);
		viewHolder.nameL = (TextView) view.findViewById(R.id.nameL);
		viewHolder.iconPK = (ImageView) view.findViewById(R.id.icon_PK);
		viewHolder.iconMeL = (ImageView) view.findViewById(R.id.icon_meL);
		viewHolder.iconMeR = (ImageView) view.findViewById(R.id.icon_meR);
		viewHolder.iconR = (ImageView) view.findViewById(R.id.iconR);
		viewHolder.distanceR = (TextView) view.findViewById(R.id.distanceR);
		viewHolder.nameR = (TextView) view.findViewById(R.id.nameR);
		viewHolder.wait = (TextView) view.findViewById(R.id.wait);
		viewHolder.days = (TextView) view.findViewById(R.id.days);
		viewHolder.tagR = (ImageView) view.findViewById(R.id.tagR);
		viewHolder.tagL = (ImageView) view.findViewById(R.id.tagL);

		viewHolder.fightingL = (TextView) view.findViewById(R.id.fightingL);
		viewHolder.fightingR = (TextView) view.findViewById(R.id.fightingR);
		return viewHolder;
	}

	@Override
	public void setViewHodler(final ViewHolder viewHolder, final int position) {
		PKListEntry pkEn = getItem(position);
		// 左
		ImageLoader.getInstance().displayImage(
				pkEn.getInviterRunGroup().getAvatar(), viewHolder.iconL,
				BitMapUtils.getOptionsCircle());
		viewHolder.nameL.setText(pkEn.getInviterRunGroup().getName());
		viewHolder.distanceL.setText(StringUtils.setSpannableString("",
				String.valueOf(pkEn.getInviterRunGroup().getDistance()), "km",
				"#ff5e43"));
		viewHolder.fightingL.setText("人均战力 "
				+ pkEn.getInviterRunGroup().getPerCapitaDistance());
		// 右
		ImageLoader.getInstance().displayImage(
				pkEn.getInviteeRunGroup().getAvatar(), viewHolder.iconR,
				BitMapUtils.getOptionsCircle());
		viewHolder.nameR.setText(pkEn.getInviteeRunGroup().getName());
		viewHolder.distanceR.setText(StringUtils.setSpannableString("",
				String.valueOf(pkEn.getInviteeRunGroup().getDistance()), "km",
				"#ff5e43"));
		viewHolder.fightingR.setText("人均战力 "
				+ pkEn.getInviteeRunGroup().getPerCapitaDistance());
		// Every view that a completed row changes is set again in this branch, because rows are
		// recycled between binds.
		if (tense == CURRENT) {
			// 中间
			if (pkEn.getRunGroupPkStatus().equals("UNSTART")) {
				viewHolder.wait.setVisibility(View.VISIBLE);
				// This overrides the visibility set just above. The waiting label stays shown only
				// while isInviteePk is false.
				if (pkEn.isInviteePk()) {
					viewHolder.wait.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.wait.setVisibility(View.VISIBLE);
				}
				viewHolder.wait.setText("等待接受");
				viewHolder.iconPK.setImageResource(R.drawable.ic_pk);
			} else {
				// INVISIBLE keeps the label's space in the layout, so the middle section does not
				// shift between started and unstarted rows.
				viewHolder.wait.setVisibility(View.INVISIBLE);
				viewHolder.iconPK.setImageResource(R.drawable.ic_pk2);
			}
			// Result tags belong to completed rows and are hidden here in case this row last
			// showed one.
			viewHolder.tagL.setVisibility(View.GONE);
			viewHolder.tagR.setVisibility(View.GONE);
			// 标识我们
			if (pkEn.getInviterRunGroup().getIsJoined()) {
				viewHolder.iconMeL.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iconMeL.setVisibility(View.GONE);
			}

			if (pkEn.getInviteeRunGroup().getIsJoined()) {
				viewHolder.iconMeR.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iconMeR.setVisibility(View.GONE);
			}
		} else {
			// 中间
			viewHolder.iconPK.setImageResource(R.drawable.ic_pk);
			// Completed rows reuse the waiting label for the date range: each end is formatted by
			// DateUtils.getFormatedMDNum and the two are joined with " - ".
			viewHolder.wait.setVisibility(View.VISIBLE);
			viewHolder.wait.setText(DateUtils.getFormatedMDNum(pkEn
					.getBeginTime())
					+ " - "
					+ DateUtils.getFormatedMDNum(pkEn.getEndTime()));
			viewHolder.tagL.setVisibility(View.VISIBLE);
			viewHolder.tagR.setVisibility(View.VISIBLE);
			// The result is read from the inviter's side. VICTORY puts tag_shengli on the left and
			// tag_shibai on the right, DEFEAT swaps them, and any other value gives tag_flat to
			// both. A null result throws on equals.
			if (pkEn.getRunGroupPkResult().equals("VICTORY")) {
				viewHolder.tagL.setImageResource(R.drawable.tag_shengli);
				viewHolder.tagR.setImageResource(R.drawable.tag_shibai);
			} else if (pkEn.getRunGroupPkResult().equals("DEFEAT")) {
				viewHolder.tagL.setImageResource(R.drawable.tag_shibai);
				viewHolder.tagR.setImageResource(R.drawable.tag_shengli);
			} else {
				viewHolder.tagL.setImageResource(R.drawable.tag_flat);
				viewHolder.tagR.setImageResource(R.drawable.tag_flat);
			}
			// Joined markers are hidden for completed matches.
			viewHolder.iconMeL.setVisibility(View.GONE);
			viewHolder.iconMeR.setVisibility(View.GONE);
		}

		// The remaining days show only for current matches, with "天" appended, so 3 becomes "3天".
		if (tense == CURRENT) {
			viewHolder.days.setVisibility(View.VISIBLE);
			viewHolder.days.setText(pkEn.getRemainingDays() + "天");
		} else {
			viewHolder.days.setVisibility(View.GONE);
		}
	}
}
