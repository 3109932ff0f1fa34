/*
 * Opens CreateTaskFragment_ as the first fragment and passes the groupID extra on as its "groupID"
 * argument.
 */
package com.telmetia.seltavel.ui.activity.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.task.CreateTaskFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.common_fragment_activity)
public class CreateTaskActivity extends BaseFragmentActivity {

    @Override
    public void toFirstFragment() {
        Fragment firstFragment = new CreateTaskFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("groupID", groupID);
        firstFragment.setArguments(bundle);
        // Adds the fragment to the R.id.fragment container with no tag and without a back stack
        // entry.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, firstFragment, null).commit();
    }

    /**
     * Injected from the intent extra; when it is absent, the bundle stores null under "groupID".
     */
    @Extra
    String groupID;

}
