/*
 * Plays short sound samples through one shared SoundPool, keyed by caller-chosen indexes that map
 * to loaded sample ids. initSounds must run first: it creates the pool and maps and requests
 * transient audio focus, and both play methods check that this request was granted. playSound
 * starts one sample, while playMutilSounds plays a list in sequence, sleeping the calling thread
 * between samples, then posts a main-looper task that stops every queued stream. Stream ids are
 * kept per index for stopSound and in a shared queue for that stop task, and cleanup releases
 * everything and drops the singleton.
 */
package com.telmetia.seltavel.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import com.telmetia.seltavel.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理声音资源和声音播放
 */
public class SoundManager{
	/**
	 * Lazily created by getInstance and set back to null by cleanup, so a later getInstance
	 * returns a fresh instance that needs initSounds again.
	 */
	private static SoundManager _instance;
	private SoundPool mSoundPool;
	private Context mContext;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager mAudioManager;
	private Handler mHandler = new Handler(MainApplication.getInstance().getMainLooper());
	/**
	 * Stream ids waiting for the delayed stop task; filled on the calling thread and drained on
	 * the main looper.
	 */
	private Vector<Integer> mKillSoundQueue = new Vector<Integer>();
	/**
	 * Maps each index to the stream id of its most recent play; replaying an index overwrites its
	 * entry.
	 */
	private ConcurrentHashMap<Integer, Integer> mStreamIdMap = new ConcurrentHashMap<Integer, Integer>();
	private long delay = 500;
	/** 默认播放间隔,如果没有在seperateTimeMap中自己设置,则取这里的默认值 **/
	private long seperateTime = 650;
	/**
	 * Per-index gap in ms that overrides seperateTime in playMutilSounds.
	 */
	private HashMap<Integer, Long> seperateTimeMap;

	/**
	 * Playback rate passed to SoundPool.play, set by setVoiceSpeed.
	 */
	private float rate = 1;
	private MyOnAudioFocusChangeListener mListener = new MyOnAudioFocusChangeListener();
	/**
	 * Result of the focus request in initSounds, where 1 is
	 * AudioManager.AUDIOFOCUS_REQUEST_GRANTED; it stays 0 until initSounds runs, which keeps both
	 * play methods inert before then.
	 */
	int result;
	public boolean isPlay = false;

	/**
	 * 工厂方法
	 */
	public static SoundManager getInstance() {
		if (_instance == null) {
			_instance = new SoundManager();
		}
		return _instance;
	}

	private SoundManager() {
	}

	public void setSeperateTime(long time) {
		seperateTime = time;
	}

	public void resetSeperateTime() {
		seperateTime = 650;
	}

	@SuppressLint("UseSparseArrays")
	public void initSounds(Context theContext) {
		mContext = theContext;
		// Allows at most 25 streams at once on the music stream.
		mSoundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		seperateTimeMap = new HashMap<Integer, Long>();
		mAudioManager = (AudioManager) mContext.getSystemService("audio");
		// 请求音频焦点
		result = mAudioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

	}

	public void addSound(int Index, int SoundID) {
		if (mSoundPoolMap != null) {
			// Stores the sample id returned by load under the caller's index, so a repeated index
			// replaces the earlier id; does nothing before initSounds.
			mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
		}
	}

	public void addSound(int Index, String path) {
		if (mSoundPoolMap != null) {
			mSoundPoolMap.put(Index, mSoundPool.load(path, 1));
		}
		
	}

	public void setSeperateTimeMap(int key, long time) {
		if (seperateTimeMap != null) {
			seperateTimeMap.put(key, time);
		}
	}

