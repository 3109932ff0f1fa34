/*
 * Loads the ad image, then ends the screen through next() from one of three triggers: the 3-second
 * timer, the skip button, or a tap on a clickable ad. next() cancels the pending timer first so
 * the target screen starts only once. It then opens the running screen if an outdoor or treadmill
 * run is active, or otherwise the main screen with the user's group count, and finishes.
 */
package com.telmetia.seltavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.AdEntry;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.ui.activity.run.RunningActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity_;
import com.telmetia.seltavel.util.BitMapUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 启动广告：WelcomeActivity 把 MainSeltavelActivity 缓存的广告（"adEntry"）传来，只在已登录时打开。
 * 显示 3 秒或点"跳过"后，像 WelcomeActivity 一样进入跑步中的页面或主界面；广告可点击时，点图片先进入
 * 主界面再打开广告网页。
 */
@EActivity(R.layout.launch_ad_activity)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LaunchAdActivity extends Activity {

    /**
     * Milliseconds.
     */
    private static final long SHOW_TIME = 3000;

    @Extra
    AdEntry adEntry;
    @ViewById(R.id.ad_image)
    ImageView adImage;

    private final Handler handler = new Handler();
    /**
     * Kept as a field so the same instance can be removed from the handler.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    @AfterViews
    void init() {
        ImageLoader.getInstance().displayImage(adEntry.images, adImage, BitMapUtils.getOptions());
        handler.postDelayed(next, SHOW_TIME);
    }

    @Click(R.id.skip)
    void skip() {
        next();
    }

    @Click(R.id.ad_image)
    void openAd() {
        // Taps are ignored unless the ad is marked clickable and has a URL.
        if (adEntry.isClick && adEntry.url != null) {
            next();
            // The web page starts after the main screen, so it sits on top and going back from it
            // lands on the main screen.
            WebViewActivity.startThisActivity(this, getString(R.string.app_name), adEntry.url);
        }
    }

    private void next() {
        handler.removeCallbacks(next);
        // The outdoor run is checked first, so if both flags are set the outdoor screen wins.
        if (RunningActivity.isRunning) {
            startActivity(new Intent(this, RunningActivity.class));
        } else if (RunningMachineActivity.isRunning) {
            startActivity(new Intent(this, RunningMachineActivity_.class));
        } else {
            Intent intent = new Intent(this, MainSeltavelActivity_.class);
            intent.putExtra("count", UserManager.getInstance().getUser().getGroupCount());
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer if the activity is closed another way, such as by back, so it cannot
        // open the next screen afterwards.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
