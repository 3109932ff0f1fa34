/*
 * Binds each SignTaskEntry into a list row inflated from sign_task_item, showing the month and
 * target distance, then choosing between a result panel and a participant count. BaseListAdapter
 * calls initViewHodler to look up a new row's widgets and setViewHodler for every position to fill
 * them. Closed tasks show the closed label and, if the viewer joined, a completed or uncompleted
 * badge. Open tasks show the number of people who joined. userID is set from outside and compared
 * with the logged-in user's ID, which is read when the adapter is built.
 */
package com.telmetia.seltavel.ui.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.SignTaskEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

/**
 * 跑步报名适配器
 */
public class SignTaskAdapter extends BaseListAdapter<SignTaskAdapter.ViewHolder, SignTaskEntry> {

    private Context mContext;

    private String userID;
    /**
     * Read once in the constructor, so it does not follow a later change of logged-in user.
     */
    private String currentUID;


    public SignTaskAdapter(Context context) {
        super(context, R.layout.sign_task_item);
        mContext = context;

        // UserManager must hold a user at this point, or getUserUUID is called on null and throws
        // a NullPointerException.
        currentUID= UserManager.getInstance().getUser().getUserUUID();
    }

    /**
     * Only rows bound after this call see the new value. A null userID makes the comparison false,
     * which sends open tasks down the other-user branch.
     */
    public void setUserID(String userID){
        this.userID=userID;
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.monthView = (TextView) convertView.findViewById(R.id.monthView);
        viewHolder.promiseView = (TextView) convertView.findViewById(R.id.promiseView);
        viewHolder.signBtn = (Button) convertView.findViewById(R.id.signBtn);
        viewHolder.resultLayout = (LinearLayout) convertView.findViewById(R.id.resultLayout);
        viewHolder.completeView = (TextView) convertView.findViewById(R.id.completeView);
        viewHolder.closedView = (TextView) convertView.findViewById(R.id.closedView);
        viewHolder.joinNumView=(LinearLayout)convertView.findViewById(R.id.joinNumView);
        viewHolder.joinNum=(TextView)convertView.findViewById(R.id.joinNum);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        // Rows are recycled, so each branch below sets the visibility of signBtn, resultLayout and
        // joinNumView itself instead of relying on what a previous item left.
        final SignTaskEntry entry = getItem(position);
        // The resource strings are format patterns, and entry.month and entry.targetDistance fill
        // their placeholders.
        viewHolder.monthView.setText(String.format(mContext.getString(R.string.sign_task_month), entry.month));
        viewHolder.promiseView.setText(String.format(mContext.getString(R.string.sign_task_promise), entry.targetDistance));

        if (entry.isClosed) {  //已结束
            viewHolder.signBtn.setVisibility(View.GONE);
            viewHolder.resultLayout.setVisibility(View.VISIBLE);
            viewHolder.joinNumView.setVisibility(View.GONE);

            viewHolder.closedView.setText(mContext.getString(R.string.sign_task_closed));

            // Both sub-branches set completeView's visibility, so a recycled row from a joined
            // task does not keep its badge.
            if (entry.joined) {
                viewHolder.completeView.setVisibility(View.VISIBLE);
                if (entry.isCompleted) {
                    viewHolder.completeView.setText(mContext.getString(R.string.sign_task_completed));
                    viewHolder.completeView.setTextColor(mContext.getResources().getColor(R.color.background_green));
                    viewHolder.completeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_finish, 0, 0, 0);
                } else {
                    viewHolder.completeView.setText(mContext.getString(R.string.sign_task_uncompleted));
                    viewHolder.completeView.setTextColor(mContext.getResources().getColor(R.color.text_red));
                    viewHolder.completeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_unfinished, 0, 0, 0);
                }
            } else {
                viewHolder.completeView.setVisibility(View.GONE);
            }
        } else {  //未结束
            // The null checks keep equals from running on a missing ID. In this branch and the
            // next, the button and result panel are hidden and entry.peopleNumber is shown.
            if (userID!=null && currentUID!=null && userID.equals(currentUID)) {//自己
                viewHolder.signBtn.setVisibility(View.GONE);//自己不能报名
                viewHolder.resultLayout.setVisibility(View.GONE);
                viewHolder.joinNumView.setVisibility(View.VISIBLE);
                viewHolder.joinNum.setText(String.valueOf(entry.peopleNumber));
            } else {//其他人

                viewHolder.signBtn.setVisibility(View.GONE);//去掉报名按钮

                viewHolder.resultLayout.setVisibility(View.GONE);
                viewHolder.joinNumView.setVisibility(View.VISIBLE);
                viewHolder.joinNum.setText(String.valueOf(entry.peopleNumber));
            }
        }
    }

    /**
     * Caches a row's widgets so findViewById runs only when that row view is first created.
     */
    static class ViewHolder {
        TextView monthView;
        TextView promiseView;
        Button signBtn;
        LinearLayout resultLayout;
        TextView completeView;
        TextView closedView;
        LinearLayout joinNumView;
        TextView joinNum;
    }

}
