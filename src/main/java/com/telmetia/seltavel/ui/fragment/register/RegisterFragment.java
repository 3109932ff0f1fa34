/*
 * Entry page of the phone flow. It titles the action bar from the binding argument and, on tap,
 * swaps itself for the phone-entry page, passing binding along unchanged.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * RegisterActivity 的第一页：进入手机号注册（binding 时为给当前账号绑定手机号）的
 * 手机号 -> 验证码 -> 密码 流程。
 */
@EFragment(R.layout.register_fragment)
public class RegisterFragment extends Fragment {

    /**
     * Injected from the fragment arguments; it stays false when the argument is absent.
     */
    @FragmentArg
    boolean binding;

    @AfterViews
    public void init() {
        ((BaseFragmentActivity) getActivity()).setActionBarTitle(binding ? "绑定手机号" : "注册");
    }

    @Click(R.id.register)
    protected void onClick() {
        Fragment fragment = new PhoneEnterFragment_.FragmentBuilder_().binding(binding).build();
        // addToBackStack lets Back return to this page after the replace into R.id.fragment.
        getFragmentManager().beginTransaction().addToBackStack(getClass().getSimpleName()).replace(R.id.fragment, fragment).commit();
    }
}
