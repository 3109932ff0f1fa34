/*
 * Runs the settings screen. Three slide switches are loaded from stored boolean preferences and
 * write back to them, and a set of clickable rows opens other screens, the app market page or a
 * share popup, uploads logs, or logs the user out. Turning auto-pause on can first route through a
 * sensor-check activity, and the result delivered to onActivityResult decides whether the
 * preference is saved or the switch is turned back off. Share choices from the popup go to a list
 * listener that builds parameters for each platform. Weibo outcomes are posted as messages to a
 * Handler that shows a toast.
 */
package com.telmetia.seltavel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.log.LogUploadUtil;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.offlinemap.OfflineMapActivity;
import com.telmetia.seltavel.ui.activity.settings.AboutSeltavelActivity_;
import com.telmetia.seltavel.ui.activity.settings.BindingActivity_;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.ui.view.SlideSwitchView;
import com.telmetia.seltavel.ui.view.SlideSwitchView.OnSwitchChangedListener;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.telmetia.seltavel.util.cache.SeltavelCache;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.settings_activity)
public class SettingsActivity extends BaseActionBarActivity {
    /**
     * Cache handle set in init; the exit action clears it, so it is only usable after views are
     * bound.
     */
    private SeltavelCache mCache;
    /**
     * Request code for the sensor-check activity; onActivityResult matches on it to pick out that
     * result.
     */
    private final int RESULT_GOTO_SENSOR_CHECK = 0;
    @ViewById(R.id.autoPauseSwitchView)
    SlideSwitchView autoPauseSwitchView;
    @ViewById(R.id.logSwitchView)
    SlideSwitchView logSwitchView;
    @ViewById(R.id.autoSubmitView)
    SlideSwitchView autoSubmitSwitchView;
    
