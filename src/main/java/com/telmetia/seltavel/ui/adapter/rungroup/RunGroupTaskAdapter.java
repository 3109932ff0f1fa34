/*
 * Shows a run group's tasks, each with a title, a description, a distance, a date range and an
 * image loaded through Volley's NetworkImageView. The distance shown depends on the task type.
 * Images are fetched with the ImageLoader that RequestHelper supplies.
 */
package com.telmetia.seltavel.ui.adapter.rungroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.seltavel.core.apiresponsecommands.GroupTaskCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.ui.activity.task.TaskDetailActivity_;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

public class RunGroupTaskAdapter extends BaseListAdapter<RunGroupTaskAdapter.ViewHolder, GroupTaskCommand> {
    public RunGroupTaskAdapter(Context context) {
        super(context, R.layout.group_task_item);
    }

    @Override
    public ViewHolder initViewHodler(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.description = (TextView) convertView.findViewById(R.id.group_task_description);
        viewHolder.distance = (TextView) convertView.findViewById(R.id.group_task_distance);
        viewHolder.time = (TextView) convertView.findViewById(R.id.group_task_time);
        viewHolder.title = (TextView) convertView.findViewById(R.id.group_task_title);
        viewHolder.icon = (NetworkImageView) convertView.findViewById(R.id.group_task_icon);
        return viewHolder;
    }

    @Override
    public void setViewHodler(ViewHolder viewHolder, int position) {
        GroupTaskCommand taskCommand = getItem(position);
        viewHolder.description.setText(taskCommand.getDescription());
        // An empty name clears the title, so a recycled row does not keep another task's title.
        if(!TextUtils.isEmpty(taskCommand.getName())) {
            viewHolder.title.setText(taskCommand.getName());
        } else {
            viewHolder.title.setText("");
        }
        // DISTANCE tasks show the total distance; every other type shows the distance for each
        // run, e.g. 5 becomes "5 km". The type must be non-null because equals is called on it.
        if(taskCommand.getGroupTaskType().equals("DISTANCE"))
        {
            viewHolder.distance.setText(taskCommand.getTotalDistance() + " km");
        }else
        {
            viewHolder.distance.setText(taskCommand.getDistanceForEachTime() + " km");
        }
        // The start and finish dates are each formatted by TaskDetailActivity_.formatDate and
        // joined with a dash after the label.
        viewHolder.time.setText("时间  :  "+TaskDetailActivity_.formatDate(taskCommand.getStartDate())+"-"+TaskDetailActivity_.formatDate(taskCommand.getFinishDate()));
        // A null image address keeps the previous image; an address that is neither http nor https
        // clears it by passing null.
        if(taskCommand.getImageUrl() != null) {
            if(taskCommand.getImageUrl().contains("http:") || taskCommand.getImageUrl().contains("https:")) {
                viewHolder.icon.setImageUrl(taskCommand.getImageUrl(), RequestHelper.getInstance().createImageLoader());
            }else
            {
                viewHolder.icon.setImageUrl(null, RequestHelper.getInstance().createImageLoader());
            }
        }
    }

    static class ViewHolder {
        TextView title;
        NetworkImageView icon;
        TextView distance;
        TextView time;
        TextView description;
    }
}
