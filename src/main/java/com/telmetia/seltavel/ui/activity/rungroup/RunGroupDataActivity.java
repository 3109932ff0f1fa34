/*
 * Shows the settings page for a run group: icon, privacy label, name and description all come from
 * the group details held in the RunGroupQManager singleton. AndroidAnnotations injects the views
 * and the isMemeber extra before init runs as the @AfterViews hook. Only members see the exit
 * button. Tapping it calls RunGroupManager.quitGroup with the group id. On success it shows a
 * toast, posts EventDeleteGroup(true) on the default EventBus and closes the activity.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.run_group_data)
public class RunGroupDataActivity extends BaseActionBarActivity {

    /**
     * Privacy codes that init compares with getGroupPrivacy() to choose one of three type labels.
     */
    public static String TYPE_PUBLIC = "PUBLIC";
    public static String TYPE_PROTECTED = "PROTECTED";
    public static String TYPE_PRIVATE = "PRIVATE";

    @ViewById(R.id.run_group_icon)
    ImageView icon;

    @ViewById(R.id.rungroup_type)
    TextView type;

    @ViewById(R.id.rungroup_name)
    TextView name;

    @ViewById(R.id.group_intro)
    TextView description;

    @ViewById(R.id.exit)
    TextView exit;

    /**
     * Group details are taken from the shared RunGroupQManager singleton rather than from the
     * intent, and are set once in init.
     */
    GroupDetailsEntry mGroupCommand;

    @Extra
    boolean isMemeber;

    @AfterViews
    protected void init() {
        setActionBarTitle("跑团设置");
        // Read without a null check, so mGroupDetailsResponse must already hold the group before
        // this screen opens, or getIcon() throws.
        mGroupCommand = RunGroupQManager.getInstance().mGroupDetailsResponse;
        if (mGroupCommand.getIcon() != null) {
            ImageLoader.getInstance().displayImage(mGroupCommand.getIcon(), icon, BitMapUtils.getOptionsCircle());
        }

        // The constants are the receivers of equals, so a null or unknown privacy value matches no
        // branch and the type label keeps its layout text.
        String groupType = mGroupCommand.getGroupPrivacy();
        if(TYPE_PUBLIC.equals(groupType)){
            type.setText("公开团");
        } else if(TYPE_PROTECTED.equals(groupType)) {
            type.setText("封闭团");
        } else if(TYPE_PRIVATE.equals(groupType)) {
            type.setText("私密团");
        }

        name.setText(mGroupCommand.getName());
        description.setText(mGroupCommand.getDescription());

        // isMemeber is set only when the launching intent carries that extra; otherwise it stays
        // false and the exit button is removed from layout.
        if(isMemeber) {
            exit.setVisibility(View.VISIBLE);
            exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    RunGroupManager.getInstance().quitGroup(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ToastUtils.showToast("退出成功", Toast.LENGTH_SHORT);

                            // Posted before finish(), while the activity is still alive, so
                            // subscribers receive it as this screen closes.
                            EventBus.getDefault().post(new EventDeleteGroup(true));

                            finish();
                        }
                    }, null, mGroupCommand.getId());
                }
            });
        } else {
            exit.setVisibility(View.GONE);
        }


    }

}
