/*
 * Collects a marathon review (a star rating, one project tag, a finish time, text and optional
 * photos) and posts it. init fills tagLayout with project tags, either from the "projects" intent
 * extra or from a MarathonManager request, through parseProjects and initTagView. Star clicks set
 * starCount, tag clicks set selectedItemIndex and selectProjectID, and picker results fill uris
 * and the picture grid. The confirm menu item calls submit, which validates, builds a ComentsInfo
 * on a worker thread and passes it to handler. handler sends it on the UI thread and finishes with
 * RESULT_OK on success.
 */
package com.telmetia.seltavel.ui.activity.marathon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.marathon.ComentsInfo;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.MarathonManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.adapter.marathon.MyMarathonListAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.service.marathon.MyMarathonListService;
import com.telmetia.seltavel.ui.view.FlowLayout;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.marathon_review_ui)
public class MarathonReviewActivity extends BaseActionBarActivity {


    /**
     * Read from the intent in init; when true the project list comes from the "projects" extra and
     * no network request is made.
     */
    private boolean isUtf8;

    @ViewById(R.id.tagLayout)
    FlowLayout tagLayout;

    @ViewById(R.id.progressBar)
    View progressBar;

    @ViewById(R.id.hourEdt)
    EditText hourEdt;

    @ViewById(R.id.minuteEdt)
    EditText minuteEdt;

    @ViewById(R.id.secondEdt)
    EditText secondEdt;

    @ViewById(R.id.descEdt)
    EditText descEdt;

    @ViewById(R.id.star1)
    ImageView star1View;

    @ViewById(R.id.star2)
    ImageView star2View;

    @ViewById(R.id.star3)
    ImageView star3View;

    @ViewById(R.id.star4)
    ImageView star4View;

    @ViewById(R.id.star5)
    ImageView star5View;

    @ViewById(R.id.gridview)
    GridView mGridView;

    @ViewById(R.id.add_pic)
    ImageView mAddPic;

    @ViewById(R.id.loading)
    ImageView mImageView;

    /**
     * Request code used both by the add_pic button and by the grid's "add" cell, so
     * onActivityResult handles both the same way.
     */
    public final int IMAGE_REQUEST = 1;
    /**
     * Used only as a Handler message code, so sharing the value 1 with IMAGE_REQUEST causes no
     * clash.
     */
    public final int MSG_WHAT_SUBMIT = 1;


    private List<String> tagList = new ArrayList<String>();
    /**
     * Picture file paths from the picker plus a trailing "add" marker; this list backs gridAdapter
     * and is read again in submit.
     */
    ArrayList<String> uris = new ArrayList<String>();

    /**
     * Ranges from 0 to 5; 0 means no rating and makes submit refuse.
     */
    private int starCount = 0;

    /**
     * Child index in tagLayout of the selected project tag, or -1 when none; submit checks this,
     * not selectProjectID.
     */
    private int selectedItemIndex = -1;
    private String selectProjectID;

    /**
     * Marathon id from the intent, sent with both the project-list request and the comment
     * request.
     */
    private String id;

    private MyMarathonListService marathonListService;
    public MyMarathonListAdapter adapter;

    BaseListAdapter<Holder, String> gridAdapter;

