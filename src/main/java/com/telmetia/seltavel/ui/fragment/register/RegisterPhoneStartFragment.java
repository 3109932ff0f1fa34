/*
 * First step of phone binding: sets the title and, when the button is tapped, swaps in a
 * PhoneEnterFragment_ whose button asks for a verification code.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.register_phone_start_fragment)
public class RegisterPhoneStartFragment extends Fragment {

    @AfterViews
    public void init(){
        ((BaseFragmentActivity)getActivity()).setActionBarTitle("绑定手机号");
    }

    @Click(R.id.button)
    protected void onClick(){
        Fragment fragment = new PhoneEnterFragment_.FragmentBuilder_()
                .buttonString("获取验证码")
                .build();
        // Added to the back stack under this class's simple name, so Back returns to this screen.
        getFragmentManager().beginTransaction().addToBackStack(getClass().getSimpleName()).replace(R.id.fragment, fragment).commit();
    }
}
