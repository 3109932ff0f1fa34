/*
 * Hosts the password-reset screen by adding a ResetPasswordFragment_ to the common fragment
 * container when the base activity asks for its first fragment.
 */
package com.telmetia.seltavel.ui.activity;

import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.register.ResetPasswordFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.common_fragment_activity)
public class ResetPasswordActivity extends BaseFragmentActivity {

    @Override
    public void toFirstFragment() {
        new ResetPasswordFragment_();
        Fragment fragment = ResetPasswordFragment_.builder().build();

        // Adds the fragment to R.id.fragment under the tag resetpassword. commit schedules the
        // change rather than running it at once.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment, "resetpassword").commit();
    }
}
