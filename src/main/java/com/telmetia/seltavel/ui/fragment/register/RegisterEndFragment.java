/*
 * Final screen of the phone binding flow, showing the bound number. Back and the change option
 * both finish the hosting activity; change then opens RegisterPhoneActivity_. The lookup option
 * opens AddPhoneContactsActivity_ on top of this screen.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.activity.friends.AddPhoneContactsActivity_;
import com.telmetia.seltavel.ui.activity.friends.RegisterPhoneActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.register_phone_end_fragment)
public class RegisterEndFragment extends Fragment {
    @ViewById(R.id.phone)
    TextView mPhone;
    @FragmentArg
    String phone;

    @AfterViews
    public void init() {
        mPhone.setText("你的手机号 : " + phone);
        ((BaseFragmentActivity) getActivity()).setActionBarTitle("绑定手机号");
        ((BaseFragmentActivity) getActivity()).setOnBackPressedListener(new BaseFragmentActivity.BackPressListener() {
            @Override
            public void onBackPressed() {
                getActivity().finish();
            }
        });
    }

    @Click({R.id.change, R.id.lookup})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.change:
                // finish() only marks the activity to close, so it can still serve as the context
                // that starts the next activity.
                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity(), RegisterPhoneActivity_.class));
                break;
            case R.id.lookup:
                getActivity().startActivity(new Intent(getActivity(), AddPhoneContactsActivity_.class));
                break;
        }
    }

}
