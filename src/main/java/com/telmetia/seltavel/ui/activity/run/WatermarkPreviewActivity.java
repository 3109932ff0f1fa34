/*
 * Shows a running photo with its watermark overlay and lets the user save the composed square
 * image, share the photo through the ShareSDK platforms, or go back to the watermark screen.
 * onCreate reads the track and a temporary image path from the intent and wires the save, share
 * and cancel buttons. Saving shows a progress dialog tagged "submitImage", snapshots mImagePreview
 * into a PNG and, on success, stores that path in the track before goback hands the track to
 * WatermarkActivity. The temporary image at imagePath feeds the preview, the filters and the
 * shares, and onDestroy deletes it.
 */
package com.telmetia.seltavel.ui.activity.run;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.map.constant.PathConstants;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunQManager;
import com.telmetia.seltavel.ui.activity.RunningRecordActivity_;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.EventUploadRunRecord;
import com.telmetia.seltavel.ui.popupwindow.ShowSharePopupView;
import com.telmetia.seltavel.ui.view.SquareImageView;
import com.telmetia.seltavel.ui.view.gpuimage.GPUImage;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 水印预览界面Activity
 */
public class WatermarkPreviewActivity extends FragmentActivity {

	private static final int MAKE_IMAGE_FILTER_THUMBNAIL = 1;
	private static final int MAKE_IAMGE_THUMBNAL = 2;

	private static final String TAG = WatermarkPreviewActivity.class.getSimpleName();

	public final static String FROM_WATERMARK = "FROM_WATERMARK";

	private SquareImageView mSquareImageView; // 放大图控件

	private TextView mWatermarkPreviewUpload; // 上传按钮

	private View mWatermrkStylePreview; // 水印风格预览

	private ImageView shareView; // 分享按钮

	private int mode = 1;

	/** 暂时只有两种水印标语 */
	private String[] mSloganStrings = new String[2];

	/** 当前的水印风格索引 */
	private int mCurrentWatermarkStyleIndex = 0;

	/** 当前的滤镜 预览按钮 */
	private View mCurrentFilterPreview;

	/** 图片路径 */
	private String imagePath;

	/** 是否处于上传状态中 */
	private boolean isUploading = false;

	private final String imageParentDic = PathConstants.getPicturePath() + File.separator;

	private Track track;

	private boolean isOutDoor;
	private int length;

