/*
 * Plays a 3-2-1-GO countdown before a run, then opens the running screen. onCreate calls
 * MainApplication's startForeground, starts the first animation and posts message 1 a second
 * later; each message 1 shows the next number and reposts itself, and at zero it shows GO, plays
 * sound 1 and posts message 0, which clears the cached location and starts the running activity by
 * its action string. Back is swallowed, so the countdown cannot be left that way.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.SoundManager;
import com.telmetia.seltavel.map.manager.MyLocationManager;
import com.telmetia.seltavel.map.manager.OsDefaultLocationManager;
import com.telmetia.seltavel.util.LocationUtil;

public class StartRunningAnimationActivity extends Activity {
	/**
	 * With one message per second, 3, 2 and 1 appear at one, two and three seconds, GO at four and
	 * the running screen at five.
	 */
	private int count = 3;
	private TextView tv;
	private Animation animation;
	private Animation animationSmall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_running_animation);
		tv = (TextView) findViewById(R.id.start_image);
		animation = AnimationUtils.loadAnimation(this, R.anim.start_running);
		animationSmall = AnimationUtils.loadAnimation(this, R.anim.tart_go);
		MainApplication.getInstance().startForeground();
		tv.startAnimation(animation);
		handler.sendEmptyMessageDelayed(1, 1000);
		// The sound pool is reset and reloaded so that id 1 is ready for the GO step.
		if(SoundManager.getInstance()!=null){
			SoundManager.getInstance().cleanup();
			SoundManager.getInstance().initSounds(getApplicationContext());
			SoundManager.getInstance().addSound(1, R.raw.come_on );
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (count == 0) {
					tv.setText("GO");
					small();
					SoundManager.getInstance().playSound(1);
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					tv.setText(String.valueOf(count));
					big();
					handler.sendEmptyMessageDelayed(1, 1000);
					count--;
				}
			} else {
				// Clears the cached location of whichever manager the region flag selects, so the
				// run begins without a previous location.
				if(!LocationUtil.isOutOfChina){
					MyLocationManager.getInstance().setCurrentLoaction(null);
				}else{
					OsDefaultLocationManager.getInstance().setCurrentLoaction(null);
				}
				Intent intent = new Intent("com.telmetia.seltavel.ui.fragment.run.running");
				StartRunningAnimationActivity.this.startActivity(intent);
				StartRunningAnimationActivity.this.finish();
			}

		}
	};

	public void big() {
		animation.reset();
		tv.startAnimation(animation);
	}

	public void small() {
		animation.reset();
		tv.startAnimation(animationSmall);
	}
	@Override
	protected void onDestroy() {
		// Removes pending countdown messages so none fires after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		SoundManager.getInstance().cleanup();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