    /**
     * Runs after views are injected, so the intent extras are read here rather than in onCreate.
     */
    @AfterViews
    protected void init() {
        setActionBarTitle(getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        isUtf8 = getIntent().getBooleanExtra("isUtf8", false);

        if (isUtf8) {
            progressBar.setVisibility(View.GONE);
            String projects = getIntent().getStringExtra("projects");
            parseProjects(projects);
        } else {
            // The loading animation runs until the response; progressBar is hidden on success.
            mImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));
            // Without a project list nothing can be reviewed, so a failed request closes the
            // activity.
            MarathonManager.getInstance().getProjectList(null, new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    progressBar.setVisibility(View.GONE);
                    if (response != null) {
                        // The "content" field is expected to hold JSON array text, which
                        // parseProjects parses.
                        String projects = response.optString("content");
                        parseProjects(projects);
                    }
                }
            }, new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int statusCode, JSONObject errorResponse) {
                    ToastUtils.showToast("加载拉松项目失败", Toast.LENGTH_SHORT);
                    finish();
                }
            }, id);
        }

        // Attached in both branches, so the time fields are clamped whichever way the projects
        // were loaded.
        setEditTextWatcher();
    }

    /**
     * Clamps the minute and second fields to 59, so typing "75" leaves "59" with the cursor at the
     * end. setText inside onTextChanged fires the watcher again with "59", which passes the check
     * and ends the loop. Hours are not clamped.
     */
    private void setEditTextWatcher() {
        minuteEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped before parsing, which also lets the user clear the field.
                if (!"".equals(s.toString()) && Integer.parseInt(s.toString()) > 59) {
                    minuteEdt.setText("59");
                    minuteEdt.setSelection(minuteEdt.getText().toString().length());
                    ToastUtils.showToast("最大只能输入59", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        secondEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString()) && Integer.parseInt(s.toString()) > 59) {
                    secondEdt.setText("59");
                    secondEdt.setSelection(secondEdt.getText().toString().length());
                    ToastUtils.showToast("最大只能输入59", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Malformed JSON is only logged, so no tags appear and submit can never get past the project
     * check.
     */
    private void parseProjects(String projects) {
        try {
            JSONArray jsonArray = new JSONArray(projects);

            initTagView(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each JSON object into a clickable TextView in tagLayout. Its tag is position, which
     * counts only views actually added, so the tag equals the child index that the click handler
     * passes to getChildAt.
     */
    private void initTagView(JSONArray jsonArray) {

        int length = jsonArray.length();
        int position = 0;

        JSONObject jsonObject = null;
        for (int i = 0; i < length; i++) {

            try {
                jsonObject = (JSONObject) jsonArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject == null) {
                continue;
            }

            // Final so that each listener captures its own project ID.
            final String proID = jsonObject.optString("projectId");

            TextView tagView = new TextView(this);
            tagView.setTag(position);
            tagView.setTextColor(getResources().getColor(R.color.background_orange));
            tagView.setTextSize(12);
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackgroundResource(R.drawable.review_item_unselected_bg);
            tagView.setText(jsonObject.optString("name"));
            tagView.setPadding(10, 5, 10, 5);

            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps at most one tag selected. It first resets a different, previously
                    // selected tag, then toggles this one. Example: tag 0 is selected and tag 2 is
                    // tapped, so tag 0 is reset and selectedItemIndex becomes 2; tapping tag 2
                    // again deselects it and sets the index to -1.
                    final int tag = (int) v.getTag();
                    if (selectedItemIndex >= 0 && selectedItemIndex != tag) {
                        View slectView = tagLayout.getChildAt(selectedItemIndex);
                        slectView.setBackgroundResource(R.drawable.review_item_unselected_bg);
                        ((TextView) slectView).setTextColor(getResources().getColor(R.color.background_orange));
                        slectView.setPadding(10, 5, 10, 5);
                        slectView.setSelected(false);
                    }

                    // isSelected still holds the old state here because it is flipped only at the
                    // end.
                    if (v.isSelected()) {
                        v.setBackgroundResource(R.drawable.review_item_unselected_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.background_orange));
                        selectedItemIndex = -1;
                    } else {
                        v.setBackgroundResource(R.drawable.review_item_selected_bg);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.text_white));
                        selectedItemIndex = (int) v.getTag();
                        selectProjectID = proID;
                    }
                    // setBackgroundResource can replace the padding with the drawable's own, so
                    // the padding is set again after every background change.
                    v.setPadding(10, 5, 10, 5);
                    v.setSelected(!v.isSelected());
                }
            });
            tagLayout.addView(tagView);
            position++;
        }
    }

    /**
     * The R.menu.sure menu provides the R.id.sure item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sure:
                submit();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread; submit's worker thread hands the built ComentsInfo over through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_WHAT_SUBMIT: {
                    // Reads the object that submit stored under the "comentsInfo" key.
                    ComentsInfo comentsInfo = (ComentsInfo) msg.getData().getSerializable("comentsInfo");
                    MarathonManager.getInstance().CommentMarathon(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            ToastUtils.showToast("点评成功", Toast.LENGTH_SHORT);
                            dismissProgress();
                            // Tells the launching activity that the review was posted.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, new SeltaVelJsonRequest.FailListener() {
                        @Override
                        public void onFail(int statusCode, JSONObject errorResponse) {
                            // Shows the server's "message" when an error body exists, otherwise a
                            // generic string; the progress dialog closes in both cases so the user
                            // can try again.
                            if(errorResponse!=null){
                                ToastUtils.showToast(errorResponse.optString("message"), Toast.LENGTH_SHORT);
                            }else {
                                ToastUtils.showToast(R.string.review_error_tips, Toast.LENGTH_SHORT);
                            }
                            dismissProgress();
                        }
                    }, comentsInfo, id);
                }
                break;
            default:
                break;
        }
    }
    };

    /**
     * Checks in order for stars, then a project, then a non-zero time, and shows a toast for the
     * first check that fails. Only when all pass does it show the progress dialog and start
     * building the request.
     */
    private void submit() {

        if (starCount <= 0) {
            ToastUtils.showToast(R.string.not_review_tips, Toast.LENGTH_SHORT);
        } else if (selectedItemIndex == -1) {
            ToastUtils.showToast(R.string.not_project_tips, Toast.LENGTH_SHORT);
        } else if (getTime() == 0) {
            ToastUtils.showToast(R.string.not_time_tips, Toast.LENGTH_SHORT);
        } else {

            showProgressDialog();

            // Decoding and base64-encoding each picture happens on this thread, off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    ComentsInfo comentsInfo = new ComentsInfo();
                    // Doubles the star count, so 3 stars are sent as 6 and the range is 2 to 10.
                    comentsInfo.starLevel = starCount * 2;
                    comentsInfo.projectId = selectProjectID;
                    comentsInfo.totalSeconds = getTime();
                    comentsInfo.content = descEdt.getText().toString();

                    // uris always ends with the "add" marker after a pick, so a size of 1 means no
                    // photos and images stays unset.
                    if (uris.size() > 1) {
                        List<String> imagelist = new ArrayList<String>();
                        // skip the "add" placeholder cell, keep the list intact for a retry
                        for (String path : uris) {
                            if (!"add".equals(path)) {
                                imagelist.add(BitMapUtils.bitmapToBase64(BitMapUtils.getLoacalBitmap(path)));
                            }
                        }
                        comentsInfo.images = imagelist;
                    }

                    // The result goes back through handler, which makes the network call.
                    Message message = handler.obtainMessage(MSG_WHAT_SUBMIT);
                    Bundle b = new Bundle();
                    b.putSerializable("comentsInfo", comentsInfo);
                    message.setData(b);
                    handler.sendMessage(message);

                }
            }.start();
        }
    }

    /**
     * Adds hours times 3600, minutes times 60 and seconds, counting an empty field as 0. Example:
     * 3, 05 and 20 give 10800 + 300 + 20 = 11120.
     */
    private long getTime() {
        long seconds = 0;

        String hourEdtStr = hourEdt.getText().toString();
        if (hourEdtStr != null && !hourEdtStr.equals("")) {
            seconds += Integer.parseInt(hourEdtStr) * 60 * 60;
        }
        String minuteEdtStr = minuteEdt.getText().toString();
        if (minuteEdtStr != null && !minuteEdtStr.equals("")) {
            seconds += Integer.parseInt(minuteEdtStr) * 60;
        }
        String secondEdtStr = secondEdt.getText().toString();
        if (secondEdtStr != null && !secondEdtStr.equals("")) {
            seconds += Integer.parseInt(secondEdtStr);
        }

        return seconds;
    }

    /**
     * One handler for the five stars and the add-picture button; the stars are told apart in
     * changeStarView.
     */
    @Click({R.id.add_pic, R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
    protected void onClick(View v) {
        switch (v.getId()) {

            case R.id.star1:
            case R.id.star2:
            case R.id.star3:
            case R.id.star4:
            case R.id.star5:
                changeStarView(v.getId());
                break;

            case R.id.add_pic: {

                // Opens the picture picker through an action string; the paths come back in
                // onActivityResult under "select_pictures".
                Intent galleryIntent = new Intent("com.telmetia.seltavel.select.picture");
                startActivityForResult(galleryIntent, IMAGE_REQUEST);

            }
            break;
        }
    }

    /**
     * Each star follows the same rule. If the rating is above it, the rating drops to it. If the
     * rating equals it, the rating drops by one. Otherwise stars up to it are lit. Example: at 4,
     * tapping star2 clears stars 3 to 5 (rating 2); tapping star2 again gives 1; tapping star4
     * then lights stars 1 to 4.
     */
    private void changeStarView(int resID) {
        switch (resID) {
            case R.id.star1:
                // Star 1 is never cleared in this branch because the new rating of 1 still
                // includes it.
                if (starCount > 1) {
                    star2View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    star3View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    star4View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    star5View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 1;
                } else if (starCount == 1) {
                    star1View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 0;
                } else {
                    star1View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    starCount = 1;
                }
                break;
            case R.id.star2:
                if (starCount > 2) {
                    star3View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    star4View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    star5View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 2;
                } else if (starCount == 2) {
                    star2View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 1;
                } else {
                    star1View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star2View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    starCount = 2;
                }
                break;
            case R.id.star3:
                if (starCount > 3) {
                    star4View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    star5View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 3;
                } else if (starCount == 3) {
                    star3View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 2;
                } else {
                    star1View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star2View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star3View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    starCount = 3;
                }
                break;
            case R.id.star4:
                if (starCount > 4) {
                    star5View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 4;
                } else if (starCount == 4) {
                    star4View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 3;
                } else {
                    star1View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star2View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star3View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star4View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    starCount = 4;
                }
                break;
            case R.id.star5:
                // Star 5 has no "above" case because 5 is the maximum.
                if (starCount == 5) {
                    star5View.setBackgroundResource(R.drawable.marathon_review_star_normal);
                    starCount = 4;
                } else {
                    star1View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star2View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star3View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star4View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    star5View.setBackgroundResource(R.drawable.marathon_review_star_selected);
                    starCount = 5;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the earlier selection and grid unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case IMAGE_REQUEST:
                    uris.clear();
                    // The returned list replaces the earlier selection rather than adding to it.
                    uris = data.getStringArrayListExtra("select_pictures");
                    if (uris != null) {
                        // trailing "add" entry is shown as the add-picture cell
                        uris.add("add");
                        // The grid's "add" cell now offers the picker, so the separate button is
                        // hidden.
                        mAddPic.setVisibility(View.GONE);
                        initPitureGrid();
                    }

                    break;
            }
        }

    }

    /**
     * Builds a new adapter over uris after each pick. The "add" entry shows the add icon, and
     * every other entry is decoded from its file and scaled to a square. Tapping the "add" cell
     * reopens the picker; taps on photos do nothing.
     */
    private void initPitureGrid() {
        mGridView.setVisibility(View.VISIBLE);
        gridAdapter = new BaseListAdapter<Holder, String>(this, R.layout.release_picture_item, uris) {


            @Override
            public Holder initViewHodler(View convertView) {
                Holder holder = new Holder();
                holder.tv = (ImageView) convertView.findViewById(R.id.picture);
                return holder;
            }

            @Override
            public void setViewHodler(Holder holder, int position) {
                if (gridAdapter.getItem(position).equals("add")) {
                    holder.tv.setBackgroundResource(R.drawable.release_add_pic);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(gridAdapter.getItem(position));
                    // Converts 155dp to pixels for this screen, so at a density of 2.0 the
                    // thumbnail is 310 pixels square.
                    int targetPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155.0F, MainApplication.getInstance().getResources().getDisplayMetrics());
                    Bitmap realbitmap = BitMapUtils.scaleBitmap(bitmap, targetPixel, targetPixel);
                    holder.tv.setBackgroundDrawable(new BitmapDrawable(realbitmap));
                }
            }
        };

        mGridView.setAdapter(gridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridAdapter.getItem(position).equals("add")) {
                    Intent galleryIntent = new Intent("com.telmetia.seltavel.select.picture");
                    startActivityForResult(galleryIntent, IMAGE_REQUEST);
                }
            }
        });
    }

    /**
     * View holder for one grid cell, filled by initViewHodler and read by setViewHodler.
     */
    private static class Holder {
        ImageView tv;
    }

    /**
     * Shown as non-cancelable, so the user cannot leave the form mid-submit; the "submitImage" tag
     * lets dismissProgress find it again.
     */
    private void showProgressDialog() {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
        progressDialogFragment.setCancelable(false);
        progressDialogFragment.show(getSupportFragmentManager(), "submitImage");
    }

    private void dismissProgress() {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("submitImage");
        // The fragment may not be attached; dismissAllowingStateLoss still works after the
        // activity's state has been saved.
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        marathonListService = null;
    }
}
