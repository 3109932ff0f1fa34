/*
 * Lets the user view and edit a single address. On creation it fetches the saved address for the
 * current user's UUID and fills the form; an addrArea field in the reply sets hasId and stores
 * addrId. The area is chosen through ProvinceActivity and returned in onActivityResult as one
 * hyphen-joined string. Submitting validates the form and sends an UpAddr carrying the id when
 * hasId is set, or a plain Addr otherwise, through the same upDateAddr call. The screen closes on
 * status 0, and pull-to-refresh repeats the fetch without the waiting dialog.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.runclass.Addr;
import com.telmetia.seltavel.bean.runclass.UpAddr;
import com.telmetia.seltavel.cityUtils.style.citylist.utils.CityListLoader;
import com.telmetia.seltavel.cityUtils.style.citythreelist.CityBean;
import com.telmetia.seltavel.cityUtils.style.citythreelist.ProvinceActivity;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.view.Refresh.PullRefreshLayout;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址修改
 */
public class AddressActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBack;
    private RelativeLayout mAreaRl;
    private TextView mAreaTv;
    private EditText mNikeName, mPhone, mDetailsAddr;
    /**
     * Filled from the picker result in onActivityResult; submission reads the combined text of
     * mAreaTv instead.
     */
    private String mProvince, mCity, mArea;
    PullRefreshLayout mPullRefreshLayout;
    private WaitingDialog waitingDialog = null;
    private Button mSubmit;
    /**
     * The addrId from the last fetch, sent only when hasId is true.
     */
    private int id = 0;
    /**
     * Becomes true once a fetch returns an addrArea field, and then submission updates by id
     * instead of creating a new Addr. Keeps its previous value when the reply has no data object.
     */
    private boolean hasId = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity);
        CityListLoader.getInstance().loadProData(this);
        initViews();
    }

    private void initViews() {
        mBack = (ImageView) findViewById(R.id.address_left_iv);

        mSubmit = (Button) findViewById(R.id.addr_submit_btn);
        mAreaRl = (RelativeLayout) findViewById(R.id.area_rl);
        mAreaTv = (TextView) findViewById(R.id.area_addre_tv);
        mNikeName = (EditText) findViewById(R.id.nikename_et);
        mPhone = (EditText) findViewById(R.id.addr_phone_et);
        mDetailsAddr = (EditText) findViewById(R.id.details_addr_et);
        mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.address_layout);
        // A pull calls getUserAddr(false), whose callbacks stop the spinner instead of touching
        // the waiting dialog.
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserAddr(false);
            }
        });
        mBack.setOnClickListener(this);
        mAreaRl.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // The initial fetch passes true, so its callbacks call dismisWaitingDialog, which is
        // null-checked and does nothing when no dialog was shown.
        getUserAddr(true);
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
        // Skips showing when the activity is finishing, which avoids attaching a dialog to a
        // window that is going away.
        if (!isFinishing()) {
            WaitingDialog.Builder builder = new WaitingDialog.Builder(this);
            builder.setMsg(msg);
            builder.setCancelable(iscancel);
            waitingDialog = builder.create();
            waitingDialog.show();
        }


    }

    public void dismisWaitingDialog() {
        // The null check and the reset make any call after the first do nothing until a new dialog
        // is shown.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog.cancel();
            waitingDialog = null;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_left_iv://返回
                finish();
                break;
            case R.id.area_rl:
                Intent intent2street = new Intent(AddressActivity.this, ProvinceActivity.class);
                // Request code 1001 must match the check in onActivityResult, or the chosen area
                // is ignored.
                startActivityForResult(intent2street, 1001);
                break;
            case R.id.addr_submit_btn://提交按钮
                // All four fields are trimmed before checking: name, area and detail must be
                // non-empty, and the phone must pass Tool.isMobileNO. A name of only spaces fails
                // and shows the prompt instead of sending.
                if (!mNikeName.getText().toString().trim().equals("") && Tool.isMobileNO(mPhone.getText().toString().trim()) && !mAreaTv.getText().toString().trim().equals("") && !mDetailsAddr.getText().toString().trim().equals("")) {
                    getUpdateInfo();
                } else {
                    Tool.showMessage(this, "请输入正确的信息~");
                }
                break;
        }
    }

    private void getUpdateInfo() {
        // hasId comes from the last getUserAddr reply, so an address already stored on the server
        // is updated by its id rather than added again.
        if (hasId) {
            UpAddr mAddr = new UpAddr();
            mAddr.setAddrDetail(mDetailsAddr.getText().toString().trim());
            mAddr.setGuid(UserManager.getInstance().getUser().getUserUUID());
            mAddr.setName(mNikeName.getText().toString().trim());
            mAddr.setPhone(mPhone.getText().toString().trim());
            mAddr.setArea(mAreaTv.getText().toString().trim());
            mAddr.setId(id);
            updataAddress(mAddr);
        } else {
            Addr mAddr = new Addr();
            mAddr.setAddrDetail(mDetailsAddr.getText().toString().trim());
            mAddr.setGuid(UserManager.getInstance().getUser().getUserUUID());
            mAddr.setName(mNikeName.getText().toString().trim());
            mAddr.setPhone(mPhone.getText().toString().trim());
            mAddr.setArea(mAreaTv.getText().toString().trim());
            updataAddress(mAddr);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The extras are read without null checks, so the picker must return all three
                    // levels whenever it reports RESULT_OK.
                    CityBean province = (CityBean) data.getParcelableExtra("province");
                    CityBean city = (CityBean) data.getParcelableExtra("city");
                    CityBean area = (CityBean) data.getParcelableExtra("area");
                    mProvince = province.getName();
                    mCity = city.getName();
                    mArea = area.getName();
                    // For example, province A, city B and area C display as A-B-C, and
                    // getUpdateInfo sends this exact string as the area.
                    mAreaTv.setText(province.getName() + "-" + city.getName() + "-" + area.getName());
                }
            }
        }
    }


    /**
     * Accepts either an UpAddr or an Addr as pamers and passes it to RunClassManager.upDateAddr.
     * The waiting dialog is not cancelable, so it stays until a callback dismisses it.
     */
    private void updataAddress(Object pamers) {
        showWaitingDialog("", false);
        RunClassManager.getInstance().upDateAddr(null, pamers, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismisWaitingDialog();
                Log.e("TGA", jsonObject.toString());
                try {
                    // Only status 0 closes the screen. Any other status keeps the form open with
                    // no message, and a missing status key is caught and logged.
                    if (jsonObject.getInt("status") == 0) {
                        Tool.showMessage(AddressActivity.this, "地址修改成功~");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                dismisWaitingDialog();
            }
        });
    }


    private void getUserAddr(final boolean isShow) {
        RunClassManager.getInstance().getUserAddr(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // isShow tells which indicator began this fetch: the initial load clears the
                // waiting dialog, and a pull clears the refresh spinner.
                if (isShow) {
                    dismisWaitingDialog();
                } else {
                    mPullRefreshLayout.setRefreshing(false);
                }
                JSONObject data;
                try {
                    data = jsonObject.getJSONObject("data");
                    if (data.has("addrArea")) {
                        // hasId is set before the remaining fields are read, so a reply that has
                        // addrArea but lacks another key throws partway and leaves hasId true with
                        // id unchanged.
                        hasId = true;
                        mAreaTv.setText(data.getString("addrArea"));
                        mNikeName.setText(data.getString("addrName"));
                        mPhone.setText(data.getString("addrPhone"));
                        mDetailsAddr.setText(data.getString("addrDetail"));
                        id = data.getInt("addrId");
                    } else {
                        hasId = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                // On failure after a pull-to-refresh the spinner is stopped as well.
                if (isShow) {
                    dismisWaitingDialog();
                } else {
                    mPullRefreshLayout.setRefreshing(false);
                }
            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }
}
