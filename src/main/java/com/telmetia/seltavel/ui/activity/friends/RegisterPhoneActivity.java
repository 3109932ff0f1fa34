/*
 * Hosts phone-number registration in the shared fragment layout; toFirstFragment starts the flow
 * by adding a RegisterPhoneStartFragment_ to the R.id.fragment container without a tag.
 */
package com.telmetia.seltavel.ui.activity.friends;

import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.register.RegisterPhoneStartFragment_;

import org.androidannotations.annotations.EActivity;

/**
 * 实现电话号码注册
 **/
@EActivity(R.layout.common_fragment_activity)
public class RegisterPhoneActivity extends BaseFragmentActivity {

    @Override
    public void toFirstFragment() {
        Fragment startFragment = new RegisterPhoneStartFragment_.FragmentBuilder_()
                .build();
        // Uses add, so each call puts another start fragment on top of any already in the
        // container.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment, startFragment, null)
                .commit();
    }

}