	/** 圖片整個大圖貼,圖+水印 */
	private RelativeLayout mImagePreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watermark_preview_activity);

		// A bad extra raises IllegalArgumentException, which is handled by closing the screen.
		Intent intent = getIntent();
		try {
			track = (Track) intent.getSerializableExtra("TRACK");
			isOutDoor = intent.getBooleanExtra("isOutDoor", true);
			length = intent.getIntExtra("length", 0);
		} catch (IllegalArgumentException e) {
			this.finish();
		}
		if (track == null)
			this.finish();
		mWatermarkPreviewUpload = (TextView) findViewById(R.id.watermark_preview_upload);

		shareView = (ImageView) findViewById(R.id.shareView);
		mSquareImageView = (SquareImageView) findViewById(R.id.image_view);

		mImagePreview = (RelativeLayout) findViewById(R.id.image_preview);
		// This temporary file is decoded again by changeFilter, sent by every share option, and
		// deleted in onDestroy.
		imagePath = intent.getStringExtra("TMP_IMAGE_PATH");

		mSquareImageView.setImageURI(Uri.fromFile(new File(imagePath)));

		mWatermarkPreviewUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled to block a second tap during the save. Only the failure
				// branch of uploadImageWithWatermark enables it again, because on success the
				// activity finishes.
				mWatermarkPreviewUpload.setClickable(false);
				ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment_();
				// The tag "submitImage" is how dismissProgress later finds this dialog.
				progressDialogFragment.show(getSupportFragmentManager(), "submitImage");
				getSupportFragmentManager().executePendingTransactions();
				// This runs synchronously on the UI thread, so the drawing-cache snapshot and the
				// file write happen inside this click.
				uploadImageWithWatermark();
			}
		});

		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 实例化分享弹窗
				popupWindow = new ShowSharePopupView(WatermarkPreviewActivity.this, itemsOnClick);
				// 显示窗口
				popupWindow.showAtLocation((View) WatermarkPreviewActivity.this.findViewById(R.id.mainLayout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				// QQ, Qzone and Weibo entries are switched on before showShare builds the list.
				popupWindow.setToQQ(true);
				popupWindow.setToQzone(true);
				popupWindow.setToWeibo(true);
				popupWindow.showShare();

			}
		});

		findViewById(R.id.watermark_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel behaves the same as the back key and returns to WatermarkActivity with
				// the track.
				goback();
			}
		});

	}

	/**
	 * Moves the highlight background from the previous preview view to the tapped one. It then
	 * decodes the temporary image from disk on every call, so filters never stack on an earlier
	 * result.
	 */
	public void changeFilter(View view) {
		boolean origin = false;
		if (mCurrentFilterPreview != null) {
			mCurrentFilterPreview.setBackgroundResource(0);
		}
		mCurrentFilterPreview = view;
		mCurrentFilterPreview.setBackgroundResource(R.drawable.watermarkcamera_preview_bt_bg);
		GPUImage gpuImage = new GPUImage(this);
		view.getId();

		if (!origin) {
			mSquareImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(BitmapFactory.decodeFile(imagePath)));
		} else {
			mSquareImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		}
	}

	private ShowSharePopupView popupWindow;
	private String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.telmetia.seltavel";

	/**
	 * 截取当前显示的图+水印并保存，然后返回水印界面
	 */
	private void uploadImageWithWatermark() {
		final String mImagePath;// 最新修改的图的路径
		// The name is the current time down to the second, as 14 digits of yyyyMMddHHmmss plus
		// ".png". A second save within the same second reuses the file and overwrites it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		mImagePath = PathConstants.getSaveImagePath() + File.separator + sdf.format(new Date()) + ".png";
		mImagePreview.setDrawingCacheEnabled(true);
		mImagePreview.buildDrawingCache();

		// The crop is width by width from the top-left corner, so the result is always square.
		// Bitmap.createBitmap throws if the preview is shorter than it is wide.
		Bitmap square = Bitmap.createBitmap(mImagePreview.getDrawingCache(), 0, 0, mImagePreview.getWidth(),
				mImagePreview.getWidth());

		boolean saveImageSuccess = false;
		try {

			File file = new File(mImagePath);

			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(mImagePath);
			// The compress result alone decides success. PNG is lossless, so the quality value of
			// 100 has no effect.
			try {
				saveImageSuccess = square.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
			} finally {
				fos.close();
			}

			// The media scanner broadcast lets gallery apps see the new file.
			sendRefreshBroadcast(file);
			if (saveImageSuccess) {
				ToastUtils.showToast("已保存到目录" + file.getAbsolutePath(), Toast.LENGTH_SHORT);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// On success the saved path goes into the track, and goback then carries that track back
		// to WatermarkActivity.
		if (saveImageSuccess) {
			dismissProgress();

			track.setRunTrackImage(mImagePath);
			goback();

		} else {
			// On failure the dialog is closed and the button enabled again, so the user can retry.
			isUploading = false;
			dismissProgress();
			ToastUtils.showToast("保存图片失败", Toast.LENGTH_LONG);
			mWatermarkPreviewUpload.setClickable(true);
		}

	}

	private void sendRefreshBroadcast(File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/**
	 * Finds the dialog by tag, so it does nothing if the dialog was never shown.
	 * dismissAllowingStateLoss avoids an exception when dismissal comes after the state has been
	 * saved.
	 */
	private void dismissProgress() {
		ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("submitImage");
		if (progressDialogFragment != null) {
			progressDialogFragment.dismissAllowingStateLoss();
		}
	}

	/**
	 * Returns null for a null bitmap or on any exception; otherwise it returns the PNG bytes as
	 * Base64. Base64.DEFAULT inserts line breaks. Closing a ByteArrayOutputStream has no effect,
	 * so the second close in finally does no harm.
	 */
	public String imgToBase64(Bitmap bitmap) {

		ByteArrayOutputStream out = null;
		try {
			if (bitmap != null) {
				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

				out.flush();
				out.close();

				byte[] imgBytes = out.toByteArray();
				return Base64.encodeToString(imgBytes, Base64.DEFAULT);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup closes first, whichever platform is chosen.
			popupWindow.dismiss();
			switch (position) {
			case 0:
				Wechat.ShareParams sp = new Wechat.ShareParams();
				// Every option shares the temporary image at imagePath.
				sp.setImagePath(imagePath);
				sp.setShareType(Platform.SHARE_IMAGE);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				// Only the two WeChat options check that the client app is installed, and they
				// show a toast when it is not.
				if (wechat.isClientValid()) {
					wechat.share(sp);
				} else {
					ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
				}

				break;

			case 1:
				WechatMoments.ShareParams sps = new WechatMoments.ShareParams();
				sps.setImagePath(imagePath);
				sps.setShareType(Platform.SHARE_IMAGE);
				Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
				if (wechatmoment.isClientValid()) {
					wechatmoment.share(sps);
				} else {
					ToastUtils.showToast("没有安装微信，请安装", Toast.LENGTH_SHORT);
				}
				break;
			case 2:
				// 设置新浪微博分享
				SinaWeibo.ShareParams spSina = new SinaWeibo.ShareParams();
				spSina.setImagePath(imagePath);
				spSina.setShareType(Platform.SHARE_IMAGE);
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				sina.share(spSina);
				break;
			case 3:
				// 设置QQ分享
				QQ.ShareParams spsp = new QQ.ShareParams();
				spsp.setImagePath(imagePath);
				spsp.setShareType(Platform.SHARE_IMAGE);
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.share(spsp);
				break;
			case 4:
				// 设置QQ空间分享
				QQ.ShareParams spQZ = new QQ.ShareParams();
				spQZ.setTitle("我刚刚用 约跑 分享好玩的事，快来加入我们，一起约跑吧！");
				spQZ.setText("快来一起约跑！");
				spQZ.setTitleUrl(shareUrl);
				spQZ.setImagePath(imagePath);
				spQZ.setShareType(Platform.SHARE_IMAGE);
				spQZ.setSiteUrl(shareUrl);
				Platform qZ = ShareSDK.getPlatform(QZone.NAME);
				qZ.share(spQZ);
				break;
			}

		}
	};
	/**
	 * A message with what == 0 shows the success toast. Any other value shows the failure toast.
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
		};
	};

	/**
	 * 上传数据至服务器
	 * 
	 * @param bitmap
	 *            上传的图片
	 */
	private void submitRecord(Bitmap bitmap) {
		// When offline, the dialog closes, EventUploadRunRecord is still posted, and the user goes
		// to RunningRecordActivity_.
		if (!SystemUtils.isNetworkAvailable(getApplicationContext())) {
			dismissProgress();
			ToastUtils.showToast("没有网络", Toast.LENGTH_SHORT);
			EventBus.getDefault().post(new EventUploadRunRecord());
			Intent intent = new Intent(WatermarkPreviewActivity.this, RunningRecordActivity_.class);
			startActivity(intent);
			WatermarkPreviewActivity.this.finish();
			return;
		}
		// The bitmap is sent as Base64 from BitMapUtils, with null as the first argument.
		RunQManager.getInstance().postWaterMark(null, new SeltaVelJsonRequest.SuccessListener() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissProgress();

				ToastUtils.showToast("上传数据成功", Toast.LENGTH_SHORT);
				// On success the track goes to ShareRuningFeedActivity_ with flags marking that it
				// came from the watermark screen. EventUploadRunRecord is posted before that
				// screen starts.
				Intent intent = new Intent(WatermarkPreviewActivity.this, ShareRuningFeedActivity_.class);
				intent.putExtra("isFromWatermark", true);
				intent.putExtra("track", track);
				intent.putExtra("finish_share", true);
				intent.putExtra("isOutDoor", true);
				EventBus.getDefault().post(new EventUploadRunRecord());
				startActivity(intent);
				WatermarkPreviewActivity.this.finish();
			}
		}, new SeltaVelJsonRequest.FailListener() {

			@Override
			public void onFail(int responseCode, JSONObject jsonObject) {
				dismissProgress();
				ToastUtils.showToast("上传数据失败", Toast.LENGTH_SHORT);
				// On failure the screen just closes after the toast, with no retry.
				WatermarkPreviewActivity.this.finish();
			}
		}, BitMapUtils.bitmapToBase64(bitmap));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated, but the action bar that would show it is hidden right away.
		getMenuInflater().inflate(R.menu.delete_track, menu);
		// 隐藏顶部菜单
		getActionBar().hide();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void goback() {
		// The track is sent in a Bundle under "TRACK", and the user ID from the track is sent as
		// "RUNID".
		Intent intent = new Intent(this, WatermarkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("TRACK", track);
		intent.putExtra("RUNID", track.getUserID());
		intent.putExtras(bundle);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is intercepted so that it always returns to WatermarkActivity with the
		// track, never to the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The temporary image is deleted whenever the activity is destroyed, so the save, cancel
		// and back paths all remove it when they finish.
		if (imagePath != null) {
			File file = new File(imagePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

}
