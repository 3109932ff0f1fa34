/*
 * Hosts a LikeFeedFragment_ that lists the users who liked one feed. The launching intent's feedID
 * extra is passed on to the fragment as its feedID argument.
 */
package com.telmetia.seltavel.ui.activity.sign;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.fragment.rungroup.LikeFeedFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.sign_like_list_ui)
public class SignLikeListActivity
        extends BaseActionBarActivity {
    @AfterViews
    public void init() {

        Fragment fm = new LikeFeedFragment_();
        Bundle b = new Bundle();
        b.putString("feedID", getIntent().getStringExtra("feedID"));
        fm.setArguments(b);
        // The fragment is added to the R.id.fragment container without a tag each time init runs.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fm,
                null).commit();
    }
}
