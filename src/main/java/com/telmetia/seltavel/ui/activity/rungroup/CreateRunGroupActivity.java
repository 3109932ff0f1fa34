/*
 * Hosts the run-group form fragment inside the shared fragment container and drives it from the
 * action bar. toFirstFragment builds CreateGroupFragment from the isModified and isCreator extras.
 * It hands the fragment this activity's handler and a listener that captures the
 * InviteMemberFragment it reports back. When the fragment sends message 1, isDid flips and the
 * menu is rebuilt so Finish replaces Create. Create or Save checks the form and submits through
 * the fragment; Finish either sends invitations for the chosen users or goes straight to posting
 * the group events and closing.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.seltavel.core.apirequests.InviteToJoinGroupRequest;
import com.seltavel.core.apiresponsecommands.UserCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.ui.event.EventJoinGroup;
import com.telmetia.seltavel.ui.fragment.rungroup.CreateGroupFragment;
import com.telmetia.seltavel.ui.fragment.rungroup.CreateGroupFragment_;
import com.telmetia.seltavel.ui.fragment.rungroup.InviteMemberFragment;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.json.JSONObject;

@EActivity(R.layout.common_fragment_activity)
public class CreateRunGroupActivity extends BaseFragmentActivity {
    /**
     * Created in toFirstFragment; the menu handler reads the name, image path and position from
     * it, and every menu action is skipped while it is null.
     */
    private CreateGroupFragment fragment;

    /**
     * Set only by DidListener.didBack; Finish does nothing until the form fragment has reported
     * this invite fragment.
     */
    private InviteMemberFragment didFragment;
    /**
     * Turns true once message 1 arrives and is never reset in this class; onPrepareOptionsMenu
     * uses it to pick Finish over Create.
     */
    private boolean isDid = false;
    /**
     * Created during construction on the main thread, so it binds to the main looper. Every
     * message is consumed because the callback returns true, but only what == 1 has an effect.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Message 1 from the form fragment marks the group step as done. invalidateOptionsMenu
            // makes the framework call onPrepareOptionsMenu again, which swaps the visible item.
            if (msg.what == 1) {
                isDid = true;
                invalidateOptionsMenu();
            }
            return true;
        }
    });
    /**
     * True when an existing group is edited: the Save menu is inflated instead of Create/Finish,
     * and onPrepareOptionsMenu leaves its items untouched.
     */
    @Extra
    boolean isModified = false;
    @Extra
    boolean isCreator = false;


    @Override
    public void toFirstFragment() {
        // Passes both launch extras into the fragment through its generated builder.
        fragment = new CreateGroupFragment_.FragmentBuilder_().isModified(isModified).isCreator(isCreator).build();
        // Gives the fragment the handler above so that it can post message 1 back to this
        // activity.
        fragment.setMyHandler(handler);
        fragment.setDidListener(new CreateGroupFragment.DidListener() {

            @Override
            public void didBack(InviteMemberFragment fragment) {

                didFragment = fragment;
            }
        });

        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, null).commit();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (!isModified) {
            // Example: before message 1, isDid is false, so Create shows and Finish is hidden;
            // after message 1, Finish shows and Create is hidden.
            if (isDid) {
                menu.findItem(R.id.create).setVisible(false);
                menu.findItem(R.id.finish).setVisible(true);
            } else {
                menu.findItem(R.id.create).setVisible(true);
                menu.findItem(R.id.finish).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each branch recolours item titles black by wrapping them in a SpannableString that
        // carries a ForegroundColorSpan from 0 to the full length.
        if (isModified) {
            getMenuInflater().inflate(R.menu.run_group_modified, menu);

            MenuItem item = menu.findItem(R.id.save);
            SpannableString spannableString = new SpannableString(item.getTitle());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
            spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);

            item.setTitle(spannableString);
        } else {
            // Create mode inflates two menu resources into the same Menu, so both create and
            // finish exist; onPrepareOptionsMenu then hides one of them.
            getMenuInflater().inflate(R.menu.run_group_create_next, menu);

            MenuItem mi = menu.findItem(R.id.create);
            SpannableString msp = new SpannableString(mi.getTitle());
            ForegroundColorSpan mcs = new ForegroundColorSpan(Color.BLACK);
            msp.setSpan(mcs, 0, msp.length(), 0);
            mi.setTitle(msp);

            getMenuInflater().inflate(R.menu.run_group_create, menu);
            MenuItem item = menu.findItem(R.id.finish);
            SpannableString spannableString = new SpannableString(item.getTitle());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
            spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);

            item.setTitle(spannableString);
        }
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Returns false only for unknown item IDs. When fragment is null, every item returns true
        // without doing anything.
        boolean ret = true;
        if (fragment != null) {
            switch (item.getItemId()) {
                case R.id.create:
                case R.id.save:
                    String name = fragment.getMyGroupName();
                    String path = fragment.getMyHeadFilePath();
                    String poisition = fragment.getMyGroupPoisition();
                    // All three fields must be non-empty. For example, a name and a position with
                    // no head image path still only shows the toast and sends nothing.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path) || TextUtils.isEmpty(poisition)) {
                        ToastUtils.showToast("请务必完善跑团信息！", Toast.LENGTH_LONG);
                    } else {
                        if (!TextUtils.isEmpty(fragment.getMyHeadFilePath())) {
                            // A changed image goes through createGroup. Otherwise the saved
                            // request reuses the existing group's icon, which needs getmGroup() to
                            // return a group.
                            if (fragment.getIsImageChange()) {
                                fragment.createGroup();
                            } else {
                                fragment.create(fragment.saveRequest(fragment.getmGroup().getIcon()));
                            }
                        }
                    }
                    break;
                case R.id.finish:

                    if (didFragment != null) {

                        // With users selected, their UUIDs and then the current user's UUID are
                        // sent as invitees for the group UUID held by RunGroupManager.
                        if (didFragment.getUserList().size() > 0) {
                            InviteToJoinGroupRequest itj = new InviteToJoinGroupRequest();
                            itj.setGroupUUID(RunGroupManager.getInstance().getGroupUUID());
                            // Refills the list owned by the invite fragment, so each press sends
                            // only the currently selected users.
                            didFragment.getUuidList().clear();
                            for (UserCommand userCommand : didFragment.getUserList()) {
                                didFragment.getUuidList().add(userCommand.getUserUUID());
                            }
                            didFragment.getUuidList().add(
                                    UserManager.getInstance().getUser().getUserUUID());
                            itj.setInviteeUUIDs(didFragment.getUuidList());

                            itj.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
                            RunGroupManager.getInstance().inviteJoinGroup(getSupportFragmentManager(),
                                    new SeltaVelJsonRequest.SuccessListener() {

                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            ToastUtils.showToast("邀请好友成功", Toast.LENGTH_LONG);
                                            // Posts both events with true and then closes. The
                                            // fail listener only logs and toasts, so the screen
                                            // stays open and Finish can be pressed again.
                                            EventBus.getDefault().post(new EventDeleteGroup(true));
                                            EventBus.getDefault().post(new EventJoinGroup(true));
                                            finish();
                                        }
                                    }, new SeltaVelJsonRequest.FailListener() {

                                        @Override
                                        public void onFail(int responseCode, JSONObject jsonObject) {
                                            Log.d("devtag", "fail responseCode" + responseCode);

                                            ToastUtils.showToast("邀请好友失败", Toast.LENGTH_LONG);
                                        }
                                    }, itj);

                        } else {
                            // With no users selected, no request is made; it does the same
                            // post-and-close as a successful invite.
                            EventBus.getDefault().post(new EventDeleteGroup(true));
                            EventBus.getDefault().post(new EventJoinGroup(true));
                            finish();
                        }
                    }
                    break;
                default:
                    ret = false;
            }
        }
        return ret;
    }

    @Override
    protected void onDestroy() {

        // Drops both fragment references after the superclass teardown.
        super.onDestroy();
        if (fragment != null) {
            fragment = null;
        }

        if (didFragment != null) {
            didFragment = null;
        }
    }
}
