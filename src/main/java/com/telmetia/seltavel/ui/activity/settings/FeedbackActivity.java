/*
 * Collects a required feedback text, an optional contact string and optional pictures, posts them
 * to the server, and shows a thank-you dialog on success. Picture paths come back from a picker
 * started with IMAGE_REQUEST and land in the shared uris list, which also backs the grid adapter
 * built in initPitureGrid. An "add" marker at the end of that list keeps the picker reachable from
 * the grid. On submit, the real paths are read from disk and Base64-encoded, then sent through
 * UserQManager, with a progress dialog that is shown by tag and dismissed from both the success
 * and the fail callbacks.
 */
package com.telmetia.seltavel.ui.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.user.FeedBack;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.feedback_activity)
public class FeedbackActivity extends BaseActionBarActivity {

    @ViewById(R.id.add_pic)
    ImageView mAddPic;
    @ViewById(R.id.add_picture_gridview)
    GridView mGridView;
    /**
     * The required feedback text; submit refuses to send when it is blank after trimming.
     */
    @ViewById(R.id.feedback_edit)
    EditText feedbackContent;
    @ViewById(R.id.feedback)
    TextView feedback;
    /**
     * Optional contact text, sent as the FeedBack contact.
     */
    @ViewById(R.id.feedback_edit_2)
    EditText feedbackNumber;


