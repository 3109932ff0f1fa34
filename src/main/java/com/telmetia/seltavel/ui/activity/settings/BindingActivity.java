/*
 * Hosts the account-binding screen: the shared fragment-container layout is inflated, and
 * toFirstFragment adds a built BindingFragment_ into its R.id.fragment slot with no tag.
 */
package com.telmetia.seltavel.ui.activity.settings;

import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.binding.BindingFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.common_fragment_activity)
public class BindingActivity extends BaseFragmentActivity {

    @Override
    public void toFirstFragment() {
        Fragment fragment = new BindingFragment_.FragmentBuilder_().build();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, fragment, null)
                .commit();
    }
}
