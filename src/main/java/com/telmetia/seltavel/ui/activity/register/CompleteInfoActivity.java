/*
 * Hosts the personal-info form used to complete or edit a profile, and takes the third-party path
 * by default. toFirstFragment creates a RegisterPersonalFragment_ and, when isThirdParty holds,
 * hands it the profile extras as arguments. onCreateOptionsMenu shows a save item when isModified
 * is true and a next item otherwise. onMenuItemSelected forwards those items to the fragment. If
 * nothing changed, save closes the screen and next moves on to goal setting. If something changed,
 * updateHead runs when butclicked returns true; otherwise a toast asks the user to fill in their
 * basic information.
 */
package com.telmetia.seltavel.ui.activity.register;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.register.RegisterPersonalFragment;
import com.telmetia.seltavel.ui.fragment.register.RegisterPersonalFragment_;
import com.telmetia.seltavel.util.ToastUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.common_fragment_activity)
public class CompleteInfoActivity extends BaseFragmentActivity {

    private Fragment fragment;
    /**
     * The default is true here, so the arguments bundle is attached unless the caller passes
     * false.
     */
    @Extra
    boolean isThirdParty = true;
    @Extra
    String name;
    @Extra
    String headUrl;
    @Extra
    String gender;
    /**
     * This is a boxed Boolean that defaults to false. It is unboxed by putBoolean and by the test
     * in onCreateOptionsMenu.
     */
    @Extra
    Boolean isModified = false;
    @Extra
    boolean isThirdLogin;

    @Override
    public void toFirstFragment() {
        // The fragment is always created. It only gets arguments when isThirdParty holds, and in
        // that case all five extras are copied under their own names.
        fragment = new RegisterPersonalFragment_();
        if (isThirdParty) {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("headUrl", headUrl);
            bundle.putString("gender", gender);
            bundle.putBoolean("isModified", isModified);
            bundle.putBoolean("isThirdLogin",isThirdLogin);
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment, fragment, null)
                .commit();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // b starts as false. So when there is no fragment, every item is left to the default
        // handling.
        boolean b = false;
        if (fragment != null) {
            // The cast holds because toFirstFragment only ever stores a RegisterPersonalFragment_,
            // which is the generated subclass of RegisterPersonalFragment.
            RegisterPersonalFragment mFragment = (RegisterPersonalFragment) fragment;
            switch (item.getItemId()) {
                // Save with no changes just closes the activity. With changes it uploads through
                // updateHead, but only when butclicked confirms the form.
                case R.id.save:
                    if(!mFragment.getIschanged()){
                        finish();
                    }else{
                        if (mFragment.butclicked()) {
                            mFragment.updateHead();
                        } else {
                            ToastUtils.showToast("为保证运动数据更精准，请完善您的基本信息", 0);
                        }
                    }
                    b = true;
                    break;
                // Next with no changes goes straight to goal setting. With changes it follows the
                // same butclicked and updateHead check as save.
                case R.id.next:
                    if(!mFragment.getIschanged()){
                        mFragment.gotoSetGoal();
                    }else{
                        if (mFragment.butclicked()) {
                            mFragment.updateHead();
                        } else {
                            ToastUtils.showToast("为保证运动数据更精准，请完善您的基本信息", 0);
                        }
                    }
                    b = true;
                    break;
                default:
                    // Any other item returns false, so the default menu handling can still take
                    // it.
                    b = false;
                    break;
            }
        }
        return b;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        // isModified picks the menu: edit mode gets a save item, and first-time completion gets a
        // next item.
        if (isModified) {
            getMenuInflater().inflate(R.menu.personal_info_modified, menu);
            item = menu.findItem(R.id.save);
        } else {
            getMenuInflater().inflate(R.menu.personal_info_complete, menu);
            item = menu.findItem(R.id.next);
        }

        // The item title is recoloured black by a span that covers its whole length, from 0 to
        // length().
        SpannableString spanString = new SpannableString(
                item.getTitle());
        spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                spanString.length(), 0);
        item.setTitle(spanString);
        return true;
    }
}
