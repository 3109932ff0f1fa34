/*
 * Lists the current user's money transactions. initViews wires a SwipeRefreshRecyclerView with
 * load-more turned off, backs TransactionAdapterAdapter with mList and asks for a refresh right
 * away. onRefresh calls getRunDetails, which replaces the contents of mList from the server
 * response and notifies the adapter. An empty response leaves one placeholder bean, so the adapter
 * has a row to draw.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavel.swiprefresh.SwipeRefreshAdapterView;
import com.seltavel.swiprefresh.SwipeRefreshRecyclerView;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.RunClassBean;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionDetailsActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshAdapterView.OnListLoadListener {
    private TextView mTitleName;
    private ImageView mBack, mMoreAct;

    private WaitingDialog waitingDialog = null;

    private SwipeRefreshRecyclerView mSwipeRefreshRecyclerView;
    private TransactionAdapterAdapter mAdapter;
    /**
     * Shared with the adapter by reference; only getRunDetails changes it, clearing it before each
     * refill.
     */
    private List<RunClassBean> mList = new ArrayList<RunClassBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_details_activity);

        initViews();

    }


    private void initViews() {
        mMoreAct = (ImageView) findViewById(R.id.right_iv);
        mBack = (ImageView) findViewById(R.id.left_iv);
        mTitleName = (TextView) findViewById(R.id.title_name);

        mTitleName.setText("交易明细");

        mMoreAct.setVisibility(View.GONE);

        mBack.setOnClickListener(this);


        mSwipeRefreshRecyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.trans_swipview);
        mSwipeRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSwipeRefreshRecyclerView.setOnListLoadListener(this);
        mSwipeRefreshRecyclerView.setOnRefreshListener(this);
        // Load-more is off, and onListLoad has no body.
        mSwipeRefreshRecyclerView.setEnabledLoad(false);
        mAdapter = new TransactionAdapterAdapter(mList);
        mSwipeRefreshRecyclerView.setAdapter(mAdapter);

        // Starts the first load at once instead of waiting for the user to pull.
        mSwipeRefreshRecyclerView.autoRefresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showWaitingDialog(String msg, boolean iscancel) {

        // No dialog is built once the activity is finishing; otherwise the new dialog replaces the
        // stored reference.
        if (!TransactionDetailsActivity.this.isFinishing()) {
            WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
            builder.setMsg(msg);
            builder.setCancelable(iscancel);
            waitingDialog = builder.create();
            waitingDialog.show();
        }
    }

    /**
     * Dismisses, cancels and forgets the dialog, so a second call finds null and returns.
     */
    public void dismisWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getRunDetails();
    }

    @Override
    public void onListLoad() {

    }

    private void getRunDetails() {
        // Sends only the current user's UUID; on failure the indicator stops and the old rows
        // stay.
        RunClassManager.getInstance().getUerRunClassMoneyDetails(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject object) {
                mSwipeRefreshRecyclerView.setRefreshing(false);
                // Cleared before parsing, so an error midway leaves only the rows added before it;
                // the adapter is notified in both cases.
                mList.clear();
                try {
                    JSONArray jsonArray = object.getJSONArray("data");
                    // Logs the whole response and its entry count at error level.
                    Log.e("RunClass", object.toString() + "===size" + jsonArray.length());
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            RunClassBean bean = new RunClassBean();
                            // Type 1 makes this a detail row; "money" goes into the number field
                            // and the "type" code into details, which the adapter maps to a label.
                            bean.setType(1);
                            bean.setTime(Tool.stampToDate(jsonObject.getString("addTime")));
                            bean.setNo(jsonObject.getString("money"));
                            bean.setDetails(jsonObject.getString("type"));
                            mList.add(bean);
                        }
                    } else {
                        // An empty array yields one bean with no fields set, which stands for "no
                        // records".
                        mList.add(new RunClassBean());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("RunClass", "error");
                }
                mAdapter.notifyDataSetChanged();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                mSwipeRefreshRecyclerView.setRefreshing(false);
            }
        }, UserManager.getInstance().getUser().getUserUUID());

    }


}
