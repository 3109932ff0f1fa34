/*
 * Lets the user take a square photo with the camera, or pick and crop one from the gallery, and
 * lays a chosen watermark over it. The watermark can show run figures, a drawing of the track, an
 * editable slogan or a festival image. onCreate reads the Track and run id from the extras, starts
 * reading cached track points in the background, and wires the buttons. The CameraPreview then
 * reports back through initComplete, photoSaved and photoError. Each style or colour change
 * rebuilds the overlay inside mCameraSquare. After a capture or crop, that square is snapshotted
 * with the overlay baked in, written over the photo file, and handed to WatermarkPreviewActivity.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.PointsXY;
import com.telmetia.seltavel.bean.querybean.run.TrackPoints;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackPoint;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.FailListener;
import com.telmetia.seltavel.net.SeltaVelJsonRequest.SuccessListener;
import com.telmetia.seltavel.querymanager.AdManager;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.EventUploadRunRecord;
import com.telmetia.seltavel.ui.interfaces.PhotoSavedCallback;
import com.telmetia.seltavel.ui.view.CameraPreview;
import com.telmetia.seltavel.ui.view.DrawLineView;
import com.telmetia.seltavel.ui.view.SquareImageView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.DateUtils;
import com.telmetia.seltavel.util.TimeUtil;
import com.telmetia.seltavel.util.Util;
import com.telmetia.seltavel.util.cache.SeltavelCache;
import com.telmetia.seltavel.util.watermark.FestivalEntry;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WatermarkActivity extends FragmentActivity implements
		PhotoSavedCallback {
	private static final String TAG = WatermarkActivity.class.getSimpleName();
	public static final String SELECT_WATERMARK_STYLE = "SELECT_WATERMARK_STYLE";
	public static final String HAS_SELECT_WATERMARK = "HAS_SELECT_WATERMARK";
	/**
	 * Extra keys: TRACK and RUNID are read in onCreate, and TRACK and TMP_IMAGE_PATH are sent on
	 * to the preview screen.
	 */
	public static final String TMP_IMAGE_PATH = "TMP_IMAGE_PATH";
	public static final String TRACK = "TRACK";
	public static final String TRACKPOINTS = "TRACKPOINTS";
	public static final String RUNID = "RUNID";
	private MyHandler myHandler;
	private String CACHE_TRACKPOINT = "cache_trackpoint";
	private SeltavelCache mCache;
	/**
	 * Null until the cached copy or the server response arrives; only the style 4 track drawing
	 * reads it, and only when that style is built.
	 */
	private List<TrackPoint> trackPoints;
	private CameraPreview mPreview;
	private Track track;
	private RelativeLayout mCameraSquare;
	private SquareImageView mSquareImageView;
	private ImageView mSelectPhoto;
	private ImageButton mCameraShutter;
	private ImageButton camera_facing;
	private ImageButton mCameraFlashBtn;
	private HorizontalScrollView mPreviewModeWraper;
	/**
	 * Static side of the square in pixels, set by the layout listener from onResume and 0 until
	 * then. The static changePoints reads it, and it is passed on to the preview screen.
	 */
	private static int length;
	/**
	 * Cycles 1, 2, 3, 1 in changeCameraFlashMode, always holding the value last passed to
	 * changeCameraFlash.
	 */
	private int flashMode = 1;
	private LinearLayout mWatermarkPreviewList;
	/**
	 * Default slogan for styles 1 and 2; the TextWatcher keeps it updated, so an edited slogan
	 * survives rebuilding the overlay.
	 */
	private String myText = "约跑、让跑步不再孤单";
	private boolean hasSelectWatermark = false;
	/**
	 * Numeric style id chosen in changeWatermark; both festival styles also use 0, so they get no
	 * distance label and no slogan.
	 */
	private int selectWatermarkPos = 0;
	/**
	 * The thumbnail currently shown as selected; changeWatermark clears its selected flag before
	 * moving it to the new one.
	 */
	private View mWatermrkStylePreview;
	private String runID;
	/**
	 * Directory prefix ending in a separator, so file names can be appended directly.
	 */
	private final String imageParentDic = PathConstants.getPicturePath()
			+ File.separator;
	private static final int SELECT_PICTURE = 1;
	/**
	 * Path of the photo being processed, set either by the camera callback or before cropping;
	 * saveImage later overwrites this same file with the watermarked square.
	 */
	private String tempImagePath;
	private RelativeLayout watermark;
	private static final int CROP_PICTUR = 2;
	private ImageView mCameraColor;
	private boolean isOutDoor;
	private ImageView roudIcon;
	private FestivalEntry festivalEntry;
	/**
	 * Set when the shutter fires and cleared in photoSaved, photoError or a failed takePicture, so
	 * a second capture cannot start while one is pending.
	 */
	private boolean isCamera = false;
	/**
	 * inflate with a parent attaches the layout and returns the parent, so this is the watermark
	 * container, and lookups on it search the freshly inflated overlay.
	 */
	private View markView = null;
	/**
	 * Always false when onCreate runs, so the camera buttons start unclickable until the preview
	 * calls initComplete.
	 */
	private boolean isInitComplete = false;
	/**
	 * Last thumbnail passed to changeWatermark, so the colour button can rebuild the same style in
	 * the new colour.
	 */
	private View nowView;
	/**
	 * When true, style 5 divides the track's moving distance by 1000 before computing the pace.
	 */
	private boolean isFinishRun;
	/**
	 * Tint for watermark text and logo; only WHITE, RED and BLACK are ever assigned.
	 */
	private int color = Color.WHITE;
	/**
	 * Kept in a field so onResume can remove the previous listener before adding a new one,
	 * instead of stacking one per resume.
	 */
	private OnLayoutChangeListener mLayoutListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watermark_activity);
		myHandler = new MyHandler(this);
		Intent intent = getIntent();
		// If the bundle throws IllegalArgumentException the activity finishes; the key suffix is
		// then skipped.
		try {
			Bundle bundle = intent.getExtras();
			track = (Track) bundle.getSerializable(TRACK);
			isOutDoor = bundle.getBoolean("isOutDoor", true);
			runID = bundle.getString(RUNID);
			isFinishRun = bundle.getBoolean("isFinishRun", false);
			// The cache key is scoped per run (the key RunOutdoorDetailActivity uses for the same
			// record), so cached track points are never read for another run.
			CACHE_TRACKPOINT = CACHE_TRACKPOINT + "_" + runID;
		} catch (IllegalArgumentException e) {
			finish();
		}
		if (track == null) {
			finish();
		}
		// Must run after the key is suffixed, because the background thread reads
		// CACHE_TRACKPOINT.
		initCache();
		mPreview = (CameraPreview) findViewById(R.id.camera_preview);
		mPreview.setCallback(this);
		mCameraSquare = (RelativeLayout) findViewById(R.id.camera_square);
		watermark = (RelativeLayout) findViewById(R.id.watermark);
		mSquareImageView = (SquareImageView) findViewById(R.id.image_view);

		// Album path: pick an image, then onActivityResult with SELECT_PICTURE sends it to
		// startPhotoZoom for a square crop.
		mSelectPhoto = (ImageView) findViewById(R.id.btn_select_album);
		mSelectPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, SELECT_PICTURE);

			}
		});
		mCameraShutter = (ImageButton) findViewById(R.id.camera_shutter);
		camera_facing = (ImageButton) findViewById(R.id.camera_facing);
		mCameraFlashBtn = (ImageButton) findViewById(R.id.camera_flash);
		mCameraColor = (ImageView) findViewById(R.id.camera_color);
		// The preview is not ready yet, so all camera controls stay disabled until initComplete
		// re-enables them.
		if (!isInitComplete) {
			mCameraShutter.setClickable(false);
			camera_facing.setClickable(false);
			mCameraFlashBtn.setClickable(false);
		}
		// Shutter: the photo is named by the current time in milliseconds plus .jpg inside
		// imageParentDic, and its outcome arrives later through photoSaved or photoError. If
		// takePicture throws, the flags and progress dialog are restored at once.
		mCameraShutter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPreview != null && imageParentDic != null && isCamera == false) {
					showProgress();
					isCamera = true;
					mCameraShutter.setClickable(false);
					camera_facing.setClickable(false);
					mCameraFlashBtn.setClickable(false);
					try {
						mPreview.takePicture(imageParentDic,
								(new Date().getTime()) + ".jpg");
					} catch (Exception e) {
						isCamera = false;
						mCameraShutter.setClickable(true);
						camera_facing.setClickable(true);
						mCameraFlashBtn.setClickable(true);
						dismissProgress();
					}
					// Controls come back after 1000 ms whether or not the capture has finished;
					// isCamera still blocks a second capture until the callback arrives.
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							mCameraShutter.setClickable(true);
							camera_facing.setClickable(true);
							mCameraFlashBtn.setClickable(true);

						}
					}, 1000);
				}
			}
		});
		// Switching cameras and changing the flash both lock all three controls for 1000 ms so
		// repeated taps cannot overlap the preview's reconfiguration.
		camera_facing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCameraShutter.setClickable(false);
				camera_facing.setClickable(false);
				mCameraFlashBtn.setClickable(false);
				mPreview.changeCameraFace();
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						mCameraShutter.setClickable(true);
						camera_facing.setClickable(true);
						mCameraFlashBtn.setClickable(true);

					}
				}, 1000);
			}
		});
		mCameraFlashBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCameraShutter.setClickable(false);
				camera_facing.setClickable(false);
				mCameraFlashBtn.setClickable(false);
				changeCameraFlashMode();
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						mCameraShutter.setClickable(true);
						camera_facing.setClickable(true);
						mCameraFlashBtn.setClickable(true);

					}
				}, 1000);

			}
		});
		// Colour cycles WHITE to RED to BLACK to WHITE, and the button background shows the new
		// colour. For example, one tap from WHITE gives RED, and nowView is rebuilt so its text
		// and logo take that colour.
		mCameraColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (color == Color.WHITE) {
					mCameraColor.setBackgroundResource(R.drawable.maker_color_red);
					color = Color.RED;
					changeWatermark(nowView);
				} else if (color == Color.RED) {
					mCameraColor.setBackgroundResource(R.drawable.maker_color_black);
					color = Color.BLACK;
					changeWatermark(nowView);
				} else if (color == Color.BLACK) {
					mCameraColor.setBackgroundResource(R.drawable.maker_color_white);
					color = Color.WHITE;
					changeWatermark(nowView);
				}
			}
		});
		mPreviewModeWraper = (HorizontalScrollView) findViewById(R.id.preview_mode_wrapper);
		// Inflated with the scroll view as parent only for layout params and without attaching; it
		// is added to the wrapper later.
		mWatermarkPreviewList = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.watermark_style_preview_list_layout,
						mPreviewModeWraper, false);
		// One festival shows the style 11 thumbnail, two show styles 11 and 12, and any other
		// count shows neither; the style 11 and 12 branches of changeWatermark index into this
		// same list.
		festivalEntry = AdManager.getInstance().festivalEntry;
		if (festivalEntry != null && festivalEntry.isShow()) {
			if (festivalEntry.getFestivals().size() == 1) {
				((ImageView) mWatermarkPreviewList
						.findViewById(R.id.watermark_style_11))
						.setVisibility(View.VISIBLE);
			} else if (festivalEntry.getFestivals().size() == 2) {
				((ImageView) mWatermarkPreviewList
						.findViewById(R.id.watermark_style_11))
						.setVisibility(View.VISIBLE);
				((ImageView) mWatermarkPreviewList
						.findViewById(R.id.watermark_style_12))
						.setVisibility(View.VISIBLE);
			}
		}
		// The "no watermark" thumbnail is the starting selection.
		mWatermrkStylePreview = mWatermarkPreviewList
				.findViewById(R.id.watermark_style_no);
		mWatermrkStylePreview.setSelected(true);
		mPreviewModeWraper.addView(mWatermarkPreviewList);
		findViewById(R.id.watermark_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Registration lets an EventUploadRunRecord close this screen; the check avoids
		// registering twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Builds the initial overlay and sets nowView, so the colour button has a style to rebuild
		// from the first tap.
		changeWatermark(mWatermrkStylePreview);
	}

	/**
	 * Fetches the run's points for this runID and the current user, stores them in trackPoints,
	 * and replaces the run-scoped cache entry with the raw JSON. A failure leaves trackPoints as
	 * it was.
	 */
	private void getTrackPoint() {
		RunQManager.getInstance().getTrackPoint(null,
				new SuccessListener() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						Gson gson = new Gson();
						TrackPoints tp = gson.fromJson(jsonObject.toString(),
								new TypeToken<TrackPoints>() {
								}.getType());
						trackPoints = tp.getTracks();
						// Any existing entry is removed before the fresh JSON is stored under the
						// same key.
						if (mCache != null
								&& mCache.getAsJSONObject(CACHE_TRACKPOINT) != null) {
							mCache.remove(CACHE_TRACKPOINT);
						}
						if (mCache != null) {
							mCache.put(CACHE_TRACKPOINT, jsonObject);
						}
					}
				}, new FailListener() {
					@Override
					public void onFail(int reason, JSONObject jsonObject) {

					}
				}, runID, UserManager.getInstance().getUser().getUserUUID());
	}

	public void initCache() {
		mCache = SeltavelCache.get(MainApplication.getInstance());
		// Reads the cache off the main thread; a large cache entry can raise OutOfMemoryError. The
		// result reaches the UI thread through myHandler as message 1, even when the cached list
		// is empty. When nothing is cached, an empty message 1 is sent.
		new Thread() {
			JSONObject jsonObject = null;

			@Override
			public void run() {
				try {
					jsonObject = mCache.getAsJSONObject(CACHE_TRACKPOINT);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				// The cast to ArrayList below holds because Gson builds List fields as ArrayList,
				// which Bundle needs as a Serializable.
				if (jsonObject != null) {
					Gson gson = new Gson();
					TrackPoints tp = gson.fromJson(jsonObject.toString(),
							new TypeToken<TrackPoints>() {
							}.getType());
					List<TrackPoint> trackPoints = tp.getTracks();
					Bundle bundle = new Bundle();
					bundle.putSerializable("trackPoints",
							(ArrayList<TrackPoint>) trackPoints);
					Message message = myHandler.obtainMessage(1);
					message.setData(bundle);
					myHandler.sendMessage(message);
				} else {
					myHandler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Picking then cropping is a two-step chain: SELECT_PICTURE hands the chosen image to the
	 * cropper, and CROP_PICTUR reads the cropped file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PICTURE:
				startPhotoZoom(data.getData());
				break;
			case CROP_PICTUR:
				saveCropPicture(data);
				break;

			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// On cancel of either step, this instance finishes and a new one starts with the same
			// track, run id and flags.
			finish();
			Intent intent = new Intent(this, WatermarkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(WatermarkActivity.TRACK, track);
			intent.putExtra(WatermarkActivity.RUNID, runID);
			intent.putExtra("isOutDoor", isOutDoor);
			intent.putExtra("isFinishRun", isFinishRun);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener keeps mCameraSquare square by setting its height to the preview's width. It
		// skips the first layout, where all old bounds are 0. For example, a preview 1080 pixels
		// wide makes the square 1080 high and sets length to 1080.
		mPreview.removeOnLayoutChangeListener(mLayoutListener);
		mLayoutListener = new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if (oldLeft != 0 || oldTop != 0 || oldRight != 0
						|| oldBottom != 0) {
					RelativeLayout.LayoutParams layoutParams = (LayoutParams) mCameraSquare
							.getLayoutParams();
					layoutParams.height = right - left;
					length = layoutParams.height;
					mCameraSquare.setLayoutParams(layoutParams);
					mCameraSquare.invalidate();
				}
			}
		};
		mPreview.addOnLayoutChangeListener(mLayoutListener);
	}

	/**
	 * Reached from the camera preview and from saveCropPicture. The photo is shown in the square
	 * first so that the snapshot in saveImage includes it under the overlay.
	 */
	@Override
	public void photoSaved(String absolutePath) {
		isCamera = false;
		tempImagePath = absolutePath;
		try {
			mSquareImageView.setImageURI(Uri.fromFile(new File(tempImagePath)));
			dismissProgress();
			// For styles 1 and 2, the slogan box loses its background so the edit frame does not
			// appear in the snapshot.
			if (markView != null && selectWatermarkPos < 3 && selectWatermarkPos > 0) {
				((EditText) markView.findViewById(R.id.watermark_slogan)).setBackgroundDrawable(null);
			}
			saveImage();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Runs even after an OutOfMemoryError, so the preview screen opens with whatever file is
		// at tempImagePath.
		startPreviewActivity();
	}

	/**
	 * Clears the image and reopens capture; the controls are re-enabled by the shutter's delayed
	 * runnable.
	 */
	@Override
	public void photoError() {
		isCamera = false;
		mSquareImageView.setImageURI(null);
		dismissProgress();
	}

	/**
	 * Once the preview reports it is ready, the camera controls become clickable.
	 */
	@Override
	public void initComplete() {
		isInitComplete = true;
		mCameraShutter.setClickable(true);
		camera_facing.setClickable(true);
		mCameraFlashBtn.setClickable(true);
	}

	/**
	 * Snapshots mCameraSquare's drawing cache, takes a width by width square from its top-left
	 * corner, and writes it as PNG over tempImagePath. Any exception or OutOfMemoryError is
	 * printed and the method returns false; the caller does not check the result.
	 */
	private boolean saveImage() {
		boolean saveImageSuccess = false;
		try {
			mCameraSquare.setDrawingCacheEnabled(true);
			mCameraSquare.buildDrawingCache();
			Bitmap square = Bitmap.createBitmap(mCameraSquare
					.getDrawingCache(), 0, 0,
					mCameraSquare.getWidth(), mCameraSquare
							.getWidth());
			File file = new File(tempImagePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(tempImagePath);
			try {
				// PNG is lossless, so the quality argument of 100 has no effect.
				saveImageSuccess = square.compress(Bitmap.CompressFormat.PNG,
						100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			square.recycle();
			// The captured bitmap is recycled and the image view cleared once the file is written.
			mSquareImageView.setImageURI(null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saveImageSuccess;
	}

	public void changeWatermark(View v) {
		// The font asset is loaded again on each call and applied to every text field this method
		// fills.
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"fonts/watermark_text_font.ttf");
		hasSelectWatermark = true;
		nowView = v;
		if (mWatermrkStylePreview != null) {
			mWatermrkStylePreview.setSelected(false);
		}
		mWatermrkStylePreview = v;
		mWatermrkStylePreview.setSelected(true);
		// The old overlay is dropped before the new layout is inflated into the same container, so
		// only one style is present at a time.
		watermark.removeAllViewsInLayout();
		switch (v.getId()) {
		case R.id.watermark_style_no:
			selectWatermarkPos = 0;
			markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_0_view, watermark);
			break;
		case R.id.watermark_style_1:
			selectWatermarkPos = 1;
			markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_1_view, watermark);
			break;
		case R.id.watermark_style_5:
			selectWatermarkPos = 5;
			// Style 5 shows pace only: the moving distance, divided by 1000 when isFinishRun, and
			// the simulate time divided by 1000 go to TimeUtil.getFormatedPaceTime.
			double dis = track.getMovingDistance();
			if (isFinishRun) {
				dis = dis / 1000.0;
			}
			markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_5_view, watermark);
			TextView spaceView = (TextView) markView.findViewById(R.id.spaceView);
			spaceView.setText(TimeUtil.getFormatedPaceTime(dis, track.getSimulateTime() / 1000));
			spaceView.setTypeface(fontFace);
			roudIcon = (ImageView) markView.findViewById(R.id.roudIcon);
			if (color == Color.WHITE) {
				spaceView.setTextColor(color);
			} else if (color == Color.RED) {
				spaceView.setTextColor(color);
			} else if (color == Color.BLACK) {
				spaceView.setTextColor(color);
			}
			break;
		case R.id.watermark_style_6:
			selectWatermarkPos = 6;
			markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_6_view, watermark);
			roudIcon = (ImageView) markView.findViewById(R.id.roudIcon);
			break;
		case R.id.watermark_style_7:
		case R.id.watermark_style_2:
			if (v.getId() == R.id.watermark_style_2) {
				selectWatermarkPos = 2;
				markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_2_view, watermark);
				roudIcon = (ImageView) markView.findViewById(R.id.roudIcon);
			} else {
				selectWatermarkPos = 7;
				markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_7_view, watermark);
				roudIcon = (ImageView) markView.findViewById(R.id.roudIcon);
			}
			// Styles 2 and 7 round the distance to two places with HALF_UP before computing the
			// pace, for example 5.236 becomes 5.24. The date field shows the simulate time
			// formatted as hours, minutes and seconds.
			double disValue = track.getMovingDistance();
			BigDecimal b = new BigDecimal(disValue);
			double alltotal = b.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			TextView watermark_run_time = (TextView) markView.findViewById(R.id.watermark_run_time);
			watermark_run_time.setText(TimeUtil.getFormatedPaceTime(alltotal,
					track.getSimulateTime() / 1000));
			watermark_run_time.setTypeface(fontFace);
			TextView watermark_run_date = (TextView) markView.findViewById(R.id.watermark_run_date);
			watermark_run_date.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime()));
			watermark_run_date.setTypeface(fontFace);
			watermark_run_time.setTextColor(color);
			watermark_run_date.setTextColor(color);
			break;
		case R.id.watermark_style_9:
			selectWatermarkPos = 9;
			markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_9_view, watermark);
			TextView watermark_run_date1 = (TextView) markView.findViewById(R.id.watermark_run_date);
			watermark_run_date1.setText(TimeUtil.getFormatedTimeHMS(track.getSimulateTime()));
			watermark_run_date1.setTypeface(fontFace);
			watermark_run_date1.setTextColor(color);
			break;
		case R.id.watermark_style_8:
		case R.id.watermark_style_3:
			if (v.getId() == R.id.watermark_style_3) {
				selectWatermarkPos = 3;
				markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_3_view, watermark);
				roudIcon = (ImageView) markView.findViewById(R.id.roudIcon);
			} else {
				selectWatermarkPos = 8;
				markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_8_view, watermark);
				roudIcon = (ImageView) markView.findViewById(R.id.roudIcon);
			}
			break;
		case R.id.watermark_style_10:
		case R.id.watermark_style_4:
			if (v.getId() == R.id.watermark_style_4) {
				selectWatermarkPos = 4;
				markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_4_view, watermark);
				TextView runner_time2 = (TextView) markView.findViewById(R.id.runner_time);
				runner_time2.setText(DateUtils.getFormatedDateYMDHMS(track.getBeginTime()));
				runner_time2.setTypeface(fontFace);
				runner_time2.setTextColor(color);
			} else {
				selectWatermarkPos = 10;
				markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_10_view, watermark);
				TextView runner_time2 = (TextView) markView.findViewById(R.id.runner_time);
				runner_time2.setText(DateUtils.getFormatedDateYMD(track.getBeginTime()));
				runner_time2.setTypeface(fontFace);
				roudIcon = (ImageView) markView.findViewById(R.id.roudIcon);
				if (color == Color.WHITE) {
					runner_time2.setTextColor(color);
				} else if (color == Color.RED) {
					runner_time2.setTextColor(color);
				} else if (color == Color.BLACK) {
					runner_time2.setTextColor(color);
				}
			}
			break;
		// Festival styles load the image URL of festival 0 or 1 with ImageLoader; these thumbnails
		// are only visible when onCreate found that many festivals.
		case R.id.watermark_style_11:
			selectWatermarkPos = 0;
			markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_11_view, watermark);
			if (festivalEntry.getFestivals().get(0).getImg() != null) {
				ImageLoader.getInstance().displayImage(festivalEntry.getFestivals().get(0).getImg(),
						(ImageView)markView.findViewById(R.id.watermark_style_11_image),
						BitMapUtils.getOptions());
			}
			break;
		case R.id.watermark_style_12:
			selectWatermarkPos = 0;
			markView = LayoutInflater.from(this).inflate(R.layout.watermark_style_12_view, watermark);
			if (festivalEntry.getFestivals().get(1).getImg() != null) {
				ImageLoader.getInstance().displayImage(festivalEntry.getFestivals().get(1).getImg(),
						(ImageView)markView.findViewById(R.id.watermark_style_12_image),
						BitMapUtils.getOptions());
			}
			break;
		default:
			break;
		}
		// Style 4 draws the track in a square half the side of the camera square, for example 540
		// by 540 when length is 1080. Points are drawn only if they have already loaded.
		if (markView != null && selectWatermarkPos == 4) {
			DrawLineView dlView = (DrawLineView) markView.findViewById(R.id.watermark_trackview);
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) dlView.getLayoutParams();
			layoutParams.height = length / 2;
			layoutParams.width = length / 2;
			dlView.setLayoutParams(layoutParams);
			if (trackPoints != null && trackPoints.size() > 0) {
				dlView.addPoints(changePoints(trackPoints), color);
			}
		} else {
			// Only styles 1 and 2 reach here with an editable slogan. Each rebuild inflates a new
			// EditText, so each one carries a single watcher that copies edits into myText.
			if (markView != null && selectWatermarkPos != 0 && selectWatermarkPos < 3) {
				EditText sloganEdit = (EditText) markView.findViewById(R.id.watermark_slogan);
				sloganEdit.setText(myText);
				sloganEdit.setTextColor(color);
				sloganEdit.setFocusable(true);
				sloganEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						myText = s.toString();
					}
				});
			}
		}
		// Every style except 0 and 5 gets a distance label, rounded to two places with a KM
		// suffix, but only when the moving distance is above 0.
		if (selectWatermarkPos != 0 && selectWatermarkPos != 5) {
			double alltotalDistance = 0;
			if (track.getMovingDistance() > 0) {
				double distance = track.getMovingDistance();
				BigDecimal b = new BigDecimal(distance);
				alltotalDistance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				TextView distanceView = (TextView) markView.findViewById(R.id.distanceView);
				distanceView.setText(alltotalDistance + "KM");
				distanceView.setTypeface(fontFace);
				distanceView.setTextColor(color);
			}
		}
		// The lookup is unconditional, so every layout reachable here must contain a
		// watermark_logo view; its image is chosen to match the current colour.
		ImageView myLogo = (ImageView) markView.findViewById(R.id.watermark_logo);
		if (color == Color.WHITE) {
			myLogo.setImageResource(R.drawable.logo_yp_white);
		} else if (color == Color.RED) {
			myLogo.setImageResource(R.drawable.logo_yp_red);
		} else if (color == Color.BLACK) {
			myLogo.setImageResource(R.drawable.logo_yp_black);
		}
	}

	/**
	 * Each tap advances the mode 1 to 2 to 3 to 1. Each value goes to the preview together with
	 * its icon: 2 pairs with flash_auto, 3 with flash_open and 1 with flash_close.
	 */
	private void changeCameraFlashMode() {
		if (flashMode == 1) {
			mPreview.changeCameraFlash(2);
			mCameraFlashBtn.setImageResource(R.drawable.flash_auto);
			flashMode = 2;
		} else if (flashMode == 2) {
			mPreview.changeCameraFlash(3);
			mCameraFlashBtn.setImageResource(R.drawable.flash_open);
			flashMode = 3;
		} else {
			mPreview.changeCameraFlash(1);
			mCameraFlashBtn.setImageResource(R.drawable.flash_close);
			flashMode = 1;
		}
	}

	/**
	 * Asks the system cropper for a 1:1 crop scaled to 640 by 640 pixels and written as JPEG to a
	 * new time-named file.
	 */
	private void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		// The output path is remembered here because saveCropPicture reads the cropped file from
		// tempImagePath rather than from the returned intent.
		tempImagePath = imageParentDic + (new Date().getTime()) + ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///"
				+ tempImagePath));
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, CROP_PICTUR);
	}

	/**
	 * The intent is not read; if the cropper wrote no file, nothing happens and this screen stays
	 * open.
	 */
	private void saveCropPicture(Intent picdata) {
		File pictureFile = new File(tempImagePath);
		if (pictureFile.exists()) {
			photoSaved(pictureFile.getAbsolutePath());
		}
	}

	/**
	 * Passes the track, the watermarked image path, isOutDoor and the square side to the preview
	 * screen, then finishes this screen.
	 */
	private void startPreviewActivity() {
		Intent intent = new Intent(this, WatermarkPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(TRACK, track);
		bundle.putString(TMP_IMAGE_PATH, tempImagePath);
		intent.putExtras(bundle);
		intent.putExtra("isOutDoor", isOutDoor);
		intent.putExtra("length", length);
		startActivity(intent);
		finish();
	}

	/**
	 * Called on the main thread by EventBus; once a run record upload is posted, this screen
	 * closes.
	 */
	public void onEventMainThread(EventUploadRunRecord event) {
		finish();
	}

	/**
	 * Unregisters from EventBus so a later upload event is not delivered to a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isCamera = false;
		EventBus.getDefault().unregister(this);
	}

	// Scales the track's bounding box into a square of side length/2 for the track preview.
	public static List<PointsXY> changePoints(List<TrackPoint> tracksList) {
		// The list must be non-empty because the bounding box starts from element 0, which is
		// counted whatever its status.
		List<PointsXY> newPoints = new ArrayList<PointsXY>();
		double maxLon = tracksList.get(0).getLongitude();
		double minLon = tracksList.get(0).getLongitude();
		double maxLat = tracksList.get(0).getLatitude();
		double minLat = tracksList.get(0).getLatitude();
		// The scan starts at index 1 and skips points with status 1, so those never widen the
		// bounding box.
		for (int i = 0; i < tracksList.size() - 1; i++) {
			if (tracksList.get(i + 1).getPointStatus() == 1) {
				continue;
			}
			if (maxLon < tracksList.get(i + 1).getLongitude()) {
				maxLon = tracksList.get(i + 1).getLongitude();
			}
			if (minLon > tracksList.get(i + 1).getLongitude()) {
				minLon = tracksList.get(i + 1).getLongitude();
			}
			if (maxLat < tracksList.get(i + 1).getLatitude()) {
				maxLat = tracksList.get(i + 1).getLatitude();
			}
			if (minLat > tracksList.get(i + 1).getLatitude()) {
				minLat = tracksList.get(i + 1).getLatitude();
			}
		}
		double valueLon = maxLon - minLon;
		double valueLat = maxLat - minLat;
		double maxValue;
		if (valueLon > valueLat) {
			maxValue = valueLon;
		} else {
			maxValue = valueLat;
		}
		// The larger span fills the half square minus the Util.dip2px value for 10, truncated to
		// an int. For example, with length 1080, a value of 30 and a longitude span of 0.01, the
		// multiple is (540 - 30) / 0.01 = 51000.
		int multiple = (int) ((length / 2 - Util.dip2px(
				MainApplication.getInstance(), 10)) / maxValue);
		boolean Xy;
		if (valueLon > valueLat) {
			Xy = true;
		} else {
			Xy = false;
		}
		float deviationX = 0;
		float deviationY = 0;
		// The shorter axis is shifted by a quarter of the space it leaves over. Continuing the
		// example, a latitude span of 0.005 gives (540 - 51000 × 0.005) / 4 = (540 - 255) / 4 =
		// 71.25 as deviationY.
		if (Xy) {
			deviationY = (float) ((length / 2 - multiple * valueLat) / 4);
		} else {
			deviationX = (float) ((length / 2 - multiple * valueLon) / 4);
		}
		// Only points with status 0 are emitted, so a point of any other status can shape the box
		// but is not drawn.
		for (int i = 0; i < tracksList.size(); i++) {
			if (tracksList.get(i).getPointStatus() == 0) {
				PointsXY pointXY = new PointsXY();
				float x = (float) (tracksList.get(i).getLongitude() - minLon)
						* multiple + deviationX;
				pointXY.setPointX(x);
				// Y is measured down from the bottom of the half square, so a higher latitude
				// gives a smaller screen y.
				float y = (float) (length / 2 - ((tracksList.get(i).getLatitude() - minLat) * multiple) - deviationY);
				pointXY.setPointY(y);
				newPoints.add(pointXY);
			}

		}
		Log.v("changePoints", "maxLon: " + maxLon + " minLon: " + minLon
				+ " maxLat: " + maxLat + " minLat: " + minLat);
		Log.v("changePoints", "trackpoint: " + tracksList.size()
				+ " newPoints: " + newPoints.size() + " valueLon: " + valueLon
				+ " valueLat: " + valueLat + " multiple: " + multiple);
		Log.v("changePoints", "length/2: " + (length / 2) + " deviationX: "
				+ deviationX + " deviationY: " + deviationY);
		return newPoints;
	}
	
	/**
	 * The tag "takePhoto" links this dialog to dismissProgress.
	 */
	private void showProgress() {
		ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
		progressDialogFragment.show(getSupportFragmentManager(), "takePhoto");
	}

	/**
	 * dismissAllowingStateLoss lets the dialog close even after the activity's state has been
	 * saved, which can happen when the camera callback arrives late.
	 */
	private void dismissProgress() {
		ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("takePhoto");
		if (progressDialogFragment != null) {
			progressDialogFragment.dismissAllowingStateLoss();
		}
	}
	
	/**
	 * Created on the main thread in onCreate, so messages from the cache thread are handled on the
	 * UI thread. The weak reference keeps a pending message from holding a finished activity.
	 */
	static class MyHandler extends Handler {
		private WeakReference<WatermarkActivity> reference;

		public MyHandler(WatermarkActivity activity) {
			reference = new WeakReference<WatermarkActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped and no network
			// fetch starts.
			WatermarkActivity activity = reference.get();
			if (activity != null) {
				switch (msg.what) {
				// Message 1 uses a non-empty cached list directly; a missing or empty list
				// triggers the server fetch in getTrackPoint.
				case 1:
					Serializable serializable = msg.getData().getSerializable(
							"trackPoints");
					if (serializable != null) {
						List<TrackPoint> trackPoints = (List<TrackPoint>) serializable;
						if (trackPoints != null && trackPoints.size() > 0) {
							activity.trackPoints = trackPoints;
						} else {
							activity.getTrackPoint();
						}
					} else {
						activity.getTrackPoint();
					}
					break;
				}
			}
		}
	}
}
