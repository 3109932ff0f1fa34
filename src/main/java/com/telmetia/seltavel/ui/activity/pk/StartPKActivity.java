/*
 * Builds and sends a PK challenge between one of the user's run groups and another group. The
 * battle group is picked in PKMygroupActivity. The challenged group either comes preset through
 * groupName and groupID extras or is picked in RunGroupSearchActivity. The duration comes from
 * PKTimeDialog. Picks come back as EventSelectPKGroup events, and the names and IDs survive
 * recreation through the saved instance state. Confirming runs checkIsValid, sends the request
 * through PKQManager behind a progress dialog, and on success opens PKListActivity on its current
 * tab.
 */
package com.telmetia.seltavel.ui.activity.pk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.PKGroupEntry;
import com.telmetia.seltavel.bean.querybean.group.GroupRecommendedListEntry;
import com.telmetia.seltavel.map.events.EventRefreshPKWaitList;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.PKQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.rungroup.RunGroupSearchActivity_;
import com.telmetia.seltavel.ui.dialog.PKTimeDialog;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.EventSelectPKGroup;
import com.telmetia.seltavel.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_start_pk)
public class StartPKActivity extends BaseActionBarActivity {
    @ViewById(R.id.myGroup)
    TextView myGroup;
    @ViewById(R.id.pkGroup)
    TextView pkGroup;
    @ViewById(R.id.beginTime)
    TextView beginTime;
    @ViewById(R.id.totalTime)
    TextView totalTime;
    @ViewById(R.id.pkGroupIcon)
    ImageView pkGroupIcon;
    /**
     * Battle group from PKMygroupActivity; only a type 1 event sets it, and checkIsValid requires
     * it.
     */
    PKGroupEntry battleGroupEntry;//我的跑团
    private String groupName;
    /**
     * Together with groupName, a preset challenged group from the intent; when both are non-empty
     * the challenged-group picker is disabled.
     */
    private String groupID;//跑团详情发起的发起挑战，被挑战的跑团ID
    /**
     * Days chosen in PKTimeDialog; 0 until chosen, and it must be between 7 and 180 inclusive to
     * send.
     */
    private int selectDays = 0;//PK天数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the names and IDs saved in onSaveInstanceState; init then writes the non-empty
        // names back into the views.
        if (savedInstanceState != null) {
            myGroupStr = savedInstanceState.getString("myGroup");
            mySelectGroupID = savedInstanceState.getString("mySelectGroupID");
            pkGroupStr = savedInstanceState.getString("pkGroup");
            pkSelectGroupID = savedInstanceState.getString("pkSelectGroupID");
        }
    }

    @AfterViews
    protected void init() {
        // Guarded so the same subscriber is not registered twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setActionBarTitle(R.string.start_pk_title);
        beginTime.setText(getCurrentTime());
        groupName = getIntent().getStringExtra("groupName");
        groupID = getIntent().getStringExtra("groupID");
        // Both extras must be non-empty to count as a preset challenged group; the icon background
        // is then cleared and the group name shown.
        if (!(groupName == null || groupName.isEmpty() || groupID == null || groupID.isEmpty())) {
            pkGroupIcon.setBackgroundDrawable(null);
            pkGroup.setText(groupName);
        }
        if(myGroupStr != null && !myGroupStr.equals("")) {
            myGroup.setText(myGroupStr);
        }
        // A restored challenged-group name overwrites the preset name written above.
        if(pkGroupStr != null && !pkGroupStr.equals("")) {
            pkGroup.setText(pkGroupStr);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_pk, menu);
        final MenuItem item = menu.findItem(R.id.pk_sure);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
        item.setTitle(title);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.pk_sure:
                if (checkIsValid()) {
                    MobclickAgent.onEvent(this, "14");
                    // Shows the progress dialog before the request is sent; both callbacks dismiss
                    // it.
                    onProgress();
                    Map<String, String> param = new HashMap<>();
                    param.put("inviterRunGroupId", battleGroupEntry.getId());
                    // A non-empty pkSelectGroupID from the search wins over the intent's groupID;
                    // checkIsValid applies the same rule.
                    param.put("inviteeRunGroupId", (pkSelectGroupID != null && !pkSelectGroupID.equals("")) ? pkSelectGroupID : groupID);
                    param.put("days", String.valueOf(selectDays));
                    PKQManager.getInstance().sendPK(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            dismissProgress();
                            ToastUtils.showToast("发送PK成功，请等待对方接受", Toast.LENGTH_SHORT);
                            EventBus.getDefault().post(new EventRefreshPKWaitList());
                            Intent intent = new Intent(StartPKActivity.this, PKListActivity_.class);
                            intent.putExtra("isNeedRefresh", true);
                            // showIndex 0 makes PKListActivity open on its current tab.
                            intent.putExtra("showIndex", 0);
                            startActivity(intent);
                            finish();
                        }
                    }, new SeltaVelJsonRequest.FailListener() {
                        @Override
                        public void onFail(int code, JSONObject response) {
                            dismissProgress();
                            String message = null;
                            if (response != null) {
                                try {
                                    // A response without a string message throws JSONException,
                                    // which is caught so that the generic failure toast is shown
                                    // instead.
                                    message = response.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (message != null && !message.isEmpty()) {
                                ToastUtils.showToast(message, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.showToast("发送PK失败", Toast.LENGTH_SHORT);

                            }
                        }
                    }, param);

                }
                return true;
            default:
                // Every item, handled or not, returns true, so no menu click reaches the base
                // class.
                return true;
        }
    }

    private void onProgress() {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
        progressDialogFragment.show(getSupportFragmentManager(), "sendPKRequest");
        // Runs the show transaction at once so dismissProgress can find the dialog by tag even if
        // the response arrives before the queued transaction would have run.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void dismissProgress() {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("sendPKRequest");
        if (progressDialogFragment != null) {
            // Allows state loss because the network callback may arrive after the activity has
            // saved its state, where a plain dismiss would throw.
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. Example:
     * battle group A, challenged group A from the intent and 30 days pass the first four checks
     * and then fail the same-group rule, while 5 days would already fail the range check.
     */
    private boolean checkIsValid() {
        if (battleGroupEntry == null) {
            ToastUtils.showToast("请选择出战跑团", Toast.LENGTH_SHORT);
            return false;
        } else if (!((pkSelectGroupID != null && !pkSelectGroupID.equals("")) || (!(groupName == null || groupName.isEmpty() || groupID == null || groupID.isEmpty())))) {
            ToastUtils.showToast("请选择挑战跑团", Toast.LENGTH_SHORT);
            return false;
        } else if (totalTime.getText().toString().isEmpty()) {
            ToastUtils.showToast("请设置挑战时长", Toast.LENGTH_SHORT);
            return false;
        } else if (selectDays > 180 || selectDays < 7) {
            ToastUtils.showToast("挑战时长需在7—180天", Toast.LENGTH_SHORT);
            return false;
        } else if (battleGroupEntry.getId().equals((pkSelectGroupID != null && !pkSelectGroupID.equals("")) ? pkSelectGroupID : groupID)) {
            ToastUtils.showToast("出战跑团和挑战跑团不能相同", Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    @Click({2131230872, 2131231228, 2131231838, 2131231990})
    protected void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.pkGroupLayout:
                // The challenged-group search opens only when no group came with the intent, so a
                // preset group cannot be changed here.
                if ((groupName == null || groupName.isEmpty() || groupID == null || groupID.isEmpty())) {
                    intent = new Intent(this, RunGroupSearchActivity_.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("groupID", pkSelectGroupID);
                    startActivity(intent);
                }
                break;
            case R.id.myGroupLayout:
                // PKMygroupActivity answers with an EventSelectPKGroup of type 1, which
                // onEventMainThread handles.
                intent = new Intent(this, PKMygroupActivity_.class);
                intent.putExtra("type", 1);
                intent.putExtra("groupID", mySelectGroupID);//已经选定的ID
                startActivity(intent);
                break;
            case R.id.endTimeLayout:
                new PKTimeDialog.PKTimeDialogBuilder().positiveLinstner(new PKTimeDialog.OnPostiveListener() {
                    @Override
                    public void onPostiveClick(View view, int number) {
                        // Stores the chosen days and shows them with the 天 suffix, so 30 becomes
                        // 30天.
                        selectDays = number;
                        totalTime.setText(number + "天");
                    }
                }).build().show(getSupportFragmentManager(), "PKDays");

                break;
            default:
                break;
        }
    }

    /**
     * 获取当前时间
     */
    private String getCurrentTime() {
        // Calendar months start at 0, hence the +1. The parts are not zero-padded, so the ninth of
        // March reads as year.3.9.
        Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        StringBuffer buffer = new StringBuffer();
        buffer.append(mYear).append(".").append(mMonth).append(".").append(mDay);
        return buffer.toString();
    }

    /**
     * EventBus回调
     */
    public void onEventMainThread(EventSelectPKGroup event) {
        // A PKGroupEntry is applied only for type 1 and sets the battle group. An event without
        // one but with a GroupRecommendedListEntry sets the challenged group, which then overrides
        // any preset groupID.
        PKGroupEntry battleGroupEntry = event.getPkGroupEntry();
        GroupRecommendedListEntry groupRecommendedListEntry = event.getGroupRecommendedListEntry();
        int type = event.getType();
        if (battleGroupEntry != null) {
            if (type == 1) {
                this.battleGroupEntry = battleGroupEntry;
                mySelectGroupID = battleGroupEntry.getId();
                myGroup.setText(this.battleGroupEntry.getName());
            }
        } else if (groupRecommendedListEntry != null) {
            pkSelectGroupID = groupRecommendedListEntry.getId();
            pkGroup.setText(groupRecommendedListEntry.getName());
        }
    }

    /**
     * myGroupStr and pkGroupStr only ever come from saved state; the two IDs are the current picks
     * and are kept across recreation.
     */
    private String myGroupStr;
    private String mySelectGroupID;
    private String pkGroupStr;
    private String pkSelectGroupID;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the displayed names and the picked IDs, which onCreate reads back.
        outState.putString("myGroup", myGroup.getText().toString());
        outState.putString("mySelectGroupID", mySelectGroupID);
        outState.putString("pkGroup", pkGroup.getText().toString());
        outState.putString("pkSelectGroupID", pkSelectGroupID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
