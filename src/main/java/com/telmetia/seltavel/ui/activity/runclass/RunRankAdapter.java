/*
 * Fills each list row from a RankInfo: a medal image for places 1 to 3, the name, a place label,
 * an avatar and a row of small bars comparing runs against weeks. getView reuses rows through a
 * holder stored as the view's tag. Recycled rows keep their old bars and medal state, so every
 * bound field is reset for each position. The context is held weakly and fetched again each time
 * bars are built.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.RankInfo;
import com.telmetia.seltavel.util.BitMapUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class RunRankAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes to the caller's list show up on the next refresh;
     * a null list makes getCount throw.
     */
    private List<RankInfo> mList;
    private LayoutInflater mInflater;
    /**
     * Fetched with get() each time bars are built, so the context must still be alive whenever
     * getView runs.
     */
    private WeakReference<Context> mContext;

    public RunRankAdapter(List<RankInfo> mList, Context context) {
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
        mContext = new WeakReference<>(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankHolder mHolder;
        // First use of a row: inflate it and cache its child views in a holder, so later rebinds
        // skip findViewById.
        if (convertView == null) {
            mHolder = new RankHolder();
            convertView = mInflater.inflate(R.layout.run_rank_item, null);
            mHolder.mRankIv = (ImageView) convertView.findViewById(R.id.rank_iv);
            mHolder.mUserIcon = (ImageView) convertView.findViewById(R.id.rank_user_icon);
            mHolder.mUserName = (TextView) convertView.findViewById(R.id.rank_user_name);
            mHolder.mUserNo = (TextView) convertView.findViewById(R.id.rank_user_no);
            mHolder.mRunContainer = (LinearLayout) convertView.findViewById(R.id.rank_compete_container);
            convertView.setTag(mHolder);
        } else {
            mHolder = (RankHolder) convertView.getTag();
        }
        // A recycled row still holds the bars of its previous item, so they are cleared before new
        // ones are added.
        mHolder.mRunContainer.removeAllViews();
        // one bar per week, highlighted for weeks already run
        for (int i = 0; i < mList.get(position).getWeekCount(); i++) {
            TextView textView = new TextView(mContext.get());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows with four or more weeks give each bar weight 1; either way the size below
            // is fixed at 60 by 6 pixels, with a 10 pixel right margin.
            if (mList.get(position).getWeekCount() >= 4) {
                params.weight = 1;
            }
            params.width = 60;
            params.height = 6;
            params.setMargins(0, 0, 10, 0);
            textView.setLayoutParams(params);
            // The first getRunCount bars are red and the rest gray: with 5 weeks and 3 runs, bars
            // 0 to 2 are red and bars 3 and 4 gray. A run count at or above the week count turns
            // every bar red.
            if (i < mList.get(position).getRunCount()) {
                textView.setBackgroundColor(mContext.get().getResources().getColor(R.color.text_red));
            } else {
                textView.setBackgroundColor(mContext.get().getResources().getColor(R.color.background_gray_write));
            }
            textView.setGravity(4);
            mHolder.mRunContainer.addView(textView);
        }
        // Places 1 to 3 show a medal, and any other place hides the image, which also clears a
        // medal left on a recycled row.
        switch (mList.get(position).getRunNo()) {
            case 1:
                mHolder.mRankIv.setImageResource(R.drawable.rank_one);
                mHolder.mRankIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                mHolder.mRankIv.setImageResource(R.drawable.rank_two);
                mHolder.mRankIv.setVisibility(View.VISIBLE);
                break;
            case 3:
                mHolder.mRankIv.setVisibility(View.VISIBLE);
                mHolder.mRankIv.setImageResource(R.drawable.rank_three);
                break;
            default:
                mHolder.mRankIv.setVisibility(View.GONE);
                break;
        }

        mHolder.mUserName.setText(mList.get(position).getName());
        mHolder.mUserNo.setText("第" + mList.get(position).getRunNo() + "名");
        // The avatar URL goes to the shared ImageLoader, with display options built from the
        // runclass corners drawable.
        ImageLoader.getInstance().displayImage(mList.get(position).getUserImageUrl(), mHolder.mUserIcon, BitMapUtils.geImgOptions(R.drawable.corners_runclass_bg));
        return convertView;
    }

    /**
     * Caches one row's child views; it is stored as the row's tag and read back when the row is
     * reused.
     */
    static class RankHolder {
        private ImageView mRankIv;
        private ImageView mUserIcon;
        private TextView mUserName;
        private TextView mUserNo;
        private LinearLayout mRunContainer;
    }
}
