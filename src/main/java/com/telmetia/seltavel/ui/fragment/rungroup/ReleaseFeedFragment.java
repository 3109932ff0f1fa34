/*
 * Composes a post for a run group from text, pictures and an optional address, with a pin-to-top
 * switch for one account, and publishes it from the options menu. Pictures come back from a
 * picture-selection activity as paths, and the grid uses an extra "add" entry to draw the
 * add-picture tile. The address is chosen in ReleaseLocationFragment, which stores it in
 * RunGroupManager; init reads it back whenever the views are set up. Publishing serialises a
 * CreateGroupFeedRequest to JSON under "data" and sends it with the picture files. Both network
 * listeners close the progress dialog and clear the in-flight flag. Success posts EventRefreshFeed
 * and finishes the activity.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.seltavel.core.ApiCode;
import com.seltavel.core.apirequests.CreateGroupFeedRequest;
import com.seltavel.core.apiresponses.BaseResponse;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.map.manager.AMapHelper;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.EventRefreshFeed;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.ExpandGridView;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PictureUtil;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.release_feeds_activity)
public class ReleaseFeedFragment extends ActionBarFragment{

    @ViewById(R.id.release_edit)
    EditText mFeedTv;
    @ViewById(R.id.location_tv)
    TextView mLocation;
    @ViewById(R.id.location_ly)
    RelativeLayout mLoactionDetail;
    @ViewById(R.id.picture_layout)
	RelativeLayout mPicLayout;
	@ViewById(R.id.add_picture_gridview)
	ExpandGridView mGridView;
    @ViewById(R.id.add_pic)
    ImageView mAddPic;
    
    @ViewById(R.id.to_top_layout)
    RelativeLayout mTopLayout;
    @ViewById(R.id.to_top_btn)
    Switch mTopBtn;

	@FragmentArg
	String groupID;
    /**
     * Last location fix read in init; when present, it supplies the "lat,lng" coordinates of the
     * request.
     */
    AMapLocation aMapLocation;
    
    public static final int IMAGE_REQUEST = 1;
    BaseListAdapter<Holder, String> adapter;
    /**
     * Selected picture paths; once pictures are chosen, the list ends with the "add" entry.
     */
    ArrayList<String> uris = new ArrayList<String>();
    /**
     * Files sent with the request; it is rebuilt from uris on every publish.
     */
    ArrayList<File> ImageFiles = new ArrayList<File>();
    
    /**
     * Manager the progress dialog was shown on; while it is non-null, closeDialog still has a
     * dialog to dismiss.
     */
    private FragmentManager mfm = null;
    boolean isTopmost = false;
    /**
     * Blocks a second publish while a request is in flight; both response listeners set it back to
     * false.
     */
    private boolean isRequest = false;
    private static Gson gson = new Gson();
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.release_feed_menu, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()){
            case R.id.release:
                // Text counts only if it is non-blank. For example, text of spaces with uris
                // ["a.jpg", "add"] still passes, because the sentinel makes the size at least 1.
                if(!TextUtils.isEmpty(mFeedTv.getText().toString().trim()) || uris.size() >= 1){
                    if(getFragmentManager() != null){
                        new ProgressDialogFragment_().show(getFragmentManager(), "progress");
                        mfm = getFragmentManager();
                    }
                    
                    if(!isRequest) {
                    	CreateGroupFeedRequest cgfr = new CreateGroupFeedRequest();
                    	cgfr.setAddress(mLocation.getText().toString());
                    	if(aMapLocation != null) {
                    		// The location is sent as "latitude,longitude", for example
                    		// "31.2,121.4", and is left unset when there is no fix.
                    		cgfr.setLocation(aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                    	}
                    	cgfr.setText(mFeedTv.getText().toString());
                    	cgfr.setGroupUuid(groupID);
                    	cgfr.setUserUuid(UserManager.getInstance().getUser().getUserUUID());
                    	cgfr.setIsTopmost(isTopmost);
                    	
                    	// rebuild the upload list so a retry does not duplicate files
                    	ImageFiles.clear();
                    	// The trailing "add" sentinel is dropped, so ["a.jpg", "b.jpg", "add"]
                    	// becomes two files to upload.
                    	if(uris.size() > 0 && "add".equals(uris.get(uris.size() - 1))) {
                    		uris.remove(uris.size() - 1);
                    	}
                    	
                    	for(String uri : uris) {
                    		Log.d("ReleaseFeed", "------uris=" + uri);
                    		// Each path is passed through PictureUtil.bitmapToString, and the
                    		// returned string is used as the path of the uploaded file.
                    		ImageFiles.add(new File(PictureUtil.bitmapToString(uri)));
                    	}
                    	
                    	Map<String, List<File>> files = new HashMap<String, List<File>>();
                    	files.put("files", ImageFiles);
                    	
                    	Map<String, String> params = new HashMap<String, String>();
                    	params.put("data", gson.toJson(cgfr));
                    	
                    	// The flag is set before the call, so a second tap made before a response
                    	// arrives skips building the request.
                    	isRequest = true;
                    	
                    	RunGroupManager.getInstance().releaseFeed(getFragmentManager(), files, params, mResonseListenerString, mErrorListener);
                    	result = true;
                    }
                }
                break;
        }
		return result;
    }
    
    @AfterViews
    void init() {
        ((BaseActionBarActivity)getActivity()).setActionBarTitle(R.string.realse_feed);
        aMapLocation = AMapHelper.getInstance().getLocation();
        // uris is empty on first creation. It is still filled when the view is rebuilt after
        // returning from the location page, because the field outlives the view.
        if(uris != null && uris.size()>0) {
        	initPitureGrid();
        	mAddPic.setVisibility(View.GONE);
        }else {
        	mGridView.setVisibility(View.GONE);
        	mAddPic.setVisibility(View.VISIBLE);
        }
        
        if(RunGroupManager.getInstance().getAddress() != null) {
        	mLocation.setText(RunGroupManager.getInstance().getAddress());
        }else {
        	mLocation.setHint("显示位置");
        }

        if(UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getUserUUID() != null) {
        	// The pin-to-top switch is shown only when the current user's UUID equals this fixed
        	// value; otherwise isTopmost stays false.
        	if(UserManager.getInstance().getUser().getUserUUID().equals("1387778888")) {
        		mTopLayout.setVisibility(View.VISIBLE);
        		mTopBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isTopmost = isChecked;
					}
				});
        	}
        }
    }
    
	public void onResume() {
    	super.onResume();
    	Log.d("ReleaseFeed", "----onResume---");
    }
    
    @Click({R.id.location_ly, R.id.add_pic})
    void onClick(View v){
        switch(v.getId()) {
        	case R.id.location_ly:
				// Replaces this page with the location picker and adds it to the back stack, so
				// popBackStack there returns here.
				Fragment fragment = new ReleaseLocationFragment_();
				getFragmentManager().beginTransaction().addToBackStack("release").replace(R.id.fragment, fragment).commit();
        		break;
        	case R.id.add_pic:
        		// 跳转相册
				Intent galleryIntent = new Intent("com.telmetia.seltavel.select.picture");
				startActivityForResult(galleryIntent, IMAGE_REQUEST);
        		break;
        }
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case IMAGE_REQUEST:
				// The previous selection is replaced, not merged. A non-null result gets the
				// sentinel appended and the grid is rebuilt.
				uris.clear();
				uris = data.getStringArrayListExtra("select_pictures");
				if(uris != null) {
					uris.add("add");
					initPitureGrid();
				}
				break;
			}
		}
	}
	
	private void initPitureGrid() {
		mGridView.setVisibility(View.VISIBLE);
		adapter = new BaseListAdapter<Holder, String>(getActivity().getApplicationContext(),
				R.layout.release_picture_item, uris) {
	
			@Override
			public void setViewHodler(Holder viewholder, final int position) {
				// The sentinel entry is drawn as the add-picture tile; every other entry is
				// decoded from its file path.
				if (adapter.getItem(position).equals("add")) {
					viewholder.tv.setBackgroundResource(R.drawable.release_add_pic);
				} else {
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(
								adapter.getItem(position));
						// 155 dp is converted to pixels for the square thumbnail; at density 2.0
						// this gives 310 × 310 px.
						int targetPixel = (int) TypedValue
								.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155.0F,                                                                //修改照片大小
										MainApplication.getInstance().getResources().getDisplayMetrics());
						Bitmap realbitmap = BitMapUtils.scaleBitmap(bitmap,
								targetPixel, targetPixel);
						viewholder.tv.setBackgroundDrawable(new BitmapDrawable(realbitmap));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
	
			@Override
			public Holder initViewHodler(View convertView) {
				Holder holder = new Holder();
				holder.tv = (ImageView) convertView.findViewById(R.id.picture);
				return holder;
			}
	
		};
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the sentinel tile reopens the picker; taps on picture tiles do nothing.
				if (adapter.getItem(position).equals("add")) {
					Intent galleryIntent = new Intent("com.telmetia.seltavel.select.picture");
					startActivityForResult(galleryIntent, IMAGE_REQUEST);
				}
			}
	
		});
	}
    
    Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
        	if (getActivity() != null)
        		getActivity().finish();
      }
  };
	    
	    Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
	        public void onResponse(String response) {
	        	// The flag is cleared and the dialog closed before parsing, so a server-side
	        	// failure still lets the user publish again.
	        	isRequest = false;
	        	closeDialog();
	        	
	        	BaseResponse response1 = gson.fromJson(response, BaseResponse.class);
	        	
	        	// The response is parsed as BaseResponse; only ApiCode.SUCCESS triggers the feed
	        	// refresh event and closes the activity. Any other code shows the server message
	        	// when it has one.
	        	if(response1.code() == ApiCode.SUCCESS.intValue()) {
	        		EventBus.getDefault().post(new EventRefreshFeed(1));
	        		if (getActivity() != null)
	        			getActivity().finish();
	        	} else {
	        		if(!TextUtils.isEmpty(response1.message())) {
	        			ToastUtils.showToast(response1.message(), Toast.LENGTH_SHORT);
	        		} 
	        	}
	      }
	  };
	  
	    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
	        public void onErrorResponse(VolleyError error) {
	        	isRequest = false;
	            // The dialog is closed for every error, including ones without a network response.
	            closeDialog();
	            ToastUtils.showToast("发布失败", Toast.LENGTH_SHORT);
	        }
	    };
    
    private static class Holder {
        ImageView tv;
    }
    
    /**
     * Pending transactions run first, so the dialog added by show() can be found by its "progress"
     * tag. mfm is cleared only when the dialog was actually found and dismissed.
     */
    private void closeDialog() {
		if (mfm != null) {
			mfm.executePendingTransactions();
			ProgressDialogFragment_ pdf = (ProgressDialogFragment_) mfm.findFragmentByTag("progress");
			if (pdf != null) {
				pdf.dismissAllowingStateLoss();
				mfm = null;
			}
		}
	}
    
    @Override
    public void onDestroy() {
    	// Clears the shared address so the next post does not start with this one's place.
    	RunGroupManager.getInstance().setAddress(null);
    	super.onDestroy();
    }
}
