/*
 * Shows another user's profile. The four extras are injected into fields, then init hides the
 * action bar and places a ProfileFragment_ built from them, with isFromOther set to true, into
 * fragment_content.
 */
package com.telmetia.seltavel.ui.activity.friends;

import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.fragment.main.ProfileFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.friends_detail_activity)
public class FriendsDetailActivity extends BaseActionBarActivity {
    @Extra
    boolean sameGroup;
    @Extra
    String userName;
    @Extra
    String userUUID;
    @Extra
    String userUrl;

    @AfterViews
    protected void init() {
        getActionBar().hide();

        // SearchFriendsActivity sends no sameGroup extra, so a profile opened from there keeps the
        // default false.
        Fragment fragment = ProfileFragment_.builder()
                .arg("isFromOther", true)
                .arg("sameGroup", sameGroup)
                .arg("userName", userName)
                .arg("userUUID", userUUID)
                .arg("userUrl", userUrl)
                .build();
        // Uses replace rather than add, so a second init still leaves only one profile fragment in
        // the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commit();

    }
}
