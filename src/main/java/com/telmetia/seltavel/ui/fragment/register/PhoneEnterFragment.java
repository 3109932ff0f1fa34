/*
 * Takes a mobile number, checks it locally and asks the server through userPhoneCheck whether it
 * is already registered. It then hands the number to PhoneVerifyFragment_ with the flow flags
 * carried over. A success response counts as registered: a reset continues and stores the returned
 * user UUID, while a registration stops with a toast. A failure response lets a registration
 * continue and leaves a reset on this screen with no message.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seltavel.core.apiresponses.UserResponses;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.phone_enter_fragment)
public class PhoneEnterFragment extends Fragment {

    @ViewById(R.id.phone_number)
    EditText mPhoneEditText;

    @ViewById(R.id.register)
    Button mRegister;
    @FragmentArg
    boolean isReset = false;
    @FragmentArg
    String buttonString;
    @FragmentArg
    boolean binding;

    @AfterViews
    protected void init() {
        ((BaseFragmentActivity) getActivity()).setActionBarTitle(R.string.enter_phone);
        if (buttonString != null) {
            mRegister.setText(buttonString);
        }
        // Binding replaces any label that was passed in. It also makes buttonString non-null,
        // which next() relies on to forward the binding flag.
        if (binding) {
            buttonString = "开始绑定";
            mRegister.setText(buttonString);
        }
    }

    @Click(R.id.register)
    void onClick() {
        // phoneValid trims the text, but the length check uses the raw text, so surrounding spaces
        // fail: " 13812345678" matches once trimmed yet has length 12.
        if (phoneValid() && mPhoneEditText.getText().length() == 11) {
            UserManager.getInstance().userPhoneCheck(getFragmentManager(), mPhoneEditText.getText().toString().trim(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    if (isReset) {
                        Gson gson = new Gson();
                        // Only the user UUID from the parsed response is kept, on the shared user.
                        UserResponses userResponses = gson.fromJson(jsonObject.toString(), UserResponses.class);
                        UserManager.getInstance().getUser().setUserUUID(userResponses.getUserUUID());
                        next();
                    } else {
                        ToastUtils.showToast("手机号已经注册过", Toast.LENGTH_SHORT);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    if (!isReset) {
                        next();
                    }
                }
            });

        } else {
            ToastUtils.showToast("输入手机号不正确", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Accepts exactly eleven digits starting with 13, 15, 17 or 18; for example 13812345678 passes
     * and 14812345678 fails.
     */
    private boolean phoneValid() {
        String mobiles = mPhoneEditText.getText().toString().trim();
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    private void next() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", mPhoneEditText.getText().toString());
        Fragment fragment = new PhoneVerifyFragment_();
        if (buttonString != null) {
            if (binding) {
                bundle.putBoolean("binding", binding);
            } else {
                bundle.putBoolean("bind", true);
            }
        }
        if (isReset) {
            bundle.putBoolean("isReset", true);
        }
        fragment.setArguments(bundle);
        // commitAllowingStateLoss is used because this runs from a network callback that may
        // arrive after the activity saved its state, where commit() would throw.
        getFragmentManager().beginTransaction().addToBackStack(getClass().getSimpleName()).replace(R.id.fragment, fragment).commitAllowingStateLoss();
        // The number is stored as typed, without trimming, after the transaction is queued.
        UserManager.getInstance().getUser().setPhonenumber(mPhoneEditText.getText().toString());
    }
}
