/*
 * Collects a new password, hashes it, stores the hash on the shared user from UserManager and then
 * runs one of three flows chosen by fragment arguments. With isReset it calls resetPassword and on
 * success goes back to the login screen. Otherwise, with binding, it binds the user's phone number
 * as an account and then, through the handler, calls resetPhone with the number and the hash.
 * Failing both, it moves on to RegisterPersonalFragment_. isReset is checked first, so it wins
 * when both flags are set.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.user.BindingAccount;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.LoginActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.event.EventBind;
import com.telmetia.seltavel.util.MD5;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.register_password_fragment)
public class PasswordFragment extends Fragment {

    @ViewById(R.id.password)
    EditText mPassword;
    /**
     * Set from the caller's fragment arguments; PhoneVerifyFragment passes it as true in the
     * password reset flow.
     */
    @FragmentArg
    boolean isReset = false;
    /**
     * Holds the lowercased salted MD5 hex once onClick has run; the handler reads it later when it
     * calls resetPhone.
     */
    String password;
    @FragmentArg
    boolean binding = false;

    @AfterViews
    public void init() {
        ((BaseFragmentActivity) getActivity()).setActionBarTitle(R.string.enter_password);
    }

    @Click(R.id.register_next)
    public void onClick() {
        // Rejects bad input before any hashing or network call, so an invalid entry leaves the
        // stored user password as it was.
        if(!isPasswordValid()){
            ToastUtils.showToast("密码不符合规范", Toast.LENGTH_LONG);
            return;
        }
        Util.hideIM(mPassword);
        // The constant prefix is joined in front of the raw text before hashing, so the same entry
        // gives the same hash each time; toLowerCase keeps the hex form in one case.
        password = MD5.getMD5("PASSWORD_SALT_PLACEHOLDER" + mPassword.getText().toString());
        password = password.toLowerCase();
        // Set on the shared user before the branches, so the user object holds the new hash
        // whichever branch runs.
        UserManager.getInstance().getUser().setPassword(password);
        if (isReset) {
            UserManager.getInstance().resetPassword(getFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    ToastUtils.showToast("重置密码成功", Toast.LENGTH_LONG);
                    // The request can finish after the fragment is detached; without this check
                    // finish() would be called on a null activity.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), LoginActivity_.class));
                }
            }, null);
        } else if (binding) {
            BindingAccount bindingAccount = new BindingAccount();
            bindingAccount.setSocialAccountType("MOBILEPHONENUMBER");
            bindingAccount.setSocialAccountId(UserManager.getInstance().getUser().getPhonenumber());
            // Success is handed to the handler instead of being handled inline; failure only shows
            // a toast and leaves the user on this screen.
            UserQManager.getInstance().bindingThirdPartyAccount(null, 1, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handler.sendEmptyMessage(0);
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject jsonObject) {
                    ToastUtils.showToast("绑定失败", Toast.LENGTH_LONG);
                }
            }, bindingAccount, UserManager.getInstance().getUser().getUserUUID());
        } else {
            // Pushed onto the back stack under this class's simple name, so Back returns to
            // password entry.
            getFragmentManager().beginTransaction().addToBackStack(getClass().getSimpleName()).replace(R.id.fragment, new RegisterPersonalFragment_()).commit();
        }
    }

    private boolean isPasswordValid() {
        if (mPassword.getText().toString().length() < 6) {
            return false;
        }
        // must contain at least one digit
        String regex = "[0-9]+?";
        // find() on the reluctant pattern succeeds on the first single digit anywhere in the text:
        // "abc123" passes, "abcdef" fails here, and "ab12" already failed the six-character check
        // above.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mPassword.getText().toString());
        return m.find();
    }

    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * fragment. The message content is ignored: any message triggers resetPhone with the stored
     * phone number and the hashed password field.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UserQManager.getInstance().resetPhone(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The same detached-fragment guard as in the reset branch; the event below is
                    // still posted when the activity is gone.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    // Sends the bound number on the default EventBus for any subscribers, after
                    // the activity has been asked to finish.
                    EventBus.getDefault().post(new EventBind(UserManager.getInstance().getUser().getPhonenumber()));
                }
            }, null, UserManager.getInstance().getUser().getPhonenumber(), password);
        }
    };


}
