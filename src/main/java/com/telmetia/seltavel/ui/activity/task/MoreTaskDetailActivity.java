/*
 * Shows the name and description of the group task currently held by RunGroupManager, under a
 * fixed action bar title.
 */
package com.telmetia.seltavel.ui.activity.task;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.more_task_detail_activity)
public class MoreTaskDetailActivity extends BaseActionBarActivity {

    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.des)
    TextView des;

    @AfterViews
    protected void init() {
        setActionBarTitle("更多详情");
        title.setText(RunGroupManager.getInstance().getGroupTask().getName());
        des.setText(RunGroupManager.getInstance().getGroupTask().getDescription());
        // Lets the description TextView scroll its own text when it is longer than the view,
        // without an enclosing ScrollView.
        des.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

}
