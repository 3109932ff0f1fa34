/*
 * Binds run-class beans to rows showing image, title, time, distance, fee and join count. One
 * adapter-wide click listener reads the row position from each view's tag and forwards it to the
 * ListItemClick set by the caller. The list is held by reference and not copied.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.RunClassBean;

import java.util.List;

/**
 * 跑班列表：图片、名称、开始时间、距离、费用、已报名人数；点击行交给ListItemClick
 */
public class RunClassAdapter extends RecyclerView.Adapter<RunClassAdapter.RunClassHolder> implements View.OnClickListener {

    private ListItemClick mListener = null;
    private List<RunClassBean> mList;

    public RunClassAdapter(List<RunClassBean> list) {
        mList = list;
    }

    @Override
    public RunClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.run_class_item, parent, false);
        // Every row shares this adapter as its click listener, so one ListItemClick serves the
        // whole list.
        view.setOnClickListener(this);
        return new RunClassHolder(view);
    }

    @Override
    public void onBindViewHolder(RunClassHolder holder, int position) {
        RunClassBean item = mList.get(position);
        // The tag is reset on every bind because recycled views move between positions; onClick
        // reads it back.
        holder.itemView.setTag(position);
        holder.mTitle.setText(item.getTitle());
        holder.mTime.setText(item.getTime());
        holder.mKim.setText(item.getKim());
        holder.mMoney.setText(item.getMoney());
        holder.mJoin.setText("已报名" + item.getJoinCount() + "人");
        // Universal Image Loader fetches the image from the bean's URL into the recycled
        // ImageView.
        ImageLoader.getInstance().displayImage(item.getUrl(), holder.mImage);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemOnclickListener(ListItemClick listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The tag holds the position from the last bind; with no listener, clicks are ignored.
            mListener.onClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Holds the row's views so each lookup happens once per created view.
     */
    class RunClassHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTitle;
        TextView mTime;
        TextView mKim;
        TextView mMoney;
        TextView mJoin;

        public RunClassHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.run_class_img);
            mTitle = (TextView) itemView.findViewById(R.id.run_class_title);
            mTime = (TextView) itemView.findViewById(R.id.run_class_time);
            mKim = (TextView) itemView.findViewById(R.id.run_class_kim);
            mMoney = (TextView) itemView.findViewById(R.id.run_class_money);
            mJoin = (TextView) itemView.findViewById(R.id.run_class_join);
        }
    }

    public interface ListItemClick {
        void onClick(View item, int position);
    }
}
