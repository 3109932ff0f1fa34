/*
 * Shows a running or pedometer recording's distance, elapsed time, pace and GPS strength above the
 * lock screen, and lets the user dismiss it by swiping right. onCreate registers the activity on
 * the EventBus and hands a RefreshHandler to TrackPointDb, so figures arrive both as bus events
 * and as message 1; onDestroy undoes both and drops the pending GPS timeout. comeFrom, read from
 * each intent by initData, picks whether the current track comes from PedometerManager or
 * TrackManager and whether the GPS row is shown. Touch moves fade every widget together through
 * setAlpha, and the pause button posts a pause event while toggling its own label.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackPointDb;
import com.telmetia.seltavel.map.events.EventGpsState;
import com.telmetia.seltavel.map.events.EventGpsStatus;
import com.telmetia.seltavel.map.events.EventNewTrackPoint;
import com.telmetia.seltavel.map.events.EventRecordPause;
import com.telmetia.seltavel.map.events.EventRecordTimeChanged;
import com.telmetia.seltavel.map.manager.PedometerManager;
import com.telmetia.seltavel.map.manager.TrackManager;
import com.telmetia.seltavel.ui.receiver.ScreenObserver;
import com.telmetia.seltavel.util.LocationUtil;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.Util;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/*
control screen.
 */
public class RunningLockedActivity extends Activity implements View.OnTouchListener,View.OnClickListener {

	/**
	 * downX is the reference point for both the fade amount and the dismiss test of the current
	 * gesture.
	 */
	private float downX = 0;
	private float downY = 0;
	private float upX = 0;
	private float upY = 0;
	//0 undecided, 1 swipe right, 2 swipe left
	private int initDerect;

