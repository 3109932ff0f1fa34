/*
 * Shows one PK between two run groups and the actions the current user may take on it. The PK is
 * fetched by id in loadPK; if a full entry came with the intent it is drawn at once and redrawn
 * when the fresh copy arrives. The groups the user created load in parallel and are needed by
 * showPK to decide which of accept, refuse and withdraw to show, so showPK runs again once they
 * arrive. Contribution lists for both sides load separately, and an EventBus stand event updates
 * the entry locally.
 */
package com.telmetia.seltavel.ui.activity.pk;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.query.Page;
import com.telmetia.seltavel.bean.querybean.PKGroupEntry;
import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;
import com.telmetia.seltavel.bean.querybean.pk.PkContributionEntry;
import com.telmetia.seltavel.bean.querybean.pk.PkRunGroup;
import com.telmetia.seltavel.map.events.EventRefreshPKWaitList;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.PKQManager;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.groupPK.PKContributionAdapter;
import com.telmetia.seltavel.ui.event.EventPKStand;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * PK详情：双方跑团成绩、状态，双方成员贡献榜，未站队时可去站队；
 * 未开始的PK，受邀方跑团的创建者可接受、拒绝，发起方跑团的创建者可撤回。
 * 调用方传"pkID"或整条"pkListEntry"；详情总按id重新获取。左边总是发起方，右边是受邀方。
 */
@EActivity(R.layout.pk_list_detail_activity)
public class PKListDetailActivity extends BaseActionBarActivity {

    /**
     * Each side's contribution list requests one page of this size starting at 0; no further pages
     * are loaded.
     */
    private static final int PAGE_SIZE = 50;

    @ViewById(R.id.pk_icon_l)
    ImageView iconL;
    @ViewById(R.id.pk_name_l)
    TextView nameL;
    @ViewById(R.id.pk_distance_l)
    TextView distanceL;
    @ViewById(R.id.pk_icon_r)
    ImageView iconR;
    @ViewById(R.id.pk_name_r)
    TextView nameR;
    @ViewById(R.id.pk_distance_r)
    TextView distanceR;
    @ViewById(R.id.pk_state)
    TextView state;
    @ViewById(R.id.pk_stand)
    Button stand;
    @ViewById(R.id.pk_accept)
    Button accept;
    @ViewById(R.id.pk_refuse)
    Button refuse;
    @ViewById(R.id.pk_withdraw)
    Button withdraw;
    @ViewById(R.id.pk_contribution_list)
    ListView contributionList;

    @Extra
    String pkID;
    /**
     * When given, pkID is taken from it, overriding any pkID extra.
     */
    @Extra
    PKListEntry pkListEntry;

    PKContributionAdapter mAdapter;
    // 当前用户创建的跑团
    List<PKGroupEntry> createdGroups;

