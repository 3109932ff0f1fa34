/*
 * Shows the ways to add a friend as a list, plus a search entry in the action bar. After the views
 * are injected, init sets the title and uses one AddFriendsMethodAdapter both as the list's
 * adapter and as its item click listener, so row taps are handled inside that adapter. The search
 * menu item opens SearchFriendsActivity_.
 */
package com.telmetia.seltavel.ui.activity.friends;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.friends.AddFriendsMethodAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.add_friends_activity)
public class AddFriendsActivity extends BaseActionBarActivity {
    @ViewById(R.id.add_friends_list)
    ListView mFriendsMethodView;

    @AfterViews
    protected void init() {
        setActionBarTitle(R.string.add_friends);
        AddFriendsMethodAdapter adapter = new AddFriendsMethodAdapter(this, 0);
        mFriendsMethodView.setAdapter(adapter);
        mFriendsMethodView.setOnItemClickListener(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is consumed; any other id returns false, so it is reported as not
        // handled here.
        boolean doResult = true;
        switch (item.getItemId()) {
        case R.id.search_friends:
            startActivity(new Intent(this, SearchFriendsActivity_.class));
            break;
        default:
            doResult = false;
            break;
        }
        return doResult;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_friend_method_activity, menu);
        return true;
    }
}
