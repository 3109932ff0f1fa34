/*
 * Shows a run group's QR code screen. The group passed in the launching intent supplies the name,
 * the circular icon and an optional location, and then the QR image URL is requested and loaded
 * into the view. The success callback stores the URL, sets canShare and makes the download button
 * clickable, so saving and sharing both wait for it. Saving turns the rendered QR view into a PNG
 * file, and sharing sends the stored URL as an image to WeChat, Moments or QQ through ShareSDK.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * @info QRcode
 */
@EActivity(R.layout.rungroup_qrcode)
public class RunGroupQRcode extends BaseActionBarActivity{

    @ViewById
    ImageView head;
    @ViewById
    TextView name,location;
    @ViewById
    ImageView qrcode;
    @ViewById
    Button download;

    /**
     * Read from the "mGroupDetails" serializable extra in init; the later handlers rely on it
     * being non-null, which holds because init finishes the activity when the extra is missing.
     */
    GroupDetailsEntry mGroupDetails;
    /**
     * QR image URL, set only by the successful QR request; every share option sends it as the
     * image.
     */
    String url;

    private ShowSharePopupView popupWindow;

    /**
     * Becomes true only in the QR request's success callback, so share clicks made before then do
     * nothing.
     */
    boolean canShare=false;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.share:
                // A new popup is built on each selection and kept in the field so the item
                // listener can dismiss it.
                popupWindow = new ShowSharePopupView(this, itemsOnClick);
                popupWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.setToQQ(true);
                break;
            default:
                break;
        }
        return true;
    }





    @AfterViews
    void init(){
        setActionBarTitle("跑团二维码");
        // With no extra there is nothing to show, so the activity closes instead of going on with
        // a null group.
        mGroupDetails = (GroupDetailsEntry) getIntent().getSerializableExtra("mGroupDetails");
        if (mGroupDetails == null) {
            finish();
        } else {
            name.setText(mGroupDetails.getName());
            ImageLoader.getInstance().displayImage(mGroupDetails.getIcon(), head, BitMapUtils.getOptionsCircle());
            // Location is optional; when it is null the TextView keeps the text from its layout.
            if (mGroupDetails.getLocation()!=null){
                location.setText(mGroupDetails.getLocation());
            }
            // Blocks saving until the QR image URL has arrived; the success callback makes the
            // button clickable again.
            download.setClickable(false);
            // The group id and icon are the request's last arguments; the result is read back from
            // the manager's qRcode field, not from the JSON passed to onSuccess.
            RunGroupQManager.getInstance().getQRcode(getSupportFragmentManager(),new SeltaVelJsonRequest.SuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    url=RunGroupQManager.getInstance().qRcode.getQrImg();
                    ImageLoader.getInstance().displayImage(url,qrcode,BitMapUtils.getOptions());
                    canShare=true;
                    download.setClickable(true);
                }
            },new SeltaVelJsonRequest.FailListener() {
                @Override
                public void onFail(int responseCode, JSONObject errorResponse) {
                    ToastUtils.showToast("获取二维码失败", Toast.LENGTH_SHORT);
                }
            },mGroupDetails.getId(),mGroupDetails.getIcon());
        }
    }


    @Click(R.id.download)
    void onClick(View v ){
        switch (v.getId()){
            case R.id.download:
                // This local shadows the name TextView field inside this case. For a group named
                // "Morning", the path is the download directory, a separator, then "Morning.png".
                String name=PathConstants.getDowloadpath() + File.separator +mGroupDetails.getName() + ".png";
                // Enabling the cache first makes getDrawingCache return a bitmap of what the view
                // shows now; the cache is turned off again right after the save call returns.
                qrcode.setDrawingCacheEnabled(true);
                BitMapUtils.saveImageToGallery(this,qrcode.getDrawingCache(),name);
                qrcode.setDrawingCacheEnabled(false);
                Toast.makeText(this,"已保存在  "+name+"和图库中",Toast.LENGTH_LONG).show();
                break;
        }
    }


    private AdapterView.OnItemClickListener itemsOnClick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions map to 0 WeChat friends, 1 Moments and 2 QQ; all three send only the
            // stored QR URL as an image share.
            if (canShare){
                popupWindow.dismiss();
                switch (position) {
                    case 0:
                        QQ.ShareParams sp = new QQ.ShareParams();
                        sp.setImageUrl(url);
                        sp.setShareType(Platform.SHARE_IMAGE);
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        // If isClientValid reports no WeChat app, a toast asks the user to install
                        // it instead of sharing.
                        if (wechat.isClientValid()) {
                            wechat.share(sp);
                        } else {

                            ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                        }
                        break;
                    case 1:
                        QQ.ShareParams sps = new QQ.ShareParams();
                        sps.setImageUrl(url);
                        sps.setShareType(Platform.SHARE_IMAGE);
                        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                        if (wechatMoments.isClientValid()) {
                            wechatMoments.share(sps);

                        } else {

                            ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                        }
                        break;
                    case 2:
                        QQ.ShareParams spsp = new QQ.ShareParams();
                        spsp.setImageUrl(url);
                        spsp.setShareType(Platform.SHARE_IMAGE);
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        // QQ is shared without checking for an installed client.
                        qq.share(spsp);
                        break;
                }
            }

        }
    };

}