    @AfterViews
    void init() {
        setActionBarTitle("PK详情");
        mAdapter = new PKContributionAdapter(this);
        contributionList.setAdapter(mAdapter);
        if (pkListEntry != null) {
            pkID = pkListEntry.getId();
            // Drawn before the network reply so the screen is not empty; the buttons that depend
            // on createdGroups are corrected when that list arrives.
            showPK();
        }
        loadPK();
        // No dialog and no fail listener are passed, so a failure leaves createdGroups null and
        // isCreated returns false, hiding all three answer buttons.
        RunGroupQManager.getInstance().getPKCreateGroup(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                createdGroups = RunGroupQManager.getInstance().pkCreateGroupEntryResponse.getContent();
                // The check skips drawing while no entry is known; if loadPK finished first, this
                // redraw adds the ownership-based buttons.
                if (pkListEntry != null) {
                    showPK();
                }
            }
        }, null, 0);
        loadContribution();
    }

    private void loadPK() {
        PKQManager.getInstance().getPKEntry(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The fetched entry replaces any entry passed in.
                pkListEntry = PKQManager.getInstance().pkListEntry;
                showPK();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                Toast.makeText(PKListDetailActivity.this, "获取PK详情失败", Toast.LENGTH_SHORT).show();
            }
        }, pkID);
    }

    /**
     * 发起方、受邀方贡献榜各取一页，分别放在左、右两列
     */
    private void loadContribution() {
        PKQManager.getInstance().getInviterList(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Page<PkContributionEntry> page = PKQManager.getInstance().pkInviterResponse;
                if (page != null) {
                    // Each reply fills only its own side, passing null for the other.
                    mAdapter.addList(page.getContent(), null);
                }
            }
        }, null, 0, PAGE_SIZE, pkID);
        PKQManager.getInstance().getInviteeList(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Page<PkContributionEntry> page = PKQManager.getInstance().pkInviteeResponse;
                if (page != null) {
                    mAdapter.addList(null, page.getContent());
                }
            }
        }, null, 0, PAGE_SIZE, pkID);
    }

    private void showPK() {
        PkRunGroup inviter = pkListEntry.getInviterRunGroup();
        PkRunGroup invitee = pkListEntry.getInviteeRunGroup();
        ImageLoader.getInstance().displayImage(inviter.getAvatar(), iconL, BitMapUtils.getOptionsCircle());
        ImageLoader.getInstance().displayImage(invitee.getAvatar(), iconR, BitMapUtils.getOptionsCircle());
        nameL.setText(inviter.getName());
        nameR.setText(invitee.getName());
        // A distance of 12.5 and per-capita 3.1 give two lines, "12.5km" and "人均战力 3.1".
        distanceL.setText(inviter.getDistance() + "km\n人均战力 " + inviter.getPerCapitaDistance());
        distanceR.setText(invitee.getDistance() + "km\n人均战力 " + invitee.getPerCapitaDistance());

        // 有结果即已结束；结果以发起方为准
        String result = pkListEntry.getRunGroupPkResult();
        // VICTORY means the inviter won and DEFEAT the invitee; any other result value is shown as
        // a draw, after the date range on the line before.
        if (result != null) {
            String winner;
            if (result.equals("VICTORY")) {
                winner = inviter.getName() + " 胜";
            } else if (result.equals("DEFEAT")) {
                winner = invitee.getName() + " 胜";
            } else {
                winner = "平局";
            }
            state.setText(DateUtils.getFormatedMDNum(pkListEntry.getBeginTime()) + " - "
                    + DateUtils.getFormatedMDNum(pkListEntry.getEndTime()) + "\n" + winner);
        } else if ("UNSTART".equals(pkListEntry.getRunGroupPkStatus())) {
            state.setText("等待接受");
        } else {
            // Any status other than UNSTART without a result counts as running and shows the
            // remaining days.
            state.setText("剩余" + pkListEntry.getRemainingDays() + "天");
        }

        // 未结束且还没站在任何一方时可以站队
        boolean stood = Boolean.TRUE.equals(inviter.getIsJoined()) || Boolean.TRUE.equals(invitee.getIsJoined());
        // Standing is offered only on a PK without a result where the user has joined neither
        // side.
        stand.setVisibility(result == null && !stood ? View.VISIBLE : View.GONE);

        boolean unstart = "UNSTART".equals(pkListEntry.getRunGroupPkStatus());
        // Accept and refuse show together, only while unstarted and only if the user created the
        // invitee group; withdraw likewise needs the inviter group.
        int answer = unstart && isCreated(invitee) ? View.VISIBLE : View.GONE;
        accept.setVisibility(answer);
        refuse.setVisibility(answer);
        withdraw.setVisibility(unstart && isCreated(inviter) ? View.VISIBLE : View.GONE);
    }

    /**
     * Matches by id against createdGroups; before that list loads it answers false.
     */
    private boolean isCreated(PkRunGroup group) {
        if (createdGroups != null) {
            for (PKGroupEntry entry : createdGroups) {
                if (entry.getId().equals(group.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 接受、拒绝或撤回：提示结果，重新获取详情并刷新PK列表
     */
    @Click({R.id.pk_accept, R.id.pk_refuse, R.id.pk_withdraw})
    void onAnswer(View view) {
        // The pressed button's own text names the action in both toasts, so they follow the button
        // labels.
        final String action = ((Button) view).getText().toString();
        SeltaVelJsonRequest.SuccessListener success = new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Toast.makeText(PKListDetailActivity.this, action + "成功", Toast.LENGTH_SHORT).show();
                // Posts a refresh for the PK waiting list and reloads this PK, which redraws the
                // state and buttons.
                EventBus.getDefault().post(new EventRefreshPKWaitList());
                loadPK();
            }
        };
        SeltaVelJsonRequest.FailListener fail = new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                Toast.makeText(PKListDetailActivity.this, action + "失败", Toast.LENGTH_SHORT).show();
            }
        };
        if (view.getId() == R.id.pk_accept) {
            RunGroupQManager.getInstance().acceptPKRequest(getSupportFragmentManager(), success, fail, pkID);
        } else if (view.getId() == R.id.pk_refuse) {
            RunGroupQManager.getInstance().refusePKRequest(getSupportFragmentManager(), success, fail, pkID);
        } else {
            // Any other id, the withdraw button, undoes the PK.
            PKQManager.getInstance().undoPK(getSupportFragmentManager(), success, fail, pkID);
        }
    }

    @Click(R.id.pk_stand)
    void onStand() {
        Intent intent = new Intent(this, PKStandActivity_.class);
        // The whole entry is passed under the same key this screen reads.
        intent.putExtra("pkListEntry", pkListEntry);
        startActivity(intent);
    }

    /**
     * 站队成功：标出所选一方
     */
    public void onEventMainThread(EventPKStand event) {
        // Only successful stands for a known entry are applied; the matching side is marked joined
        // locally and the redraw hides the stand button without a reload. A group id matching
        // neither side changes nothing but still redraws.
        if (event.getIsSuccess() && pkListEntry != null) {
            if (event.getGroupID().equals(pkListEntry.getInviterRunGroup().getId())) {
                pkListEntry.getInviterRunGroup().setIsJoined(true);
            } else if (event.getGroupID().equals(pkListEntry.getInviteeRunGroup().getId())) {
                pkListEntry.getInviteeRunGroup().setIsJoined(true);
            }
            showPK();
        }
    }
}
