/*
 * Entry page of the password reset flow. It titles the action bar and, on tap, swaps itself for
 * the shared phone-entry page with isReset set.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * ResetPasswordActivity 的第一页：进入找回密码的 手机号 -> 验证码 -> 新密码 流程（isReset），
 * 完成后 PasswordFragment 打开登录页。
 */
@EFragment(R.layout.reset_password_fragment)
public class ResetPasswordFragment extends Fragment {

    @AfterViews
    public void init() {
        ((BaseFragmentActivity) getActivity()).setActionBarTitle("找回密码");
    }

    @Click(R.id.reset)
    protected void onClick() {
        // The only difference from the register entry page is this flag; that page passes binding
        // instead.
        Fragment fragment = new PhoneEnterFragment_.FragmentBuilder_().isReset(true).build();
        // Pushed onto the back stack so Back returns here.
        getFragmentManager().beginTransaction().addToBackStack(getClass().getSimpleName()).replace(R.id.fragment, fragment).commit();
    }
}