	private View mainView;
	private TextView runningBtn,unlockTxt;
	private ImageView kmIcon,timeIcon,spaceIcon,arrow;
	private TextView gpsStatusPre,gpsStatusView;
	private View line1,line2,line3;
	private TextView statistics_distance,distance_text;
	private TextView time,time_text;
	private TextView average_speed,spaceText;
	private Button pauseBtn;
	/**
	 * Read by setPauseStatus to choose the button label and then inverted there, so after each
	 * call it holds the opposite of what was just shown.
	 */
	private boolean mIsStartRecord;
	private ScreenObserver mScreenObserver;
	private Window win;
	//from 0,running 1 pedometer
	private int comeFrom;
	/**
	 * Given to TrackPointDb so it can post message 1 to refresh the distance; reset to null in
	 * onDestroy.
	 */
	private Handler refreshHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.running_locked_ui);
		refreshHandler = new RefreshHandler(this);
		TrackPointDb.getInstance().setRunningLockedHandler(refreshHandler);
		// Guarded because EventBus throws when the same subscriber is registered twice.
		if( !EventBus.getDefault().isRegistered( this ) ) {
			EventBus.getDefault().register( this );
		}
		win = getWindow();
		// Lets this window appear above the keyguard; onTouch clears these flags again before
		// finishing.
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// initView has to run before initData, which writes into the views it looks up.
		initView();
		initData(getIntent());
		screenObserver();
	}

	/**
	 * A lock while this screen is still on top re-delivers the intent with comeFrom, the pause
	 * state and the figures.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initData(intent);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mainView = findViewById(R.id.mainView);
		mainView.setOnTouchListener(this);
		runningBtn = (TextView)findViewById(R.id.runningBtn);
		runningBtn.setOnClickListener(this);
		kmIcon = (ImageView)findViewById(R.id.kmIcon);
		gpsStatusPre = (TextView)findViewById(R.id.gpsStatusPre);
		gpsStatusView = (TextView)findViewById(R.id.gpsStatus);
		// comeFrom is still 0 when onCreate runs, so this branch only takes effect if initView is
		// called again; initData, which onCreate calls next, does the same hiding.
		if(comeFrom == 1){
			gpsStatusPre.setVisibility(View.GONE);
			gpsStatusView.setVisibility(View.GONE);
		}
		line1 = findViewById(R.id.line1);
		statistics_distance = (TextView)findViewById(R.id.statistics_distance);
		distance_text = (TextView)findViewById(R.id.distance_text);
		line2 = findViewById(R.id.line2);
		timeIcon = (ImageView)findViewById(R.id.timeIcon);
		time = (TextView)findViewById(R.id.time);
		time_text = (TextView)findViewById(R.id.time_text);
		line3 = findViewById(R.id.line3);
		spaceIcon = (ImageView)findViewById(R.id.spaceIcon);
		average_speed = (TextView)findViewById(R.id.average_speed);
		spaceText = (TextView)findViewById(R.id.spaceText);
		unlockTxt = (TextView)findViewById(R.id.unlockTxt);
		arrow = (ImageView)findViewById(R.id.arrow);
		pauseBtn = (Button)findViewById(R.id.pause);
		pauseBtn.setOnClickListener(this);
		setAlpha(255);
	}


	private void initData(Intent intent){
		// Defaults are comeFrom 0 and mIsStartRecord true, which setPauseStatus turns into the
		// pause label.
		comeFrom = intent.getIntExtra("comeFrom", 0);
		mIsStartRecord = intent.getBooleanExtra( "mIsStartRecord", true);
		setPauseStatus();
		if(comeFrom == 1){
			gpsStatusPre.setVisibility(View.GONE);
			gpsStatusView.setVisibility(View.GONE);
		}else{
			String gpsStatus = intent.getStringExtra("gpsStatus");
			if(gpsStatus!=null && !gpsStatus.equals("")){
				gpsStatusView.setText(gpsStatus);
			}
		}
		// Empty strings from the extras or the formatter leave the layout's existing text in
		// place.
		long mRunningTime = intent.getLongExtra("mRunningTime", 0);
		String strTime = TimeUtil.getFormatedTimeHMS( mRunningTime );
		if(strTime!=null && !strTime.equals("")){
			time.setText(strTime);
		}
		String spaceStr = intent.getStringExtra("spaceStr");
		if(spaceStr!=null && !spaceStr.equals("")){
			average_speed.setText(spaceStr);
		}
		setMoveDistance();
	}

	/**
	 * Fraction of two-thirds of the display width covered by a drag; on a 1080-pixel-wide display
	 * a 360-pixel drag gives 360 / 720 = 0.5.
	 */
	private float getMovePer(float moveX){
		return moveX / ((Util.getDisplayWidth(this) * 2)/3);
	}
	/**
	 * Only a rightward drag of at least a third of the width dismisses, e.g. 360 pixels on a
	 * 1080-pixel display, at which point the fade has reached alpha 127.
	 */
	private boolean isFinish(float downX,float upX){
		return downX<upX && (upX - downX) >= Util.getDisplayWidth(this) * 1 / 3;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first horizontal move past 20 pixels fixes the gesture's direction in initDerect
		// until the next ACTION_DOWN; only a gesture fixed to the right fades the screen or can
		// dismiss it.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			initDerect = 0;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if(initDerect == 1){
				upX = event.getX();
				upY = event.getY();
				// Clearing the lock-screen and keep-screen-on flags before finish lets the
				// keyguard return once this screen is gone; a short swipe instead restores full
				// opacity.
				if(isFinish(downX, upX)){
					win.clearFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					finish();
				}else{
					setAlpha(255);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// moveX is positive for a leftward drag, so its negation feeds getMovePer and per is
			// clamped to 0..1; per 0.5 gives alpha (1 - 0.5) * 255 = 127.
			float moveX = downX - event.getX();
			float per = getMovePer(-moveX);
			if(per > 1){
				per = 1;
			}
			if(per < 0){
				per = 0;
			}
			if(moveX > 20){
				setAlpha(255);
				if(initDerect == 0){
					initDerect = 2;//swiping left, direction ignored
				}
			}else if(moveX < -20){
				if(initDerect == 0){
					initDerect = 1;
				}
				if(initDerect == 1){
					int alpha = (int)((1 - per) * 255);
					setAlpha(alpha);
				}else{
					setAlpha(255);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Consuming every event keeps ACTION_MOVE and ACTION_UP arriving for the gesture.
		return true;
	}
	/**
	 * Applies one alpha to every background, icon and text colour while keeping each view's own
	 * RGB, so 255 is fully visible and 0 fully transparent.
	 */
	private void setAlpha(int alpha){
		mainView.getBackground().setAlpha(alpha);

		runningBtn.setTextColor(Color.argb(alpha, 255, 255, 255));
		kmIcon.setAlpha(alpha);

		gpsStatusPre.setTextColor(Color.argb(alpha, 255, 255, 255));
		gpsStatusView.setTextColor(Color.argb(alpha, 0x34, 0xf7, 0x25));

		line1.getBackground().setAlpha(alpha);

		statistics_distance.setTextColor(Color.argb(alpha, 255, 255, 255));
		distance_text.setTextColor(Color.argb(alpha, 0x99, 0x99, 0x99));
		line2.getBackground().setAlpha(alpha);
		timeIcon.setAlpha(alpha);
		time.setTextColor(Color.argb(alpha, 255, 255, 255));
		time_text.setTextColor(Color.argb(alpha, 0x99, 0x99, 0x99));
		line3.getBackground().setAlpha(alpha);
		spaceIcon.setAlpha(alpha);
		average_speed.setTextColor(Color.argb(alpha, 255, 255, 255));
		spaceText.setTextColor(Color.argb(alpha, 0x99, 0x99, 0x99));

		unlockTxt.setTextColor(Color.argb(alpha, 0x99, 0x99, 0x99));
		arrow.setAlpha(alpha);
		pauseBtn.setTextColor(Color.argb(alpha, 255, 255, 255));
		pauseBtn.getBackground().setAlpha(alpha);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister( this );
		// mScreenObserver is assigned in onCreate, so it is set here.
		mScreenObserver.stopScreenStateUpdate();
		TrackPointDb.getInstance().setRunningLockedHandler(null);
		// Drops a pending gpsRunnable so it cannot write to the label after destruction.
		handler.removeCallbacks( gpsRunnable );
	}
	private  void screenObserver() {
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

			@Override
			public void onScreenOn() {
				// On screen-on the time is taken from TrackManager's current track, and the
				// distance goes through setMoveDistance, which follows comeFrom.
				Track track = TrackManager.getInstance().getCurTrack();

				if ( track != null ) {
					if ( track.getSimulateTime() != null ) {
						String strTime = TimeUtil.getFormatedTimeHMS( track.getSimulateTime() == null ? 0 : track.getSimulateTime() );
						time.setText( strTime );
					}
					setMoveDistance();
				}
			}

			@Override
			public void onScreenOff() {
			}
		});
	}


	private Handler handler = new Handler();
	private boolean isUseSatellite = false;
	/**
	 * Only GPS-sourced points change the label: a non-negative accuracy is graded against 50,
	 * otherwise a non-negative satellite count against 10, so 12 satellites shows the same label
	 * as accuracy 30 and 0 satellites the same as accuracy 80.
	 */
	public void onEventMainThread( EventGpsStatus event ) {
		if ( event.getIsGpsPoint() ) {
			handler.removeCallbacks( gpsRunnable );
			float accuracy = event.getAccuracy();
			int num = event.getSatellitesNum();
			if ( accuracy >= 0 ) {
				handler.removeCallbacks( gpsRunnable );
				isUseSatellite = false;
				if ( accuracy <= 50 ) {
					gpsStatusView.setText( "\u5f3a" );
				} else {
					gpsStatusView.setText( "\u5f31" );
				}

			} else if ( num >= 0 ) {

				if ( num > 0 && num <= 5 ) {
					gpsStatusView.setText( "\u5f31" );
				} else if ( num > 5 && num <= 10 ) {
					gpsStatusView.setText( "\u5f31" );
				} else if ( num > 10 && num <= 15 ) {
					gpsStatusView.setText( "\u5f3a" );
				} else if ( num > 15 ) {
					gpsStatusView.setText( "\u5f3a" );
				} else {
					gpsStatusView.setText( "\u5f31" );
				}
			}

			// Restarted on every GPS event, so gpsRunnable only fires after 15 seconds without
			// one, and then only changes the label while GPS is on.
			handler.postDelayed( gpsRunnable, 15 * 1000 );

		}
	}

	private boolean mHaveFix;

	/**
	 * A lost fix shows a third label; a regained fix shows the label used for accuracy above 50
	 * until an EventGpsStatus grades it.
	 */
	public void onEventMainThread( EventGpsState event ) {
		mHaveFix = event.getSatelliteState() ;
		if ( !mHaveFix ) {
			gpsStatusView.setText( "\u5173" );
		} else {
			gpsStatusView.setText( "\u5f31" );
		}
	}

	public void onEventMainThread( EventRecordTimeChanged event ) {

		// In running mode the time only updates while RunningActivity reports the screen on;
		// pedometer mode always updates. Pace is computed here only for running, from moving
		// distance / 1000 and event time / 1000, e.g. 5000 and 1,500,000 give 5 and 1500.
		if(RunningActivity.isScreenOn || comeFrom != 0){
			String strTime = TimeUtil.getFormatedTimeHMS( event.time );
			time.setText( strTime );
			Track track;
			if(comeFrom == 1){
				track = PedometerManager.getInstance().getCurTrack();
			}else{
				track = TrackManager.getInstance().getCurTrack();
			}
			if ( track != null && comeFrom == 0) {
				double distance = (track.getMovingDistance() == null ? 0 : track.getMovingDistance()) / 1000;
				if ( distance > 0 ) {
					average_speed.setText( TimeUtil.getFormatedPaceTime( distance, (event.time / 1000) ) );
				}
			}
		}

	}

	/**
	 * Pedometer mode computes pace here instead, from the track's own simulated time, because its
	 * time events skip pace.
	 */
	public void onEventMainThread( EventNewTrackPoint event ) {
		setMoveDistance();
		if(comeFrom == 1){
			Track track = PedometerManager.getInstance().getCurTrack();
			if ( track != null ) {
				double distance = (track.getMovingDistance() == null ? 0 : track.getMovingDistance()) / 1000;
				if ( distance > 0 ) {
					average_speed.setText( TimeUtil.getFormatedPaceTime( distance, ((track.getSimulateTime() == null ? 0 : track.getSimulateTime()) / 1000) ) );
				}
			}
		}
	}

	public void onEventMainThread( EventRecordPause event ) {
		// Only type 2 flips the label; the type 1 this screen posts from the pause button is
		// already reflected locally.
		if ( event.getType() == 2 ) {
			setPauseStatus();
		}

	}

	/**
	 * Fires 15 seconds after the last GPS event and falls back to the label used for accuracy
	 * above 50.
	 */
	private Runnable gpsRunnable = new Runnable() {
		@Override
		public void run() {

			if ( LocationUtil.getGpsTurnOn() ) {
				gpsStatusView.setText( "\u5f31" );
			}
		}
	};

	/**
	 * Shows moving distance / 1000 rounded half-up to two decimals, e.g. 1236 shows 1.24; a
	 * missing distance shows 0.0 and a missing track leaves the text unchanged.
	 */
	private void setMoveDistance() {
		Track track;
		if(comeFrom == 1){
			track = PedometerManager.getInstance().getCurTrack();
		}else{
			track = TrackManager.getInstance().getCurTrack();
		}
		if ( track != null ) {
			double distance  = (track.getMovingDistance() == null ? 0 :  track.getMovingDistance()) / 1000;

			double alltotal = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			statistics_distance.setText( String.valueOf( alltotal ));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pause:
				// Posts type 1 for whatever handles pausing and toggles the label at once instead
				// of waiting for a reply.
				EventBus.getDefault().post( new EventRecordPause( 1 ) );
				setPauseStatus();
				break;

			default:
				break;
		}
	}

	/**
	 * Shows the pause label while mIsStartRecord is true and the resume label otherwise, then
	 * inverts the flag so the next call shows the other one.
	 */
	private void setPauseStatus(){
		if ( pauseBtn != null ) {
			if ( mIsStartRecord ) {
				pauseBtn.setText( R.string.pause );
			} else {
				pauseBtn.setText( R.string.goon );
			}
			mIsStartRecord = !mIsStartRecord;
		}
	}

	/**
	 * Created on the main thread, so setMoveDistance runs there; the weak reference keeps
	 * TrackPointDb from holding the activity alive, and other message codes or a collected
	 * activity are ignored.
	 */
	static class RefreshHandler extends Handler{
		private WeakReference<RunningLockedActivity> reference;

		public RefreshHandler(RunningLockedActivity runningActivity){
			reference = new WeakReference<RunningLockedActivity>(runningActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			RunningLockedActivity runningActivity = reference.get();
			if(runningActivity != null){
				switch (msg.what) {
					case 1:
						runningActivity.setMoveDistance();
					break;
				}
			}
		}
	}
}
