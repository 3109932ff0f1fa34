/*
 * Lets a user invite people into a run group, either by picking members in a separate add-members
 * screen or by sharing an invite through ShareSDK platforms. The group name, UUID and icon path
 * arrive as fragment arguments and are passed to the add-members screen and into the share
 * messages. The two WeChat buttons first ask RunGroupManager for an invite link and build the
 * share only in the success callback. The QQ button shares a fixed link at once. When the
 * add-members screen returns OK, the chosen members are read from the manager and shown in a grid
 * that ends with a tile reopening that screen.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.seltavel.core.apiresponsecommands.UserCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.UrlData;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.rungroup.InviteMemberAdapter;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.invite_group_member)
public class InviteMemberFragment extends ActionBarFragment {

    @ViewById(R.id.invite_member_gridview)
    GridView mAddMemberList;
    @ViewById(R.id.add_member)
    TextView mAddMemberTx;

    @ViewById(R.id.contact_invite)
    Button mContactInvite;

    @ViewById(R.id.wechat_invite)
    Button mWechatInvite;

    @ViewById(R.id.qq_invite)
    Button mQQInvite;

    @ViewById(R.id.group_name)
    TextView mGroupNameTx;

    @FragmentArg("type")
    String mGroupType;


    @FragmentArg("group_uuid")
    String mGroupUuid;

    @FragmentArg("group_intro")
    String mGroupIntro;


    @FragmentArg("group_icon_path")
    String mGroupIconPath;

    @FragmentArg("group_name")
    String mGroupName;

    /**
     * Replaced by the manager's member list after each OK result from the add-members screen, so
     * getUserList returns the list reference the manager handed out last.
     */
    List<UserCommand> UserList = new ArrayList<UserCommand>();
    List<String> uuidList = new ArrayList<String>();

    private InviteMemberAdapter mInviteMemberAdapter;


    public List<UserCommand> getUserList() {
        return UserList;
    }

    public List<String> getUuidList() {
        return uuidList;
    }

    /**
     * One request code serves both launches of the add-members screen, so onActivityResult handles
     * them in a single branch.
     */
    private static final int ADD_MEMER_REQUEST_CODE = 1;
    @AfterViews
    void init() {
        ((BaseActionBarActivity)getActivity()).setActionBarTitle(R.string.invite_friends);
        // mGroupName is injected from the "group_name" argument before the views are bound, so it
        // is already set here if the caller supplied it.
        mGroupNameTx.setText(mGroupName);
    }

    @Click({R.id.add_member , R.id.contact_invite , R.id.qq_invite , R.id.wechat_invite})
    void onClick(View view){
        switch (view.getId()) {
            case R.id.add_member:{
                // The screen is launched by a custom action string rather than a class, so some
                // activity must declare an intent filter for this action or startActivityForResult
                // throws.
                Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.ADD_MEMBERS");
                intent.putExtra("groupName" , mGroupName);
                intent.putExtra("groupuuid" , mGroupUuid);
                intent.putExtra("groupimage" ,  mGroupIconPath);
                startActivityForResult(intent , ADD_MEMER_REQUEST_CODE);
                break;
            }
            case R.id.contact_invite: {
                // The invite link is fetched on each click. The group UUID sent is the one held by
                // RunGroupManager, which may differ from the mGroupUuid argument.
                RunGroupManager.getInstance().getAddGroupLinked(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        // The already-parsed JSON is turned back into a string so Gson can map it
                        // onto UrlData and read the link.
                        UrlData url = gson.fromJson(jsonObject.toString(), UrlData.class);
                        QQ.ShareParams sp = new QQ.ShareParams();
                        sp.setTitle("[邀请]" + UserManager.getInstance().getUser().getName() + "邀请您加入[" + mGroupName + "]");
                        sp.setUrl(url.getUrl());
                        sp.setText("约跑不私奔");
                        // The share is sent as a web page, so the URL set above is the link the
                        // recipient opens.
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setImageUrl(mGroupIconPath);
                        // This button posts to the WeChat moments platform; the wechat_invite
                        // branch builds the same parameters but posts to the WeChat chat platform.
                        Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                        // isClientValid gates the share on the WeChat client being usable;
                        // otherwise only a toast is shown and nothing is shared.
                        if (wechatmoment.isClientValid()) {
                            wechatmoment.share(sp);
                        } else {
                            ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                        }

                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {

                    }
                }, RunGroupManager.getInstance().getGroupUUID(), UserManager.getInstance().getUser().getUserUUID());
                break;
            }
            case R.id.qq_invite:{
                // Unlike the WeChat branches, the QQ share needs no server round trip: it uses a
                // fixed title and app-page URL and shares without checking the client.
                QQ.ShareParams spqq = new QQ.ShareParams();
                spqq.setTitle("我刚新建了一个跑团。快来加入，一起约跑吧");
                spqq.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel");
                spqq.setText("约跑不私奔");
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(spqq);
                break;
            }
            case R.id.wechat_invite:{
                RunGroupManager.getInstance().getAddGroupLinked(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        UrlData url = gson.fromJson(jsonObject.toString(), UrlData.class);
                        QQ.ShareParams sps = new QQ.ShareParams();
                        sps.setTitle("[邀请]" + UserManager.getInstance().getUser().getName() + "邀请您加入[" + mGroupName + "]");
                        sps.setUrl(url.getUrl());
                        sps.setText("约跑不私奔");
                        sps.setShareType(Platform.SHARE_WEBPAGE);
                        sps.setImageUrl(mGroupIconPath);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        if (wechat.isClientValid()) {
                            wechat.share(sps);
                        } else {
                            ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                        }

                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {

                    }
                }, RunGroupManager.getInstance().getGroupUUID(), UserManager.getInstance().getUser().getUserUUID());
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, which leaves the grid as it was.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case ADD_MEMER_REQUEST_CODE:{
                    // The result Intent is not read; the selected members come from
                    // RunGroupManager, so the add-members screen must store them there before
                    // finishing.
                    UserList = RunGroupManager.getInstance().getMemberList();
                    if (UserList != null && UserList.size() > 0) {
                        mAddMemberList.setVisibility(View.VISIBLE);
                        // A new adapter is built on every OK result, so the grid shows only the
                        // manager's current list and does not accumulate across returns.
                        mInviteMemberAdapter = new InviteMemberAdapter(getActivity());
                        mAddMemberList.setAdapter(mInviteMemberAdapter);
                        mInviteMemberAdapter.addList(UserList);
                        // An empty UserCommand is appended as the last tile. With three chosen
                        // members the grid holds four items, and the fourth acts as the add button
                        // wired below.
                        UserCommand uc = new UserCommand();
                        mInviteMemberAdapter.addItem(uc);
                        mInviteMemberAdapter.setLastIconClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This relaunch passes the same group extras as the first
                                // add-member launch.
                                Intent intent = new Intent("com.telmetia.seltavel.ui.activity.rungroup.ADD_MEMBERS");
                                intent.putExtra("groupName" , mGroupName);
                                intent.putExtra("groupuuid" , mGroupUuid);
                                intent.putExtra("groupimage" ,  mGroupIconPath);
                                startActivityForResult(intent,ADD_MEMER_REQUEST_CODE);
                            }
                        });

                    } else {
                        // With a null or empty list the grid is hidden completely, including the
                        // trailing add tile.
                        mAddMemberList.setVisibility(View.GONE);
                    }
                    break;

                }

            }
        }
    }
}
