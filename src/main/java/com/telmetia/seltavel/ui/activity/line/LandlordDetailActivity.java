/*
 * Shows a ranked list of runners for a line and lets the user share it. It loads no data itself:
 * initdatas reads the myLandlordList held by the LineManager singleton, so that list must already
 * be filled, with at least one entry, before this activity starts. The first entry fills the
 * header, and every entry becomes a ranked row through LineLandlordAdpter. The line id from the
 * launching intent is used only to build the share link, and the share menu opens a popup whose
 * item position picks WeChat, WeChat Moments, QQ or QZone.
 */
package com.telmetia.seltavel.ui.activity.line;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.querymanager.LineManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.model.LineLandlordList;
import com.telmetia.seltavel.util.model.LineRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LandlordDetailActivity extends BaseActionBarActivity {

    /**
     * Refers to LineManager's shared list; the adapter reads it on every call instead of keeping a
     * copy.
     */
    private LineLandlordList myLandlordList;

    private ListView lv_landlord;

    private ImageView iv_landlord_head;

    private TextView tv_landlord_name;

    private TextView tv_landlord_line_name;

    private TextView tv_landlord_times;

    private TextView tv_landlord_dates;

    private TextView tv_landlord_jieshao;

    private ShowSharePopupView popupWindow;

    /**
     * A share link is this prefix followed directly by lineId; for example, lineId "12" gives a
     * link ending in "lineId=12".
     */
    private final String SHAREURL = "http://static.share-host.example/static/ShareLandlord/?lineId=";

    private String lineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landlord_show);
        // A missing extra leaves lineId null, and string concatenation then puts the text null at
        // the end of the share link.
        lineId = getIntent().getStringExtra("lineId");// 获取传过来的id
        initView();
    }

    private void initView() {
        setActionBarTitle(R.string.landlord_title);
        lv_landlord = (ListView) findViewById(R.id.lv_landlord);

        iv_landlord_head = (ImageView) findViewById(R.id.iv_landlord_head);
        tv_landlord_name = (TextView) findViewById(R.id.tv_landlord_name);
        tv_landlord_line_name = (TextView) findViewById(R.id.tv_landlord_luxian);
        tv_landlord_times = (TextView) findViewById(R.id.tv_landlord_times);
        tv_landlord_dates = (TextView) findViewById(R.id.tv_landlord_dates);
        tv_landlord_jieshao = (TextView) findViewById(R.id.tv_landlord_jieshao);

        initdatas();
    }

    private void initdatas() {
        // All header fields come from entry 0, so an empty content list throws
        // IndexOutOfBoundsException here.
        myLandlordList = LineManager.getInstance().myLandlordList;
        ImageLoader.getInstance().displayImage(myLandlordList.getContent().get(0).getAvatar(), iv_landlord_head,
                BitMapUtils.getOptionsCircle());
        tv_landlord_name.setText(myLandlordList.getContent().get(0).getUserName());
        tv_landlord_line_name.setText(myLandlordList.getContent().get(0).getLineName());
        // The run count gets the 次 suffix; for example, 25 becomes "25次".
        tv_landlord_times.setText(myLandlordList.getContent().get(0).getRunCount() + "次"); // 次数
        // The date label runs from one month back to today; on March 15 it reads "02月15日-03月15日".
        // Calendar clamps short months, so on March 31 the start is the last day of February.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Date nowDate = new Date(System.currentTimeMillis());
        Calendar dateCut = Calendar.getInstance();
        dateCut.setTime(nowDate);
        dateCut.add(Calendar.MONTH, -1);
        Date ordDate = dateCut.getTime();

        String ord = formatter.format(ordDate);
        String now = formatter.format(nowDate);
        tv_landlord_dates.setText(ord + "-" + now); // 日期
        // A new adapter is made on each initdatas call; it reads the shared list only when the
        // ListView asks for rows.
        LineLandlordAdpter myLandlordAdpter = new LineLandlordAdpter();
        lv_landlord.setAdapter(myLandlordAdpter);

        // Tapping the introduction text opens LineLandlordExplainActivity.
        tv_landlord_jieshao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LineLandlordExplainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Count, items and rows all read myLandlordList.getContent() directly, so rows follow the
     * list's order and the rank shown is just the position.
     */
    class LineLandlordAdpter extends BaseAdapter {
        /**
         * The inflater is built from the application context when the adapter is constructed.
         */
        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        @Override
        public int getCount() {
            return myLandlordList.getContent().size();
        }

        @Override
        public LineRunner getItem(int position) {
            return myLandlordList.getContent().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the rows have no key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHorder myViewHorder;
            // A new row is inflated and its four views cached in a ViewHorder tag; a recycled row
            // reads that holder back and only has its data rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_landlord, null);
                myViewHorder = new ViewHorder();
                myViewHorder.iv_item_landlord_head = (ImageView) convertView.findViewById(R.id.iv_item_landlord_head);
                myViewHorder.tv_item_landlord_name = (TextView) convertView.findViewById(R.id.tv_item_landlord_name);
                myViewHorder.tv_item_landlord_rank = (TextView) convertView.findViewById(R.id.tv_item_landlord_rank);
                myViewHorder.tv_item_landlord_times = (TextView) convertView.findViewById(R.id.tv_item_landlord_times);
                convertView.setTag(myViewHorder);
            } else {
                myViewHorder = (ViewHorder) convertView.getTag();
            }
            myViewHorder.tv_item_landlord_name.setText(myLandlordList.getContent().get(position).getUserName());
            // The rank is 1-based; position 0 shows "第1名".
            myViewHorder.tv_item_landlord_rank.setText("第" + (position + 1) + "名");
            myViewHorder.tv_item_landlord_times.setText(myLandlordList.getContent().get(position).getRunCount() + "次");

            // The avatar is set on every bind, including recycled rows, so a reused view gets the
            // image of its new entry, drawn with the circular options.
            ImageLoader.getInstance().displayImage(myLandlordList.getContent().get(position).getAvatar(),
                    myViewHorder.iv_item_landlord_head, BitMapUtils.getOptionsCircle());

            return convertView;
        }
    }

    /**
     * Holds a row's four views so getView can skip findViewById when a row is reused.
     */
    class ViewHorder {
        ImageView iv_item_landlord_head;

        TextView tv_item_landlord_name;

        TextView tv_item_landlord_rank;

        TextView tv_item_landlord_times;
    }

    /********************* 分享 *****************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share item from lively_runner_menu, then returns the superclass's result.
        getMenuInflater().inflate(R.menu.lively_runner_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only lively_runner_share does anything, but true is returned for every item, so every
     * selection is reported as handled.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lively_runner_share:
                showSharePopu();
                break;
        }
        return true;
    }

    private void showSharePopu() {
        // A new popup is built on each share tap and anchored to the bottom centre of
        // landlord_layout; QQ and QZone are enabled before showShare.
        popupWindow = new ShowSharePopupView(LandlordDetailActivity.this, itemsOnClick);
        popupWindow.showAtLocation((View) this.findViewById(R.id.landlord_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setToQQ(true);
        popupWindow.setToQzone(true);
        popupWindow.showShare();
    }

    // 分享处理项
    private OnItemClickListener itemsOnClick = new OnItemClickListener() {
        // The popup position picks the target: 0 WeChat chat, 1 WeChat Moments, 2 QQ, 3 QZone; any
        // other position only closes the popup. Each case shares a web page with the same title,
        // text, launcher icon and link made from SHAREURL plus lineId.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is closed before the share starts.
            popupWindow.dismiss();
            switch (position) {
                case 0:
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setTitle(getString(R.string.landlord_share_title));
                    sp.setUrl(SHAREURL + lineId);
                    sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    sp.setText(getString(R.string.livelyrunner_share_text));
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    // The two WeChat cases share only when the client is valid and otherwise show
                    // a toast asking to install WeChat; the QQ cases call share without this
                    // check.
                    if (wechat.isClientValid()) {

                        wechat.share(sp);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }

                    break;
                case 1:
                    WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
                    sps.setTitle(getString(R.string.landlord_share_title));
                    sps.setUrl(SHAREURL + lineId);
                    sps.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    sps.setText(getString(R.string.livelyrunner_share_text));
                    sps.setShareType(Platform.SHARE_WEBPAGE);
                    Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                    if (wechatmoment.isClientValid()) {
                        wechatmoment.share(sps);
                    } else {
                        ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    QQ.ShareParams spQ = new QQ.ShareParams();
                    spQ.setTitle(getString(R.string.landlord_share_title));
                    spQ.setText(getString(R.string.livelyrunner_share_text));
                    // QQ receives the link through setTitleUrl instead of setUrl.
                    spQ.setTitleUrl(SHAREURL + lineId);
                    spQ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    spQ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(spQ);
                    break;
                case 3:
                    // QZone is given QQ.ShareParams but is shared through the QZone platform.
                    QQ.ShareParams spQZ = new QQ.ShareParams();
                    spQZ.setTitle(getString(R.string.landlord_share_title));
                    spQZ.setText(getString(R.string.livelyrunner_share_text));
                    spQZ.setTitleUrl(SHAREURL + lineId);
                    spQZ.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.main_icon_launcher));
                    spQZ.setShareType(Platform.SHARE_WEBPAGE);
                    Platform qZ = ShareSDK.getPlatform(QZone.NAME);
                    qZ.share(spQZ);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main looper and turns message codes into toasts: MSG_SHARE_WEIBO_SUCCESS shows
     * success and MSG_SHARE_WEIBO_FAIL shows failure; any other code is ignored.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_SHARE_WEIBO_SUCCESS:
                    ToastUtils.showToast("分享成功", Toast.LENGTH_SHORT);
                    break;
                // Falls through into default, which only breaks, so the result is the same as
                // breaking here.
                case MSG_SHARE_WEIBO_FAIL:
                    ToastUtils.showToast("分享失败", Toast.LENGTH_SHORT);
                default:
                    break;
            }
        }
    };
    /**
     * These are static final compile-time constants, so they can serve as case labels in the
     * handler above even though they are declared after it.
     */
    private static final int MSG_SHARE_WEIBO_SUCCESS = 4;
    private static final int MSG_SHARE_WEIBO_FAIL = 5;
}
