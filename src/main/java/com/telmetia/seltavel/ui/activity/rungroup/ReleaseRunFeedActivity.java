/*
 * Hosts ReleaseFeedFragment_ in the common fragment container and forwards the groupID extra to it
 * as a "groupID" argument.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.rungroup.ReleaseFeedFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.common_fragment_activity)
public class ReleaseRunFeedActivity extends BaseFragmentActivity {

    @Extra
    String groupID;


    @Override
    public void toFirstFragment() {

        Fragment fragment = new ReleaseFeedFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("groupID", groupID);
        fragment.setArguments(bundle);
        // A null tag means the fragment can only be reached through the container id.
        getSupportFragmentManager().beginTransaction().add(com.telmetia.seltavel.R.id.fragment, fragment, null).commit();
    }


}
