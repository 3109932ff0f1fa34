/*
 * Opens a feed's comment screen by adding FeedCommentFragment_ to the shared fragment container
 * and passing it the launch extras as arguments.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.feed.FeedEntry;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.fragment.rungroup.FeedCommentFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.common_fragment_activity)
public class FeedDetailActivity extends BaseFragmentActivity {

    @Extra
    String feedID;

    @Extra
    String userID;

    @Extra
    String feedType;

    @Extra
    FeedEntry feedItem;

    @Extra
    boolean isNotification = false;

    @Override
    public void toFirstFragment() {

        Fragment fm = new FeedCommentFragment_();

        // The argument keys match the extra names, and the fragment must read these same keys.
        // feedItem goes in through putSerializable, which requires FeedEntry to be Serializable.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNotification", isNotification);
        bundle.putString("feedID", feedID);
        bundle.putString("userID", userID);
        bundle.putString("feedType", feedType);
        bundle.putSerializable("feedItem", feedItem);

        fm.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fm, null).commit();

    }

}