	public void playSound(int index) {
		// result is tested first, so before initSounds the null sample map is never reached.
		if (result == 1 && mAudioManager != null && mSoundPoolMap.containsKey(index)) {
			mAudioManager = (AudioManager) mContext.getSystemService("audio");
			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Volume follows the user's music volume, e.g. level 6 of 15 gives 0.4 on both
			// channels.
			float volume = streamVolumeCurrent / streamVolumeMax;
			if (mSoundPool != null) {
				int streamID = mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, rate);
				// Recorded for stopSound and also queued for a later playMutilSounds stop task.
				mStreamIdMap.put(index, streamID);
				mKillSoundQueue.add(streamID);
			}
			mAudioManager.abandonAudioFocus(mListener);// 释放音频焦点
		}
		
	}

	public void playMutilSounds(List<Integer> indexs) throws InterruptedException {

		if (result == 1) {
			// Iterates over a copy so the caller's list can change during the sleeps without
			// disturbing the loop.
			List<Integer> mIndexsCopys = new ArrayList<Integer>();
			mIndexsCopys.addAll(indexs);
			Log.d("tjy", "-----mContext=" + mContext);
			mAudioManager = (AudioManager) mContext.getSystemService("audio");
			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;

			for (int key : mIndexsCopys) {
				Log.d("playMutilSounds", "----key=" + key);
				// Keys with no loaded sample are skipped without any wait.
				if (mSoundPoolMap.containsKey(key)) {

					int streamID = mSoundPool.play(mSoundPoolMap.get(key), volume, volume, 1, 0, rate);
					mStreamIdMap.put(key, streamID);
					// Blocks the calling thread for this key's gap, e.g. three unconfigured keys
					// take about 3 × 650 = 1950 ms before the stop task is even posted.
					if (seperateTimeMap.containsKey(key)) {
						Thread.sleep(seperateTimeMap.get(key));
					} else {
						Thread.sleep(seperateTime);
					}
					mKillSoundQueue.add(streamID);
				}
			}

			// 500 ms after the last gap, stops every queued stream, empties the queue and releases
			// focus.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (mSoundPool == null || mKillSoundQueue.isEmpty()) {
						return;
					} else {
						while (!mKillSoundQueue.isEmpty()) {
							mSoundPool.stop(mKillSoundQueue.remove(0));
						}
						mAudioManager.abandonAudioFocus(mListener);// 释放音频焦点
					}
				}
			}, delay);

		}

		
	}

	public void stopSound(int index) {
		// Stops the stream last started by play() for this index; does nothing if it never played.
		Integer streamID = mStreamIdMap.get(index);
		if (streamID != null) {
			mSoundPool.stop(streamID);
		}
	}

	public void cleanup() {
		if (mSoundPool != null) {
			// Acts only after initSounds has run; afterwards callers must use getInstance and
			// initSounds again.
			mSoundPool.release();
			mSoundPool = null;
			mSoundPoolMap.clear();
			seperateTimeMap.clear();
			mAudioManager.unloadSoundEffects();
			_instance = null;
			mAudioManager.abandonAudioFocus(mListener);// 释放音频焦点
		}

	}

	/**
	 * 声道速度，语音速度
	 * 
	 * @param Speed
	 */
	public void setVoiceSpeed(int Speed) {
		// Only the sign of Speed matters: positive plays 20% faster, negative 20% slower, zero at
		// normal rate.
		if (Speed > 0) {
			rate = 1.2f;
		} else if (Speed < 0) {
			rate = 0.8f;
		} else {
			rate = 1;
		}
	}

	/**
	 * 设置声音播放之间的延迟
	 * 
	 * @param delay
	 */
	public void setVoiceDelay(int delay) {
		// Only the sign matters, giving 700, 400 or 500 ms; none of these equals the 650 ms that
		// resetSeperateTime restores.
		if (delay > 0) {
			seperateTime = 700;
		} else if (delay < 0) {
			seperateTime = 400;
		} else {
			seperateTime = 500;
		}

	}

	/**
	 * Acts only on permanent focus loss, by abandoning focus; gaining focus or losing it briefly
	 * changes nothing.
	 */
	private class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			// 当其他应用申请焦点之后又释放焦点会触发此回调
			case AudioManager.AUDIOFOCUS_GAIN:
				// 可重新播放音频
				break;
			// 长时间丢失焦点
			case AudioManager.AUDIOFOCUS_LOSS:
				mAudioManager.abandonAudioFocus(mListener);
				break;
			// 短暂性丢失焦点，当其他应用申请AUDIOFOCUS_GAIN_TRANSIENT或AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
			// 时，会触发此回调事件
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				break;
			default:
				break;
			}
		}

	}

}
