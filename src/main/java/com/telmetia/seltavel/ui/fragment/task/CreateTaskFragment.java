/*
 * First step of creating a task: the user enters a title and picks an icon, either one of four
 * bundled drawables or an image from the gallery, and the chosen image is written to a local file
 * whose path is kept in mImageFile. When the next item is tapped and both title and icon are
 * present, the file is handed to QiniuHelper under a random UUID key while a progress dialog is
 * shown. On success the returned URL, the title and the group ID go to TaskTypeFragment_, which
 * replaces this fragment with a back-stack entry.
 */
package com.telmetia.seltavel.ui.fragment.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.QiniuHelper;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.create_task_fragment)
public class CreateTaskFragment extends ActionBarFragment {

    /**
     * Group the task will belong to; it is not used here except to forward it to the next
     * fragment.
     */
    @FragmentArg
    String groupID;

    @ViewById(R.id.title)
    EditText mTitle;

    @ViewById(R.id.task_icon)
    ImageView mTaskIcon;
    public static final int IMAGE_REQUEST = 1;

    /**
     * Path of the local icon file; null until an icon is chosen, which is what blocks moving on
     * without one. Each new pick overwrites it.
     */
    String mImageFile;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.next:
                // A missing field shows a toast and breaks out of the switch, so the method still
                // returns true (item handled) but nothing is sent.
                if (TextUtils.isEmpty(mTitle.getText())) {
                    ToastUtils.showToast(
                            "请输入任务名称"
                            , Toast.LENGTH_SHORT);
                    break;
                }
                if (TextUtils.isEmpty(mImageFile)) {
                    ToastUtils.showToast(
                            "请选择任务图标"
                            , Toast.LENGTH_SHORT);
                    break;
                }
                ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
                progressDialogFragment.show(getFragmentManager(), "updateImage");
                // Runs the pending show transaction at once, so the dialog is already registered
                // under "updateImage" when dismissProgress looks it up, even if a callback arrives
                // quickly.
                getFragmentManager().executePendingTransactions();
                // The key is a fresh random UUID on each tap, so a retry after an error sends the
                // same file under a new key.
                QiniuHelper.getInstance().update(mImageFile
                        , UUID.randomUUID().toString(), new QiniuHelper.QiniuCallBack() {
                            @Override
                            public void onSuccess(String fileurl) {
                                dismissProgress();
                                // The title is read when the callback runs, so edits made while
                                // the dialog was up are what get forwarded.
                                Fragment fragment = (new TaskTypeFragment_.FragmentBuilder_())
                                        .name(CreateTaskFragment.this.mTitle.getText().toString())
                                        .imageUrl(fileurl)
                                        .groupID(groupID)
                                        .build();
                                // commitAllowingStateLoss lets the switch go through even if the
                                // callback arrives after the activity saved its state, where a
                                // plain commit would throw.
                                getFragmentManager().beginTransaction()
                                        .addToBackStack("CreateTaskFragment")
                                        .replace(R.id.fragment, fragment)
                                        .commitAllowingStateLoss();
                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onError() {
                                // On failure the dialog closes and the user stays here with title
                                // and icon intact, ready to tap next again.
                                dismissProgress();
                                ToastUtils.showToast(
                                        "上传任务图标失败，请重试"
                                        , Toast.LENGTH_SHORT);
                            }
                        }, "seltavel");

                break;
            default:
                // Unknown items return false so the activity or other fragments can handle them.
                return false;
        }
        return true;
    }

    /**
     * Finds the dialog by tag instead of holding a reference; a null result, when it is already
     * gone or was never added, is ignored.
     */
    private void dismissProgress() {
        ProgressDialogFragment fragment = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("updateImage");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.run_group_task_next, menu);
    }

    @AfterViews
    protected void init() {
        ((BaseActionBarActivity) getActivity()).setActionBarTitle(
                "创建任务"
        );
    }

    @Click({R.id.icon_1, R.id.icon_2, R.id.icon_3, R.id.icon_4, R.id.icon_add, R.id.task_icon})
    protected void onClick(View view) {
        Bitmap bitmap = null;
        // For a bundled icon the preview is set at once, and the drawable is decoded and saved
        // under a fixed name per icon, so choosing the same icon twice reuses the same name.
        switch (view.getId()) {
            case R.id.icon_1:
                mTaskIcon.setBackgroundResource(R.drawable.task_icon_1_big);
                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.task_icon_1_big);
                mImageFile  = BitMapUtils.saveBitmap(bitmap,"icon1");
                break;
            case R.id.icon_2:
                mTaskIcon.setBackgroundResource(R.drawable.task_icon_2_big);
                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.task_icon_2_big);
                mImageFile  = BitMapUtils.saveBitmap(bitmap,"icon2");
                break;
            case R.id.icon_3:
                mTaskIcon.setBackgroundResource(R.drawable.task_icon_3_big);
                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.task_icon_3_big);
                mImageFile  = BitMapUtils.saveBitmap(bitmap,"icon3");
                break;
            case R.id.icon_4:
                mTaskIcon.setBackgroundResource(R.drawable.task_icon_4_big);
                bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.task_icon_4_big);
                mImageFile  = BitMapUtils.saveBitmap(bitmap,"icon4");
                break;
            // Both the preview and the add button open the system image picker; the result returns
            // to onActivityResult with IMAGE_REQUEST.
            case R.id.task_icon:
            case R.id.icon_add:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_REQUEST);
                break;
        }
        // Only the bundled-icon branches set bitmap; once saveBitmap has returned only the path is
        // kept, so the decoded bitmap is released.
        if(bitmap != null){
            bitmap.recycle();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the previous icon and mImageFile unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST:
                    Uri originalUri = data.getData();
                    Bitmap bm = null;
                    if (originalUri != null) {
                        try {
                            bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), originalUri);
                            // Target edge of 155 dp converted to pixels for this screen; at a
                            // density of 2.0 that is 310, passed as both width and height to
                            // scaleBitmap.
                            int dimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    155, MainApplication.getInstance().getResources().getDisplayMetrics());
                            if (bm != null) {
                                Bitmap realbitmap = BitMapUtils.scaleBitmap(bm, dimen, dimen);
                                // The full-size original is freed right after scaling; the scaled
                                // copy stays alive because the preview drawable draws it.
                                bm.recycle();
                                mImageFile = BitMapUtils.saveBitmap(realbitmap);
                                mTaskIcon.setBackgroundDrawable(new BitmapDrawable(realbitmap));

                            }
                        } catch (FileNotFoundException e) {
                            // A read failure is only logged; the icon and mImageFile keep their
                            // previous values.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
            }
        }
    }

}
