/*
 * Shows a run group's settings page: the header image and name from the launch bundle, plus three
 * entries that open the group QR code, group data and group editing screens. init reads the bundle
 * once after the views are bound and caches the group, membership and creator flags. The click
 * handler forwards those cached values to the next screen. A successful delete-group event closes
 * the page.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupMemberStateEntry;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 跑团设置：跑团二维码、跑团资料（成员在其中退出跑团）、编辑跑团（创建者和管理员）。
 * RunGroupDetailActivity以"bundle"传入头图bitmap、groupID、isJoined和mGroup。
 */
@EActivity(R.layout.run_group_settings_activity)
public class RunGroupSettingsActivity extends BaseActionBarActivity {

    @ViewById(R.id.settings_group_bg)
    ImageView groupBg;
    @ViewById(R.id.settings_group_name)
    TextView groupName;
    @ViewById(R.id.settings_edit)
    TextView edit;

    /**
     * The click handler reads these, so each screen it opens gets whatever init loaded from the
     * bundle.
     */
    GroupDetailsEntry mGroup;
    boolean isJoined;
    boolean isCreator;

    @AfterViews
    void init() {
        setActionBarTitle("跑团设置");
        // The "bundle" extra and its "mGroup" entry must be present, because init dereferences
        // both without a check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mGroup = (GroupDetailsEntry) bundle.getSerializable("mGroup");
        isJoined = bundle.getBoolean("isJoined");
        groupBg.setImageBitmap((Bitmap) bundle.getParcelable("bitmap"));
        groupName.setText(mGroup.getName());

        GroupMemberStateEntry state = mGroup.getState();
        // Boolean.TRUE.equals treats a null flag as false, so a missing creator or manager flag
        // hides the edit entry.
        isCreator = Boolean.TRUE.equals(state.getIsCreator());
        // 只有创建者和管理员可以编辑跑团
        if (isCreator || Boolean.TRUE.equals(state.getIsManager())) {
            edit.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
        }
    }

    @Click({R.id.settings_qrcode, R.id.settings_data, R.id.settings_edit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_qrcode:
                Intent qrcode = new Intent(this, RunGroupQRcode_.class);
                qrcode.putExtra("mGroupDetails", mGroup);
                startActivity(qrcode);
                break;
            case R.id.settings_data:
                Intent data = new Intent(this, RunGroupDataActivity_.class);
                // Only the membership flag is passed; the data screen gets no group object from
                // here.
                data.putExtra("isMemeber", isJoined);
                startActivity(data);
                break;
            case R.id.settings_edit:
                Intent modify = new Intent(this, CreateRunGroupActivity_.class);
                // isModified opens the create screen in edit mode, and isCreator lets it tell the
                // creator from a manager, since both reach this branch.
                modify.putExtra("isModified", true);
                modify.putExtra("isCreator", isCreator);
                startActivity(modify);
                break;
            default:
                break;
        }
    }

    /**
     * 退出或解散跑团后，本页设置已不再适用
     */
    public void onEventMainThread(EventDeleteGroup event) {
        // Only a true delete state closes the page; a false state leaves it open.
        if (event.getDeleteGroupState()) {
            finish();
        }
    }
}
