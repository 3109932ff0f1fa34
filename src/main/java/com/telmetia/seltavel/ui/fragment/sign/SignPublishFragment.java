/*
 * Lets the user compose a check-in post and publish it. The post carries text, an address, chosen
 * photos and the run's id and distance; after a successful publish, the server's result image is
 * shown so it can be shared. init fills the form from the launching intent, AMapHelper's location
 * and RunGroupManager's stored address. Picked photos arrive through onActivityResult into uris,
 * which feeds the grid adapter. The release menu item Base64-encodes the photos, builds a
 * SignPublishEntry and hands it to SignManager while a progress dialog shows. successListener then
 * dismisses that dialog through mfm and reveals the result image with share and exit buttons;
 * share and onDestroy use the image path cached in shareImgUrl.
 */
package com.telmetia.seltavel.ui.fragment.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.sign.SignPublishEntry;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.SignManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.EventSignSuccess;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.fragment.rungroup.ReleaseLocationFragment_;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.Util;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description:发布动态页
 */
@EFragment(R.layout.sign_publish_fragment)
public class SignPublishFragment extends ActionBarFragment {
    /**
     * Request code for the picture picker, matched again in onActivityResult; both the add button
     * and the grid's add tile use it.
     */
    public static final int IMAGE_REQUEST = 1;
    @ViewById(R.id.release_edit)
    EditText mFeedTv;

    @FragmentArg
    String groupID;

    @ViewById(R.id.location_tv)
    TextView mLocation;

    @ViewById(R.id.add_picture_gridview)
    GridView mGridView;

    @ViewById(R.id.location_ly)
    RelativeLayout mLoactionDetail;
    @ViewById(R.id.add_pic)
    ImageView mAddPic;
    @ViewById(R.id.picture_layout)
    RelativeLayout mPicLayout;
    @ViewById(R.id.shareBtn)
    ImageView shareBtn;
    @ViewById(R.id.exitBtn)
    ImageView exitBtn;

    @ViewById(R.id.mainLayout)
    RelativeLayout mainLayout;

    @ViewById(R.id.tipImg)
    ImageView tipImg;

    @ViewById(R.id.imgLayout)
    RelativeLayout imgLayout;

    @ViewById(R.id.timeView)
    TextView timeView;

    /**
     * Read from the host activity's "runId" intent extra and copied into the published entry
     * unchanged.
     */
    private String runId;
    AMapLocation aMapLocation;
    /**
     * Two-decimal text of the "distance" extra, for example 3.456 becomes "3.46", and a missing
     * extra becomes "0.00".
     */
    private String distance;
    BaseListAdapter<Holder, String> adapter;

    /**
     * Adapter data for the photo grid: picked file paths followed by the literal "add" marker that
     * renders as the add tile.
     */
    ArrayList<String> uris = new ArrayList<>();
    /**
     * Base64 strings built from the picked photos at publish time and sent as entry.images.
     */
    ArrayList<String> ImageFiles = new ArrayList<>();
    private ShowSharePopupView popupWindow;