    /**
     * Request code used by both the add button and the grid's marker cell; onActivityResult acts
     * only on this code.
     */
    public static final int IMAGE_REQUEST = 1;
    /**
     * Each picker result replaces this list rather than merging into it, so picking a second time
     * discards the earlier selection.
     */
    ArrayList<String> uris = new ArrayList<String>();
    /**
     * Rebuilt on every pick; the item callbacks read cells through this field, so it must be
     * assigned before the grid draws.
     */
    BaseListAdapter<Holder, String> adapter;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.submit, menu);

        // Wraps the submit item's title in a SpannableString so a black foreground span can cover
        // its full length.
        MenuItem item1= menu.findItem(R.id.submit);
        SpannableString spannableString1 = new SpannableString(item1.getTitle());

        spannableString1.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0x00, 0x00)),0, spannableString1.length(), 0);

        item1.setTitle(spannableString1);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, but only the submit item triggers any work.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == R.id.submit) {

            // Whitespace-only text counts as empty, so nothing is sent and a toast is shown
            // instead.
            if(!TextUtils.isEmpty(feedbackContent.getText().toString().trim())){
                showProgressDialog();

                String info = feedbackContent.getText().toString().trim();
                String contact = feedbackNumber.getText().toString().trim();

                /**
                 * image to base64
                 */
                List<String> imagelist = new ArrayList<String>();
                // The last entry of uris is always the "add" placeholder appended after picking,
                // so more than one entry means at least one real picture; it is left out of the
                // encoding and stays in the grid's backing list.
                if(uris.size()>1){
                    for(String path: uris.subList(0, uris.size() - 1)){
                        Log.d("uris","------uris="+path);
                        // Each picture is loaded from its path and turned into one Base64 string,
                        // in grid order.
                        String str = BitMapUtils.bitmapToBase64(BitMapUtils.getLoacalBitmap(path));
                        imagelist.add(str);

                    }
                }

                FeedBack fb = new FeedBack();
                // Prefixes the text with the app version, e.g. version 2.1 and text "slow" become
                // "v2.1—slow".
                fb.setInfo("v"+ Util.getAppVersion(this)+ "—" + info);
                if(contact != null){
                    fb.setContact(contact);
                }
                // Images are attached only when at least one picture was encoded; otherwise the
                // field is left unset.
                if(imagelist.size()>0){
                    fb.setImages(imagelist);
                }

                // On success the progress dialog is dismissed and the thank-you dialog shown, and
                // its OK button finishes the activity. On failure only the progress dialog is
                // dismissed, so the typed text stays for another try.
                UserQManager.getInstance().postFeedBack(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        dismissProgress();
                        showSuccessDialog();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int error, JSONObject jsonObject) {
                        dismissProgress();
                    }


                },fb);
            }else{
                ToastUtils.showToast("反馈的内容不能为空",0);
            }
            }
        return true;
    }

    @AfterViews
    void init() {
        setActionBarTitle(R.string.feedback_2);
        feedback.setText("您还可以加入约跑反馈群qq：123456789\n或者发送到我们的邮箱：support@feedback.example");
        // uris is normally empty when the views are first bound, so the single add button shows
        // and the grid stays hidden until a pick returns.
        if(uris != null && uris.size() >0){
            initPitureGrid();
            mAddPic.setVisibility(View.GONE);
        }else {
            mGridView.setVisibility(View.GONE);
            mAddPic.setVisibility(View.VISIBLE);
        }
    }


    @Click({R.id.add_pic})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_pic:
                // The picker is started through a custom intent action; its result is expected to
                // carry file paths under "select_pictures".
                Intent galleryIntent=new Intent("com.telmetia.seltavel.select.picture");
                startActivityForResult(galleryIntent, IMAGE_REQUEST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST:
                    // Empties the previous list, which the old adapter still references, before
                    // the reference is replaced.
                    uris.clear();
                    uris = data.getStringArrayListExtra("select_pictures");

                    // If the extra is missing, uris becomes null and the grid is not rebuilt.
                    if(uris!=null){
                         uris.add("add");
                         initPitureGrid();
                    }
                    break;
            }
        }

    }

    private void initPitureGrid() {
        mGridView.setVisibility(View.VISIBLE);
        // The adapter is bound directly to uris, so cells follow that list's order, with the
        // marker last.
        adapter = new BaseListAdapter<Holder, String>(this, R.layout.release_picture_item, uris) {
            @Override
            public Holder initViewHodler(View v) {
                Holder viewHolder = new Holder();
                viewHolder.tv = (ImageView) v.findViewById(R.id.picture);
                return viewHolder;
            }
            @Override
            public void setViewHodler(Holder viewHolder, int position) {
                // The marker cell shows the add drawable. Every other cell decodes its file and
                // scales it to a 155dp square, e.g. 310 by 310 px at a density of 2.0.
                if(adapter.getItem(position).equals("add")) {
                    viewHolder.tv.setBackgroundResource(R.drawable.release_add_pic);
                } else {
                    Bitmap bitmap= BitmapFactory.decodeFile(adapter.getItem(position));
                    int targetPixel= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            155, MainApplication.getInstance().getResources().getDisplayMetrics());

                    Bitmap realbitmap=BitMapUtils.scaleBitmap(bitmap, targetPixel, targetPixel);
                    viewHolder.tv.setBackgroundDrawable(new BitmapDrawable(realbitmap));
                }
            }
        };
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the marker cell reacts, reopening the picker; tapping a picture does
                // nothing.
                if(adapter.getItem(position).equals("add")) {
                    Intent galleryIntent=new Intent("com.telmetia.seltavel.select.picture");
                    startActivityForResult(galleryIntent, IMAGE_REQUEST);
                }
            }
        });


    }

    /**
     * Per-cell holder; tv holds the cell's ImageView.
     */
    private static class Holder {
        ImageView tv;
    }

    private void showProgressDialog() {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
        // The tag "submitImage" is what dismissProgress looks the dialog up by.
        progressDialogFragment.show(getSupportFragmentManager(), "submitImage");
    }

    private void dismissProgress() {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("submitImage");
        // Null when the dialog was never added or has already gone. dismissAllowingStateLoss also
        // works after the activity's state has been saved while the request is in flight.
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void showSuccessDialog() {
        // Inflated without a parent, so the size comes from the setLayout call below rather than
        // from the layout file.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.feedback_success_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .create();

        // show() runs first so that the view set on the window replaces the content the dialog
        // installs when it is created.
        dialog.show();
        dialog.getWindow().setContentView(rl);
        // Fixes the dialog at 245dp square.
        dialog.getWindow().setLayout(Util.dip2px(this, 245), Util.dip2px(this, 245));
        Button ok = (Button) rl.findViewById(R.id.feedback_ok);
        // The dialog is not cancelable, so this button is the only way out, and it also closes the
        // feedback screen.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        TextView thx = (TextView) rl.findViewById(R.id.feedback_thx);
        thx.setText("感谢您帮助我们改进“约跑”应用，\n请随时关注我们的版本更新。>.<");
    }
}