    @AfterViews
    protected void init() {
    	setActionBarTitle(R.string.settings);
        mCache = SeltavelCache.get(this);
        
        // Each switch is set from the stored value before its listener is attached, so restoring
        // the state cannot run the listener and rewrite the preference.
        boolean isTurnOnLog = PreferencesUtils.getBool("isTurnOnLog", false);
        if (isTurnOnLog) {
        	logSwitchView.setChecked(true);
        } else {
        	logSwitchView.setChecked(false);
        }
        
        logSwitchView.setOnChangeListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
				// Saves the preference first, then passes the same value to LogUtil.setSaveLog so
				// log saving follows the switch in this session.
				PreferencesUtils.saveBoolean(isChecked, "isTurnOnLog");
				if (isChecked) {
					LogUtil.setSaveLog(true);
				} else {
					LogUtil.setSaveLog(false);
				}
			}
		});
        
        boolean isOpenAutoPause = PreferencesUtils.getBool("isOpenAutoPause", false);
        if (isOpenAutoPause) {
        	autoPauseSwitchView.setChecked(true);
        } else {
        	autoPauseSwitchView.setChecked(false);
        }
		autoPauseSwitchView.setOnChangeListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
				// CheckSensorActivity writes "isCheckSensor" once the check passes, so only the
				// switch-ons before that go through the sensor check.
				boolean isCheckSensor = PreferencesUtils.getBool("isCheckSensor", false);  // default is false
				// There are three outcomes. Switching on before the check has passed launches
				// CheckSensorActivity_ and leaves isOpenAutoPause unsaved until onActivityResult.
				// Switching on after it has passed saves true, and switching off saves false. For
				// example, a first switch-on with isCheckSensor false opens the check while the
				// switch already shows on.
				if (isChecked && !isCheckSensor) {
					Intent intent = new Intent(SettingsActivity.this, CheckSensorActivity_.class);
					startActivityForResult(intent, RESULT_GOTO_SENSOR_CHECK);
				} else if (isChecked) {
					PreferencesUtils.saveBoolean(true, "isOpenAutoPause");
				} else if (!isChecked) {
					PreferencesUtils.saveBoolean(false, "isOpenAutoPause");
				}
			}
		});
        
        // Unlike the log and auto-pause switches, a missing value here shows the switch on.
        boolean isOpenAutoSubmit = PreferencesUtils.getBool("isOpenAutoSubmit", true);  // default is true
        if (isOpenAutoSubmit) {
        	autoSubmitSwitchView.setChecked(true);
        } else {
        	autoSubmitSwitchView.setChecked(false);
        }
        autoSubmitSwitchView.setOnChangeListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
				if (isChecked) {
					PreferencesUtils.saveBoolean(true, "isOpenAutoSubmit");
				} else {
					PreferencesUtils.saveBoolean(false, "isOpenAutoSubmit");
				}
			}
		});
    }

    /**
     * One handler for all listed row ids; AndroidAnnotations routes each id's click here and the
     * switch on the view id picks the action.
     */
    @Click({R.id.highpraise, R.id.regard, R.id.problem, R.id.exit, R.id.uploadLog, R.id.sharetofriend, R.id.binding, R.id.offlinemap, R.id.log})
    protected void onClick(View view) {
        switch (view.getId()) {
        case R.id.offlinemap:// 离线地图
        	startActivity(new Intent(SettingsActivity.this, OfflineMapActivity.class));
        	break;
        case R.id.binding:// 绑定第三方
        	startActivity(new Intent(SettingsActivity.this, BindingActivity_.class));
        	break;
        case R.id.highpraise:
              try {  
                  // The market URI asks an installed store app to open this package's page; if
                  // nothing can handle it, startActivity throws and the catch shows a toast
                  // instead.
                  Uri uri = Uri.parse("market://details?id=" + getPackageName());  
                  Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                  startActivity(intent);  
              } catch (Exception e) {  
                  ToastUtils.showToast(R.string.open_market_fail, Toast.LENGTH_SHORT);  
              }
              break;
        case R.id.sharetofriend:	//share
			// A new popup is created on each tap and kept in the field so itemsOnClick can dismiss
			// it after a choice.
			popupWindow = new ShowSharePopupView(this, itemsOnClick);
			popupWindow.showAtLocation((View) findViewById(R.id.setting_layout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置layout在PopupWindow中显示的位置
			popupWindow.setToQQ(true);
			popupWindow.setToQzone(true);
			popupWindow.setToWeibo(true);
			popupWindow.showShare();
        	break;
        case R.id.exit:
            // Logout runs in this order: end the user session, post Exit on the EventBus for its
            // subscribers, wipe the cache, then open the start screen.
            UserManager.getInstance().loginOut();
            EventBus.getDefault().post(new BaseActionBarActivity.Exit());
            mCache.clear();
            startActivity(new Intent(SettingsActivity.this,StartActivity_.class));
            break;
        case R.id.problem:
            WebViewActivity.startThisActivity(SettingsActivity.this,getString(R.string.common_problem),"http://static.app-host.example/static/issues");
            break;
        case R.id.regard:
            startActivity(new Intent(SettingsActivity.this,AboutSeltavelActivity_.class));
            break;
        case R.id.uploadLog:
        	LogUploadUtil.getInstance().upload(SettingsActivity.this);
        	break;
        case R.id.log:
			break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the sensor-check request is handled. Any result other than RESULT_OK, such as
    	// RESULT_CANCELED from a back press, sets the switch off without saving true. RESULT_OK
    	// saves isOpenAutoPause as true.
    	if (resultCode != RESULT_OK && requestCode == RESULT_GOTO_SENSOR_CHECK) {
    		autoPauseSwitchView.setChecked(false);
    		
    	} else if (resultCode == RESULT_OK && requestCode == RESULT_GOTO_SENSOR_CHECK) {
    		PreferencesUtils.saveBoolean(true, "isOpenAutoPause");
    	}
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
    /* ShareSDK */
    private ShowSharePopupView popupWindow;
    
    /**
     * Link placed in every share payload; for Weibo it is also appended to the text body.
     */
    private String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel";
    /**
     * Positions 0 to 4 are read as fixed targets, so reordering the popup's items changes which
     * platform each tap shares to; any other position only closes the popup.
     */
    private OnItemClickListener itemsOnClick = new OnItemClickListener() {
    	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		  	popupWindow.dismiss();
    		  	
				switch(position) {
 
					case 0: { // 分享到微信好友
						Wechat.ShareParams sp = new Wechat.ShareParams();
						sp.setUrl(shareUrl);
						sp.setTitle("约跑--约跑步，不做孤独的跑者");
						sp.setText("约跑--发现你的跑步圈，每天坚持打卡签到。在这里，激励你我成就更好的自己！");
						sp.setShareType(Platform.SHARE_WEBPAGE);
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
						// The share runs only when isClientValid returns true; otherwise a toast
						// asks the user to install the client and nothing is sent.
						if (wechat.isClientValid()) {
							wechat.share(sp);
						} else {
							ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
						}
						break;
					}
					case 1: { // 分享到微信朋友圈
						WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
						sps.setUrl(shareUrl);
						sps.setTitle("约跑--约跑步，不做孤独的跑者");
						sps.setText("约跑--发现你的跑步圈，每天坚持打卡签到。在这里，激励你我成就更好的自己！");
						sps.setShareType(Platform.SHARE_WEBPAGE);
						Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
						if (wechatmoment.isClientValid()) {
							wechatmoment.share(sps);
						} else {
							ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
						}
						break;
					}
					case 2: { // 微博
						SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
						spSina.setTitle("约跑--约跑步，不做孤独的跑者");
						spSina.setTitleUrl(shareUrl); // 标题的超链接
						spSina.setText("约跑--发现你的跑步圈，每天坚持打卡签到。在这里，激励你我成就更好的自己！" + shareUrl);  // 下载地址  
						// Type 4 is the value used for webpage shares here, as in the QQ and QZone
						// cases below.
						spSina.setShareType(4);// 4：网页
						Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME); 
						// Only the Weibo share registers a result listener: an error posts message
						// 1 and success posts 0 to handler, while a cancel shows nothing.
						sina.setPlatformActionListener(new PlatformActionListener() {
							@Override
							public void onError(Platform platform, int i, Throwable throwable) { // 分享失败回调
								handler.sendEmptyMessage(1);
				            }
				
				            @Override
				            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) { // 分享成功回调
				            	handler.sendEmptyMessage(0);
				            }
				
				            @Override
				            public void onCancel(Platform platform, int i) { // 取消分享回调
				            	
				            }
				        });
						sina.share(spSina);
						break;
					}
					case 3: { // 分享到qq好友
						QQ.ShareParams spsp = new QQ.ShareParams();
						spsp.setTitleUrl(shareUrl);
						spsp.setTitle("约跑--约跑步，不做孤独的跑者");
						spsp.setText("约跑--发现你的跑步圈，每天坚持打卡签到。在这里，激励你我成就更好的自己！");
						spsp.setShareType(4);
						Platform qq = ShareSDK.getPlatform(QQ.NAME); 
						// The QQ and QZone shares set no client check and no result listener, so
						// no toast follows either outcome.
						qq.share(spsp);
						break;
					}
					case 4: { // 分享到qq空间
						// QZone reuses QQ.ShareParams, adds a site name and site URL, and is sent
						// through the QZone platform.
						QQ.ShareParams spQZ = new QQ.ShareParams();
						spQZ.setTitle("约跑--约跑步，不做孤独的跑者");
						spQZ.setText("约跑--发现你的跑步圈，每天坚持打卡签到。在这里，激励你我成就更好的自己！");
						spQZ.setTitleUrl(shareUrl);
						spQZ.setShareType(4);
						spQZ.setSite("约跑");
						spQZ.setSiteUrl(shareUrl);
						Platform qZ = ShareSDK.getPlatform(QZone.NAME); 
						qZ.share(spQZ);						
						break;
					}
				}
			}
    };
    
    @SuppressLint("HandlerLeak") // 显示分享结果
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

}