    /**
     * Becomes true only when a publish response carries a result image; read from outside through
     * getIsSigned.
     */
    private boolean isSigned;
    private String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel";
    /**
     * Local image path obtained on the first share and reused afterwards; onDestroy deletes that
     * file.
     */
    private String shareImgUrl;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.release_feed_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for unhandled items lets other menu handlers process them.
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.release:
                MobclickAgent.onEvent(getActivity(), "15");
                // More than one entry means at least one real photo plus the trailing "add"
                // marker; the marker is dropped first so it is never decoded as a path, e.g.
                // [a.jpg, b.jpg, "add"] encodes two files.
                if (uris.size() > 1) {
                    uris.remove(uris.size() - 1);
                    for (String path : uris) {
                        Log.d("tjy", "------uris=" + path);
                        // Each photo is encoded in its own try, so a file that fails to load is
                        // skipped while the rest are still sent.
                        try {
                            ImageFiles.add(BitMapUtils.bitmapToBase64(BitMapUtils.getLoacalBitmap(path)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                SignPublishEntry entry = new SignPublishEntry();
                entry.images = ImageFiles;
                entry.content = mFeedTv.getText().toString() == null ? "" : mFeedTv.getText().toString();
                entry.address = mLocation.getText().toString();
                entry.runId = runId;
                entry.distance = distance;
                // Without a location fix, entry.location is left unset; otherwise it is
                // "latitude,longitude".
                if (aMapLocation != null) {
                    entry.location = aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
                }
                // The dialog is shown only while a fragment manager exists; that manager is kept
                // in mfm so closeDialog can later find the dialog by its "progress" tag.
                if(getFragmentManager() != null) {
                    ProgressDialogFragment_ progressDialog = new ProgressDialogFragment_();
                    progressDialog.show(getFragmentManager(), "progress");
                    mfm = getFragmentManager();
                }
                // On failure a toast is shown and the whole host activity is closed rather than
                // returning to the form.
                SignManager.getInstance()
                        .publish(getFragmentManager(), entry, successListener, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                        ToastUtils.showToast("发布失败", Toast.LENGTH_SHORT);
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                });

                break;
            default:ret = false ;
                break;
        }
        return ret;
    }

    @AfterViews
    void init() {
        runId = getActivity().getIntent().getStringExtra("runId");
        // getDoubleExtra falls back to 0 and String.format uses the default locale for the decimal
        // separator.
        distance = String.format("%.2f", getActivity().getIntent().getDoubleExtra("distance", 0));
        ((BaseActionBarActivity) getActivity()).setActionBarTitle(R.string.sign_publish_title);
        ((BaseActionBarActivity) getActivity()).setBackVisable(false);
        // The location is taken once when the views are built; the publish step uses this
        // snapshot.
        aMapLocation = AMapHelper.getInstance().getLocation();
        // The grid is shown only when photos were already chosen; otherwise the single add button
        // stands in for it.
        if (uris != null && uris.size() > 0) {
            initPitureGrid();
            mAddPic.setVisibility(View.GONE);
        } else {
            mGridView.setVisibility(View.GONE);
            mAddPic.setVisibility(View.VISIBLE);
        }
        // The address is stored in RunGroupManager, which the location picker screen presumably
        // fills; onDestroy clears it so a later publish screen starts with just the hint.
        if (RunGroupManager.getInstance().getAddress() != null) {
            mLocation.setText(RunGroupManager.getInstance().getAddress());
        } else {
            mLocation.setHint("显示位置");
        }
        // The shown date is taken when the views are built, not when the post is published.
        timeView.setText(DateUtils.getFormatedDateYMDChinese(System.currentTimeMillis()));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("tjy", "----onResume---");
    }

    @Click({R.id.location_ly, R.id.add_pic, R.id.exitBtn, R.id.shareBtn, R.id.imgLayout})
    void onClick(View v) {
        switch (v.getId()) {
            // The picker replaces the R.id.fragment container and is put on the back stack, so
            // Back returns here; the rebuilt view runs init again, re-reading the stored address
            // and re-showing the grid from uris.
            case R.id.location_ly:
                Fragment fragment = new ReleaseLocationFragment_();
                getFragmentManager()
                        .beginTransaction()
                        .addToBackStack("release")
                        .replace(R.id.fragment, fragment)
                        .commit();
                break;
            case R.id.add_pic:
                // Implicit action for the picture selection screen; its result returns the chosen
                // paths under "select_pictures".
                Intent galleryIntent = new Intent("com.telmetia.seltavel.select.picture");
                startActivityForResult(galleryIntent, IMAGE_REQUEST);
                break;
            case R.id.exitBtn:
                getActivity().finish();
                break;
            case R.id.shareBtn:
                // Clicks on the popup's items go to itemsOnClick, which maps the item position to
                // a share target.
                popupWindow = new ShowSharePopupView(getActivity(),itemsOnClick);
                popupWindow.showAtLocation(mainLayout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                popupWindow.setToQQ(true);
                popupWindow.setToQzone(true);
                popupWindow.setToWeibo(true);
                popupWindow.showShare();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current selection and grid untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST:
                    uris.clear();
                    // The returned list replaces the earlier selection instead of adding to it,
                    // and the "add" marker is appended so the grid always ends with the add tile.
                    uris = data.getStringArrayListExtra("select_pictures");
                    if (uris != null) {
                        uris.add("add");
                        initPitureGrid();
                    }
                    break;
            }
        }
    }

    /**
     * A new adapter is built over the current uris list on every call, so the grid reflects the
     * latest selection.
     */
    private void initPitureGrid() {
        mGridView.setVisibility(View.VISIBLE);
        adapter = new BaseListAdapter<Holder, String>(getActivity().getApplicationContext(), R.layout.release_picture_item, uris) {
            @Override
            public Holder initViewHodler(View convertView) {
                Holder holder = new Holder();
                holder.tv = (ImageView) convertView.findViewById(R.id.picture);
                return holder;
            }

            @Override
            public void setViewHodler(Holder viewHolder, int position) {
                // The "add" marker shows the add icon; any other entry is treated as a file path.
                if (adapter.getItem(position).equals("add")) {
                    viewHolder.tv.setBackgroundResource(R.drawable.release_add_pic);
                } else {
                	try{
                    // The full file is decoded and then scaled to a 155dp square; an
                    // OutOfMemoryError is caught so one oversized photo leaves its tile unset
                    // instead of crashing the screen.
                    Bitmap bitmap = BitmapFactory.decodeFile(adapter.getItem(position));
                    // Converts 155dp to pixels for the current screen, e.g. 310 px at a density of
                    // 2.
                    int targetPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, MainApplication.getInstance().getResources().getDisplayMetrics());
                    Bitmap realbitmap = BitMapUtils.scaleBitmap(bitmap, targetPixel, targetPixel);
                    viewHolder.tv.setBackgroundDrawable(new BitmapDrawable(realbitmap));
                	}catch(OutOfMemoryError e){
                		e.printStackTrace();
                	}
                }
            }
        };
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts to taps, reopening the picker whose result replaces the
                // selection.
                if (adapter.getItem(position).equals("add")) {
                    Intent galleryIntent = new Intent("com.telmetia.seltavel.select.picture");
                    startActivityForResult(galleryIntent, IMAGE_REQUEST);
                }
            }
        });
    }


    private static Gson gson = new Gson();

    private static class Holder {
        ImageView tv;
    }

    /**
     * Handles a successful publish: it notifies other screens and then either shows the result
     * image or closes the activity.
     */
    SeltaVelJsonRequest.SuccessListener successListener = new SeltaVelJsonRequest.SuccessListener() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            // Nothing is done once the fragment has left its activity, since every step below
            // needs it.
            if(getActivity() != null) {
                ToastUtils.showToast("发布成功", Toast.LENGTH_SHORT);
                EventSignSuccess eventSignSuccess = new EventSignSuccess();
                eventSignSuccess.setSigned(true);
                // Subscribers on the default EventBus receive an EventSignSuccess with signed set
                // to true.
                EventBus.getDefault().post(eventSignSuccess);
                if (jsonObject != null) {
                    // optString yields an empty string when "image" is absent, so the empty check
                    // covers a missing key; with no image the activity simply finishes.
                    String imgUrl = jsonObject.optString("image");
                    if (imgUrl != null && !imgUrl.equals("")) {
                        // Appends the screen size to the image URL, e.g. a 1080x1920 display gives
                        // "<url>?imageView2/1/w/1080/h/1920".
                        imgUrl = imgUrl + "?imageView2/1/w/" + Util.getDisplayWidth(getActivity()) + "/h/" + Util.getDisplayHeight(getActivity());
                        isSigned = true;
                        closeDialog();
                        // The action bar is hidden so the result image, shown through ImageLoader,
                        // fills the screen together with the exit and share buttons.
                        getActivity().getActionBar().hide();
                        ImageLoader.getInstance().displayImage(imgUrl, tipImg, BitMapUtils.geImgOptions(0));
                        imgLayout.setVisibility(View.VISIBLE);
                        exitBtn.setVisibility(View.VISIBLE);
                        shareBtn.setVisibility(View.VISIBLE);
                    } else {
                        getActivity().finish();
                    }
                } else {
                    getActivity().finish();
                }
            }
        }
    };

    
    /**
     * Dismisses the progress dialog shown at publish time; it does nothing if no dialog was shown.
     */
    private void closeDialog(){
    	if(mfm != null) {
    		// Runs the pending show() transaction first so findFragmentByTag can see the dialog
    		// even if its commit has not been applied yet; mfm is cleared only after a dialog was
    		// actually dismissed.
    		mfm.executePendingTransactions();
            ProgressDialogFragment_ progressDialog = (ProgressDialogFragment_) mfm.findFragmentByTag("progress");
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
                mfm = null;
            }
    	}
    }
 
    @Override
    public void onDestroy() {
        // Clears the shared address so the next publish screen does not reuse this one.
        RunGroupManager.getInstance().setAddress(null);
        if(shareImgUrl != null && !shareImgUrl.equals("")) {
            // The share image is deleted on a separate thread so file access stays off the main
            // thread during teardown.
            new Thread(){
                @Override
                public void run() {
                    File file = new File(shareImgUrl);
                    if(file.exists()) {
                        file.delete();
                    }
                }
            }.start();
        }
        super.onDestroy();
    }

    /**
     * Set when the progress dialog is shown and cleared by closeDialog once it is dismissed.
     */
    private FragmentManager mfm = null;
    /**
     * Closes the share popup before starting the share for the tapped position.
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
            share(position);
        }
    };

    /**
     * Receives the Sina Weibo share callbacks and turns them into toasts: what 0 means success and
     * any other value means failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
            }
        }
    };
    // Positions follow the item order of the share popup:
    // 0 WeChat, 1 WeChat Moments, 2 Sina Weibo, 3 QQ, 4 QZone
    private void share(int i){
        // The image path is produced once from imgLayout with Util.getCurrentImg; later shares
        // reuse the same file.
        if(shareImgUrl == null){
            shareImgUrl = Util.getCurrentImg(imgLayout,0,false);
        }
        switch (i){
            case 0:

                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setImagePath(shareImgUrl);
                sp.setShareType(Platform.SHARE_IMAGE);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // WeChat sharing goes ahead only when isClientValid reports a usable client;
                // otherwise a toast asks the user to install it.
                if(wechat.isClientValid()){
                    wechat.share(sp);
                }else{
                    ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                }

                break;
            case 1:
                WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                sps.setImagePath(shareImgUrl);
                sps.setShareType(Platform.SHARE_IMAGE);
                Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                if(wechatmoment.isClientValid()){
                    wechatmoment.share(sps);
                }else{
                    ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                }
                break;
            case 2:
                SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
                spSina.setImagePath(shareImgUrl);
                spSina.setShareType(Platform.SHARE_IMAGE);
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Only the Sina Weibo share gets a result listener; completion and errors are
                // forwarded to handler, and cancel does nothing.
                sina.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> objects) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                sina.share(spSina);
                break;
            case 3:
                QQ.ShareParams spQ = new QQ.ShareParams();
                spQ.setImagePath(shareImgUrl);
                spQ.setShareType(Platform.SHARE_IMAGE);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // QQ and QZone shares are sent without a listener, so no result toast follows
                // them.
                qq.share(spQ);
                break;
            case 4:
                // QZone is sent with QQ.ShareParams that add a title, text, title link and site
                // name to the image.
                QQ.ShareParams spQZ = new QQ.ShareParams();
                spQZ.setTitle("约跑打卡");
                spQZ.setText("加入约跑一起打卡");
                spQZ.setTitleUrl(shareUrl);
                spQZ.setImagePath(shareImgUrl);
                spQZ.setShareType(Platform.SHARE_IMAGE);
                spQZ.setSite("约跑");
                Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                qZ.share(spQZ);
                break;
        }
    }

    /**
     * Lets callers know whether this screen completed a publish that returned a result image.
     */
    public boolean getIsSigned(){
        return isSigned;
    }
}
