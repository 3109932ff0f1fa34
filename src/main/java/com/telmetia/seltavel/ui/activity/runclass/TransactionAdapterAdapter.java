/*
 * Adapts a list of RunClassBean to transaction rows in a RecyclerView. getItemViewType reads each
 * bean's type: 0 selects a no-record row, and 1 selects a detail row showing time, amount and a
 * label for the transaction code. Detail rows carry their position as a tag. The adapter is each
 * detail view's click listener and forwards that position to the ListItemClick set through
 * setOnItemOnclickListener.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.RunClassBean;

import java.util.List;

public class TransactionAdapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final int EMPTY_VIEW = 1;
    private final int DETAIL_VIEW = 2;
    private final int NODATA_VIEW = 3;

    private ListItemClick mListener = null;
    /**
     * The caller's list, kept by reference; its owner edits it and then calls
     * notifyDataSetChanged.
     */
    private List<RunClassBean> mList;

    public TransactionAdapterAdapter(List<RunClassBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // EMPTY_VIEW builds no holder, so null is returned for it.
        if (viewType == EMPTY_VIEW) {

        } else if (viewType == NODATA_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.transaction_view_item2, parent, false);
            holder = new NoRecoedHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.transaction_view_item1, parent, false);
            // Only detail rows get the click listener, so taps on a no-record row do nothing.
            view.setOnClickListener(this);
            holder = new HasRecordHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The tag stores the adapter position at bind time, and onClick reads it back.
        if (mList.get(position).getType() == 1)
            holder.itemView.setTag(position);
        if (holder instanceof NoRecoedHolder) {

        } else if (holder instanceof HasRecordHolder) {
            ((HasRecordHolder) holder).mTitle.setText(mList.get(position).getTime());
            ((HasRecordHolder) holder).mNo.setText(mList.get(position).getNo());
            // The codes are strings; any code other than "1" to "4" clears the label of a
            // reused holder.
            switch (mList.get(position).getDetails()) {
                case "1":
                    ((HasRecordHolder) holder).mDetails.setText("[充值]");
                    break;
                case "2":
                    ((HasRecordHolder) holder).mDetails.setText("[提现]");
                    break;
                case "3":
                    ((HasRecordHolder) holder).mDetails.setText("[加入跑班扣费]");
                    break;
                case "4":
                    ((HasRecordHolder) holder).mDetails.setText("[跑班退费]");
                    break;
                default:
                    ((HasRecordHolder) holder).mDetails.setText("");
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (mList.size() == 0) {
            return EMPTY_VIEW;
        } else {
            // A type of 0 means no record and 1 means detail; any other value falls through to the
            // default view type 0, which onCreateViewHolder also inflates as a detail row.
            if (mList.get(position).getType() == 0) {
                return NODATA_VIEW;
            } else if (mList.get(position).getType() == 1) {
                return DETAIL_VIEW;
            }
        }
        return super.getItemViewType(position);
    }

    public void setOnItemOnclickListener(ListItemClick listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {

        if (mListener != null) {
            // Passes the clicked view and its bound position on; with no listener set, the tap
            // does nothing.
            mListener.onClick(v, (Integer) v.getTag());
        }
    }

    class HasRecordHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mDetails;
        TextView mNo;

        public HasRecordHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.transcation_item_title);
            mDetails = (TextView) itemView.findViewById(R.id.transcation_item_details);
            mNo = (TextView) itemView.findViewById(R.id.transcation_item_no);
        }
    }

    class NoRecoedHolder extends RecyclerView.ViewHolder {

        public NoRecoedHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Receives taps on detail rows together with the row's adapter position.
     */
    public interface ListItemClick {
        void onClick(View view, int position);
    }
}
