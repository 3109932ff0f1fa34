/*
 * Starts registration with one of two fragments. In third-party mode it shows the personal-info
 * form, with the profile extras as arguments. Otherwise it shows RegisterFragment_, built with
 * isBinding. The options menu and its item handling work as in the profile-completion screen, but
 * they only act on the profile form. onBackPressed acts on the first case that holds: a listener
 * set on the activity takes the press, else the fragment back stack is popped, else editing just
 * finishes, else binding uses the default back behaviour, else the user is sent to StartActivity_.
 */
package com.telmetia.seltavel.ui.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.StartActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.register.RegisterFragment_;
import com.telmetia.seltavel.ui.fragment.register.RegisterPersonalFragment;
import com.telmetia.seltavel.ui.fragment.register.RegisterPersonalFragment_;
import com.telmetia.seltavel.util.ToastUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.common_fragment_activity)
public class RegisterActivity extends BaseFragmentActivity {

    private Fragment fragment;
    /**
     * The default is false here, so a caller that leaves out the extra gets the account
     * registration form.
     */
    @Extra
    boolean isThirdParty = false;
    @Extra
    String name;
    @Extra
    String headUrl;
    @Extra
    String gender;
    @Extra
    Boolean isModified = false;
    /**
     * isBinding goes to RegisterFragment_ and also decides what back does when nothing else
     * handles it.
     */
    @Extra
    Boolean isBinding = false;

    @Override
    public void toFirstFragment() {
        if (isThirdParty) {
            fragment = new RegisterPersonalFragment_();
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("headUrl", headUrl);
            bundle.putString("gender", gender);
            bundle.putBoolean("isModified", isModified);
            // This bundle carries four of the values; unlike the profile-completion screen, it has
            // no isThirdLogin.
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, fragment, null)
                    .commit();
        } else {
            // This fragment is tagged "register", so it can later be looked up by that tag.
            fragment = RegisterFragment_.builder().binding(isBinding).build();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment, fragment, "register")
                    .commit();

        }
    }

    @Override
    public void onBackPressed() {
        // When a listener is set, it takes the whole back press and none of the other branches
        // run.
        if (listener != null) {
            listener.onBackPressed();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (isModified) {//如果是编辑就直接跳出不打开intent
            finish();
        } else if (isBinding) {
            // When binding, the default back behaviour returns to whatever screen opened this one.
            super.onBackPressed();
        } else {
            // A fresh registration goes back to StartActivity_ and closes this activity.
            Intent intent = new Intent(this, StartActivity_.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean b = true;
        // The page shown is the personal-info form in third-party mode, or the one PasswordFragment
        // put in during phone registration. On any other page b stays true and the item counts as
        // handled.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (shown instanceof RegisterPersonalFragment) {
            RegisterPersonalFragment mFragment = (RegisterPersonalFragment) shown;
            switch (item.getItemId()) {
                case R.id.save:
                    // Save with no changes closes the activity. With changes it calls updateHead
                    // when butclicked passes, and otherwise shows a toast.
                    if (!mFragment.getIschanged()) {
                        finish();
                    } else {
                        if (mFragment.butclicked()) {
                            mFragment.updateHead();
                        } else {
                            ToastUtils.showToast("为保证运动数据更精准，请完善您的基本信息", 0);
                        }
                    }
                    b = true;
                    break;
                case R.id.next:
                    // Next with no changes moves on to goal setting. With changes it follows the
                    // same butclicked check as save.
                    if (!mFragment.getIschanged()) {
                        mFragment.gotoSetGoal();
                    } else {
                        if (mFragment.butclicked()) {
                            mFragment.updateHead();
                        } else {
                            ToastUtils.showToast("为保证运动数据更精准，请完善您的基本信息", 0);
                        }
                    }
                    b = true;
                    break;
                default:
                    b = false;
                    break;
            }


        }
        return b;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        // Edit mode shows the save menu and first-time registration shows the next menu. The
        // chosen item's title is then tinted black across its whole length.
        if (isModified) {
            getMenuInflater().inflate(R.menu.personal_info_modified, menu);
            item = menu.findItem(R.id.save);
        } else {
            getMenuInflater().inflate(R.menu.personal_info_complete, menu);
            item = menu.findItem(R.id.next);
        }
        SpannableString spanString = new SpannableString(
                item.getTitle());
        spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                spanString.length(), 0);
        item.setTitle(spanString);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment reference is cleared once the activity is destroyed.
        if (fragment != null)
            fragment = null;
    }
}
