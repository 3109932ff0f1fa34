/*
 * Invites friends into a run group by sharing a join link through WeChat, WeChat Moments or QQ.
 * init takes the group's name, icon and UUID from the launch extras, or from the cached details
 * response when opened from group details. It then wires the member list adapter and hides the
 * side bar. The WeChat entries first ask the server for a join URL for the group and the user,
 * then build webpage share parameters from it. The QQ entry shares a fixed app link without a
 * server call. The options menu is left empty and handles nothing.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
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
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.rungroup.UserListAdapter;
import com.telmetia.seltavel.ui.view.SideBar;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * class: 跑团成员列表<br>
 * 功能详细描述: 通过好友添加好友 添加到跑团
 *
 */
@EActivity(R.layout.members_list)
public class MemberListActivity extends BaseActionBarActivity {

    private int mPage;
    @ViewById(R.id.member_listview)
    ListView mMemberList;
    @ViewById(R.id.side_bar)
    SideBar mSideBar;

    UserListAdapter mUserListAdapter;

    /**
     * Holds the cached group details copied from RunGroupQManager when opened from group details;
     * otherwise it stays null.
     */
    GroupDetailsEntry mGroup;

    private List<UserCommand> UserList = new ArrayList<UserCommand>();
    List<String> uuidList = new ArrayList<String>();
    @Extra
    String nickName;

    @Extra(value = "groupName")
    String mGroupName;

    @Extra(value = "groupimage")
    String mGroupPath;

    @Extra(value = "groupuuid")
    String mGroupuuid;

    /**
     * When true, the three group fields above are overwritten from the cached details, but only if
     * that cache is non-null.
     */
    @Extra(value = "add_new_member")
    boolean mIsFromGroupDetail;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty menu; onOptionsItemSelected
        // returns false, so no item is handled here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @AfterViews
    void init() {

        setActionBarTitle(R.string.invite_friends);

        if (mIsFromGroupDetail) {
            // Reads the manager's public field directly. A null cache leaves the extras as they
            // were passed.
            mGroup = RunGroupQManager.getInstance().mGroupDetailsResponse;
            if (mGroup != null) {
                mGroupName = mGroup.getName();
                mGroupPath = mGroup.getIcon();
                mGroupuuid = mGroup.getId();
            }
        }
        mPage = 0;
        initMemberList();

        mSideBar.setVisibility(View.GONE);

        // Falls back to the current user's name for the invitation title when no nickName extra
        // was given.
        if (nickName == null) {
            nickName = UserManager.getInstance().getUser().getName();
        }
    }

    private void initMemberList() {
        mUserListAdapter = new UserListAdapter(this);
        mMemberList.setAdapter(mUserListAdapter);
        // The adapter serves both as list adapter and as item click listener. The side bar is
        // wired to the same list and adapter even though init hides it.
        mMemberList.setOnItemClickListener(mUserListAdapter);
        mSideBar.setListView(mMemberList, mUserListAdapter);
    }

    @Click({R.id.qq_moment_layout, R.id.wechat_layout, R.id.wechat_moment_layout })
    void onClick(View view) {
        // Without a group UUID every click is ignored, including the QQ entry, which does not use
        // the UUID.
        if (mGroupuuid != null) {
            switch (view.getId()) {
            case R.id.wechat_layout:
                // The share waits for the server's join link. The fail listener has an empty body,
                // so a failed request shows nothing to the user.
                RunGroupManager.getInstance().getAddGroupLinked(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {

                    @Override public void onSuccess(JSONObject jsonObject) {

                        Gson gson = new Gson();
                        // Turns the response JSON back into a string and maps it onto UrlData with
                        // Gson; getUrl supplies the link that is shared.
                        UrlData url = gson.fromJson(jsonObject.toString(),
                            UrlData.class);

                        QQ.ShareParams sps = new QQ.ShareParams();

                        // Example: nickName A and group name B give the title [邀请]A邀请您加入[B].
                        sps.setTitle("[邀请]" + nickName + "邀请您加入[" + mGroupName + "]");
                        sps.setUrl(url.getUrl());
                        // Passes the group icon path, taken from the extras or the cache, as an
                        // image URL.
                        sps.setImageUrl(mGroupPath);
                        sps.setText("约跑不私奔");
                        sps.setShareType(Platform.SHARE_WEBPAGE);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

                        // 判断微信是否安装
                        if (wechat.isClientValid()) {
                            wechat.share(sps);

                        } else {
                            ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                        }
                    }
                }, new SeltaVelJsonRequest.FailListener() {

                    @Override public void onFail(int responseCode, JSONObject jsonObject) {

                    }
                }, mGroupuuid, UserManager.getInstance().getUser().getUserUUID());

                break;
            case R.id.wechat_moment_layout:
                // Same flow as the WeChat entry: it fetches the join link first, then shares to
                // the Moments platform.
                RunGroupManager.getInstance().getAddGroupLinked(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {

                    @Override public void onSuccess(JSONObject jsonObject) {

                        Gson gson = new Gson();
                        UrlData url = gson.fromJson(jsonObject.toString(),
                            UrlData.class);

                        QQ.ShareParams sp = new QQ.ShareParams();
                        sp.setTitle("[邀请]" + nickName + "邀请您加入[" + mGroupName + "]");
                        sp.setUrl(url.getUrl());
                        sp.setText("约跑不私奔");
                        sp.setShareType(Platform.SHARE_WEBPAGE);
                        sp.setImageUrl(mGroupPath);
                        Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);

                        // 判断微信是否安装
                        if (wechatmoment.isClientValid()) {
                            wechatmoment.share(sp);
                        } else {
                            ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                        }
                    }
                }, new SeltaVelJsonRequest.FailListener() {

                    @Override public void onFail(int responseCode, JSONObject jsonObject) {

                    }
                }, mGroupuuid, UserManager.getInstance().getUser().getUserUUID());
                break;
            case R.id.qq_moment_layout:
                // The QQ share uses a fixed title, text and title URL, with no group name, icon or
                // join link.
                QQ.ShareParams spqq = new QQ.ShareParams();
                spqq.setTitle("我刚新建了一个跑团。快来加入，一起约跑吧");
                spqq.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel");
                spqq.setText("约跑不私奔");
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.share(spqq);
                break;
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the side bar before the superclass teardown. It relies on the @ViewById
        // injection having set mSideBar.
        mSideBar.removeView();
        super.onDestroy();

    }

}
