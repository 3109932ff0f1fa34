/*
 * Verifies a phone number by an SMS code through SMSSDK, then moves to the next registration step.
 * init requests a code, starts a 90-second resend countdown driven by mHandler and registers an
 * event handler. That handler calls next() when a code is verified, alreadySended() when a code is
 * sent and error() when a code is rejected. Codes are submitted automatically at four characters,
 * or with the submit button in the bind flow. The event handler is unregistered in onDestroyView.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.util.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.phone_verify_fragment)
public class PhoneVerifyFragment extends Fragment {

    @FragmentArg
    boolean isReset = false;
    @FragmentArg
    boolean bind;

    @ViewById(R.id.verify_hint)
    TextView mVerifyHint;
    @ViewById(R.id.verify_number)
    EditText mVerifyEditText;
    @ViewById(R.id.register)
    Button mRegister;
    @ViewById(R.id.resend)
    TextView mResend;
    @ViewById(R.id.submit)
    Button submit;
    @FragmentArg
    boolean binding;
    @FragmentArg("phone")
    String mPhone;
    /**
     * Seconds left before resend is allowed; set back to 90 on each resend.
     */
    private int countdown = 90;
    private EventHandler eventHandler;
    /**
     * Each what==0 message lowers the count and posts another one a second later, so starting from
     * 90 the label reads 89s after one second. At 0 the chain stops posting and restores the
     * resend text, the green colour and clickability. Other message codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (countdown > 0) {
                    countdown--;
                    mResend.setText(" " + countdown + "s");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    mResend.setText(MainApplication.getInstance().getResources().getString(R.string.resend));
                    mResend.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_green_2));
                    mResend.setClickable(true);
                }
            }
        }
    };
    Runnable resendEnable = new Runnable() {
        @Override
        public void run() {
            mResend.setClickable(true);
        }
    };


    @AfterViews
    protected void init() {
        // Submit is shown only in the bind flow, where codes are not auto-submitted and the user
        // has to press it.
        if (bind) {
            submit.setVisibility(View.VISIBLE);
        }
        // The SDK is initialised before the first code request on the next line.
        SMSSDK.initSDK(MainApplication.getInstance(), "SMSSDK_APP_KEY_PLACEHOLDER", "SMSSDK_APP_SECRET_PLACEHOLDER");
        SMSSDK.getVerificationCode("86", mPhone);
        ((BaseFragmentActivity) getActivity()).setActionBarTitle(R.string.verifier_phone);
        // Resend starts disabled and greyed out; the countdown handler enables it when it reaches
        // zero.
        mResend.setClickable(false);
        mResend.setText(" " + countdown + "s");
        mResend.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_register_hint));
        mHandler.sendEmptyMessageDelayed(0, 1000);

        eventHandler = new EventHandler() {
            // SMSSDK callbacks go through the @UiThread methods next, alreadySended and error so
            // view work happens on the main thread. A failed code request is only logged, so the
            // user sees nothing and must wait for the countdown to resend.
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        Log.d("lsq", "SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE");
                        next();
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Log.d("lsq", "SMSSDK.EVENT_GET_VERIFICATION_CODE");
                        alreadySended();
                    }
                } else if (result == SMSSDK.RESULT_ERROR) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Log.d("lsq", "SMSSDK.EVENT_GET_VERIFICATION_CODE error");
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        error();
                    }
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调

    }

    @UiThread
    void next() {
        // A verified-code callback can arrive after the fragment is detached; a null manager skips
        // navigation entirely.
        if (getFragmentManager() != null) {
            User user = UserManager.getInstance().getUser();
            user.setPhonenumber(mPhone);
            Fragment fragment = null;
            // Precedence is isReset, then bind, then binding. Reset goes straight to password
            // entry. Bind registers first and, on success, shows RegisterEndFragment with the
            // number. Everything else goes to password entry with the matching flag.
            if (isReset) {
                fragment = new PasswordFragment_.FragmentBuilder_().isReset(isReset).build();
                getFragmentManager().beginTransaction().addToBackStack(getClass().getSimpleName()).replace(R.id.fragment, fragment).commit();
            } else if (bind) {
                UserManager.getInstance().register(getFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Fragment fragment = new RegisterEndFragment_.FragmentBuilder_().phone(mPhone).build();
                        getFragmentManager().beginTransaction().addToBackStack(getClass().getSimpleName()).replace(R.id.fragment, fragment).commit();
                    }
                }, null);
            } else {
                if (binding) {
                    fragment = new PasswordFragment_.FragmentBuilder_().binding(binding).build();
                } else {
                    fragment = new PasswordFragment_.FragmentBuilder_().isReset(isReset).build();
                }
                // Allows state loss because this can run from an SDK callback after the activity
                // saved its state.
                getFragmentManager().beginTransaction().addToBackStack(getClass().getSimpleName()).replace(R.id.fragment, fragment).commitAllowingStateLoss();
            }
            // Clearing the field fires onTextChange with an empty text, which submits nothing.
            mVerifyEditText.setText("");
        }
    }


    @UiThread
    void alreadySended() {
        ToastUtils.showToast("验证码已经发送",Toast.LENGTH_SHORT);
    }

    @UiThread
    void error() {
        String string = "验证码有误！";
        SpannableString msp = new SpannableString(string);
        // The red span covers the whole message, from index 0 to its length.
        msp.setSpan(new ForegroundColorSpan(Color.RED), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mVerifyHint.setText(msp);
        ToastUtils.showToast("验证码错误",Toast.LENGTH_SHORT);
    }

    @TextChange(R.id.verify_number)
    void onTextChange() {
        if (!bind) {
            // Submits the moment the entry reaches exactly four characters; typing a fifth does
            // not submit again.
            if (mVerifyEditText.getText().toString().length() == 4) {
                // 调用通过短信验证码验证手机号
                SMSSDK.submitVerificationCode("86", mPhone, mVerifyEditText.getText().toString());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistered here so SMS callbacks stop reaching a fragment whose views are gone; init
        // registers a new handler when the view is built again.
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroyView();
    }

    @Click({R.id.resend, R.id.submit})
    void onClick(View view) {
        switch (view.getId()) {
            // Repeats the init sequence: requests a new code, restores the hint and its colour,
            // disables resend, restarts the countdown at 90 and posts the first tick.
            case R.id.resend:
                // 调用发送短信验证的接口发验证短信
                SMSSDK.getVerificationCode("86", mPhone);
                mVerifyHint.setText(R.string.not_received);
                mVerifyHint.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_register));
                mResend.setClickable(false);
                countdown = 90;
                mResend.setText(" " + countdown + "s");
                mResend.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_register_hint));
                mHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case R.id.submit:
                // 调用通过短信验证码验证手机号
                SMSSDK.submitVerificationCode("86", mPhone, mVerifyEditText.getText().toString());
                break;
        }
    }
}
