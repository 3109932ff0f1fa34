/*
 * Reads the device's phone contacts and shows them in an indexed list. init wires the
 * ContactAdapter to both the list and the SideBar, shows a progress dialog tagged "contact", then
 * starts queryPhoneContacts on a background thread. That query builds one UserCommand per contact
 * row with a number and hands the list to displayPhoneContacts on the UI thread.
 * displayPhoneContacts fills the adapter and dismisses the dialog it finds by that same tag, so
 * the two tag strings must stay equal. onDestroy detaches the SideBar view before the activity is
 * torn down.
 */
package com.telmetia.seltavel.ui.activity.friends;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.seltavel.core.apiresponsecommands.UserCommand;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.friends.ContactAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/** 获取通讯录列表. */
@EActivity(R.layout.add_phone_contacts_activity)
public class AddPhoneContactsActivity extends BaseActionBarActivity {

    /**
     * Only the name and number columns are requested, so each cursor row carries just those two
     * values.
     */
    private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };

    @ViewById(R.id.phone_contacts_list)
    ListView mPhoneContactsListView;

    @ViewById(R.id.side_bar)
    SideBar mSideBar;

    ContactAdapter mContactAdapter;

    @AfterViews
    protected void init() {
        mContactAdapter = new ContactAdapter(this, true);
        setActionBarTitle(R.string.add_phone_contacts);
        mPhoneContactsListView.setAdapter(mContactAdapter);
        mSideBar.setListView(mPhoneContactsListView, mContactAdapter);

        // Shown before the query starts; it is dismissed only in displayPhoneContacts, which looks
        // it up by the "contact" tag.
        new ProgressDialogFragment_().show(getSupportFragmentManager(), "contact");
        queryPhoneContacts();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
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
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.add_friend_method_activity, menu);
        return true;
    }

    /** 得到手机通讯录联系人信息. **/
    @Background
    protected void queryPhoneContacts() {
        ContentResolver cr = getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // When the query returns null, no list is built and displayPhoneContacts is not called.
        if (phoneCursor != null) {
            try {
                // phoneIndex is the DISPLAY_NAME column and nameIndex the NUMBER column; the loop
                // below reads them that way.
                final int phoneIndex = phoneCursor.getColumnIndex(Phone.DISPLAY_NAME);
                final int nameIndex = phoneCursor
                        .getColumnIndex(Phone.NUMBER);

                List<UserCommand> userList = new ArrayList<UserCommand>();
                ArrayList<String> mobiles = new ArrayList<String>();

                // Each row with a non-empty number yields one UserCommand holding the name and the
                // number in the mobile slot; rows whose number is null or "" are skipped.
                // Phone.CONTENT_URI has one row per number, so a contact with two numbers gives
                // two entries.
                while (phoneCursor.moveToNext()) {
                    // 得到手机号码
                    String phoneNumber = phoneCursor.getString(nameIndex);
                    // 当手机号码为空或者为空字段跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber)) {
                        continue;
                    } else {
                        String name = phoneCursor.getString(phoneIndex);
                        String mobile = phoneCursor.getString(nameIndex);
                        UserCommand user = new UserCommand(name, null, 0.0, null, null, null, mobile, false);
                        userList.add(user);
                    }
                }
                // Called inside the try, so the cursor is still closed in finally if building the
                // list throws; the @UiThread method runs on the main thread.
                displayPhoneContacts(userList);
            } finally {
                phoneCursor.close();
            }
        }
    }

    @UiThread
    protected void displayPhoneContacts(List<UserCommand> userList) {
        mContactAdapter.addList(userList);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("contact");
        // The dialog may already be gone, for example after the activity was recreated, so a
        // missing tag is tolerated. dismissAllowingStateLoss avoids an exception when the state
        // has already been saved.
        if (fragment != null) {
            ((DialogFragment)fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // The SideBar is released before super.onDestroy runs.
        mSideBar.removeView();
        super.onDestroy();
    }
}
