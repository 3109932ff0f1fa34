/*
 * Creates a new run group or edits an existing one, depending on isModified. Taps on the icon,
 * position, type and delete views collect the group's fields, and onActivityResult feeds the
 * picked and cropped image and the chosen type back into the views. A public createGroup call
 * uploads the head image through QiniuHelper, builds a SaveGroupRequest from the view contents
 * with saveRequest, and sends it with create. Edit mode finishes the activity after saving, while
 * create mode swaps in InviteMemberFragment_. mHeadFilePath must be non-empty before createGroup
 * does anything, which is why edit mode saves a local copy of the loaded icon.
 */
package com.telmetia.seltavel.ui.fragment.rungroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.seltavel.core.apirequests.SaveGroupRequest;
import com.telmetia.seltavel.MainApplication;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.ErrorResponse;
import com.telmetia.seltavel.bean.querybean.group.GroupDetailsEntry;
import com.telmetia.seltavel.manager.RunGroupManager;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.QiniuHelper;
import com.telmetia.seltavel.net.RequestHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.RunGroupQManager;
import com.telmetia.seltavel.ui.activity.HeadChooseActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.activity.rungroup.SelectGroupTypeActivity;
import com.telmetia.seltavel.ui.dialog.PositionPickerDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment;
import com.telmetia.seltavel.ui.dialog.ProgressDialogFragment_;
import com.telmetia.seltavel.ui.event.EventDeleteGroup;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.PreferencesUtils;
import com.telmetia.seltavel.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.create_run_group)
public class CreateGroupFragment extends ActionBarFragment {

    /**
     * Privacy values put into SaveGroupRequest by saveRequest and matched against the loaded
     * group's getGroupPrivacy in init.
     */
    public static String TYPE_PUBLIC = "PUBLIC"; // 公开
    public static String TYPE_PROTECTED = "PROTECTED";//封闭
    public static String TYPE_PRIVATE = "PRIVATE";//私密
    /**
     * URL of the uploaded icon; saveRequest only overwrites it when given a non-null URL, and
     * create mode passes it on as "group_icon_path".
     */
    public String mImageUrl;
    @ViewById(R.id.run_group_icon)
    ImageView mHeadImageView;

    @ViewById(R.id.rungroup_name)
    EditText mGroupName;

    @ViewById(R.id.group_intro)
    EditText mGroupIntro;

    @ViewById(R.id.rungroup_position)
    TextView mGroupPoisition;

    @ViewById(R.id.rungroup_type)
    TextView mRungroupType; // 圈子类型
    @ViewById(R.id.rungroup_type_intro)
    TextView mRungroupTypeIntro; // 圈子类型介绍

    /**
     * Edit mode switch: it picks the title, the prefilling, whether a group UUID is sent and what
     * happens after a successful save.
     */
    @FragmentArg
    boolean isModified = false;
    /**
     * Only read by the delete button: true dissolves the group, false quits it.
     */
    @FragmentArg
    boolean isCreator = false;

    /**
     * Local image file to upload; set by the crop result or, in edit mode, by saving the loaded
     * icon to disk.
     */
    String mHeadFilePath = null;
    /**
     * Uncropped source file returned by the crop activity; when present, createGroup uploads it in
     * place of the cropped file.
     */
    String mHeadoriginfile = null;

    @ViewById(R.id.delete)
    TextView mDelete;

    @ViewById(R.id.delete_layout)
    LinearLayout mDeleteLayout;

    /**
     * Set only in init when isModified is true; edit-mode saves and the delete button read its id.
     */
    GroupDetailsEntry mGroup;

    public String getMyGroupName() {
        return mGroupName.getText().toString().trim();
    }

    public String getMyHeadFilePath() {
        return mHeadFilePath;
    }

    public String getMyGroupPoisition() {
        return mGroupPoisition.getText().toString().trim();
    }

    public boolean getIsImageChange() {
        return isImageChange;
    }

    public GroupDetailsEntry getmGroup() {
        return mGroup;
    }

    /**
     * Optional handler that receives empty message 1 after a group is created.
     */
    private Handler mHandler;

    public void setMyHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Looks the progress dialog up by the same "updateImage" tag createGroup shows it under, and
     * dismisses it allowing state loss so an upload callback arriving after onSaveInstanceState
     * can still close it.
     */
    private void dismissProgress() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Fragment ready = getFragmentManager().findFragmentByTag("updateImage");
            if (ready != null) {
                ProgressDialogFragment fragment = (ProgressDialogFragment) ready;
                if (fragment != null)
                    fragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Returns without effect when no head image path is set, so a group can't be saved without an
     * image.
     */
    public void createGroup() {
        if (TextUtils.isEmpty(mHeadFilePath))
            return;
        ProgressDialogFragment dialog = new ProgressDialogFragment_();
        dialog.show(getFragmentManager(), "updateImage");

        getChildFragmentManager().executePendingTransactions();

        // This also overwrites mHeadFilePath, so later calls keep uploading the original file.
        if(!TextUtils.isEmpty(mHeadoriginfile)){
            mHeadFilePath = mHeadoriginfile;
        }

        // A random UUID is used as the upload key, so each attempt gets a fresh name; the upload's
        // file URL is what goes into the save request.
        QiniuHelper.getInstance().update(mHeadFilePath, UUID.randomUUID().toString(), new QiniuHelper.QiniuCallBack() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String fileurl) {
                // The upload dialog is closed before the save request starts.
                dismissProgress();
                // 创建
                create(saveRequest(fileurl));
            }

            @Override
            public void onError() {
                dismissProgress();
                ToastUtils.showToast("创建圈子失败，请重试", 0);
            }
        }, "seltavel");
    }

    /**
     * Sends the request through RunGroupManager. The success path branches on isModified, and the
     * fail path shows the server's error cause.
     */
    public void create(SaveGroupRequest sgr) {
        RunGroupManager.getInstance().createRunGroup(getChildFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (isModified) {
                    // CreatedGroupFragment listens for this event and reloads its first page.
                    EventBus.getDefault().post(new EventDeleteGroup(true));
                    ToastUtils.showToast("修改成功", 0);
                    if (getActivity() != null)
                        getActivity().finish();
                } else {
                    MobclickAgent.onEvent(MainApplication.getInstance(), "12");
                    Bundle args = new Bundle();
                    args.putString("type", mRungroupType.getText().toString());
                    args.putString("group_name", mGroupName.getText().toString().trim());
                    args.putString("group_icon_path", mImageUrl);
                    args.putString("group_intro", mGroupIntro.getText().toString().trim());
                    args.putString("group_position", mGroupPoisition.getText().toString());
                    // The new group's UUID is read from RunGroupManager's mSaveGroupResponse when
                    // the success callback runs.
                    args.putString("group_uuid", RunGroupManager.getInstance().mSaveGroupResponse.getGroupUUID());
                    Fragment fragment = new InviteMemberFragment_();

                    // The handler and the listener are told before the invite fragment gets its
                    // arguments and before it replaces this one.
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);

                    if (mDidListener != null)
                        mDidListener.didBack((InviteMemberFragment) fragment);

                    fragment.setArguments(args);

                    // The invite fragment only replaces this one while a FragmentManager is
                    // available; the commit allows state loss because the callback can arrive
                    // after state is saved.
                    if (getFragmentManager() != null && getFragmentManager().beginTransaction() != null)
                        getFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
                }
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject jsonObject) {
                Log.d("tjy", "fail responseCode" + responseCode);

                Gson gson = new Gson();
                // The error body is mapped onto ErrorResponse, and its cause is shown to the user
                // as is.
                ErrorResponse er = gson.fromJson(jsonObject.toString(), ErrorResponse.class);
                ToastUtils.showToast(er.getCause(), 0);
            }
        }, sgr);
    }

    /**
     * Lets the host receive the InviteMemberFragment that is about to replace this fragment after
     * a successful create.
     */
    public interface DidListener {
        void didBack(InviteMemberFragment fragment);
    }

    private DidListener mDidListener;

    public void setDidListener(DidListener listener) {
        mDidListener = listener;
    }

    /**
     * Builds the request from the current view text. The type label is compared
     * case-insensitively: GROUP_OPEN maps to PUBLIC, GROUP_COLSE to PROTECTED, and anything else,
     * including an empty label, to PRIVATE.
     */
    public SaveGroupRequest saveRequest(String fileurl) {
        SaveGroupRequest sgr = new SaveGroupRequest();
        sgr.setUserUUID(UserManager.getInstance().getUser().getUserUUID());
        sgr.setName(mGroupName.getText().toString().trim());
        sgr.setDescription(mGroupIntro.getText().toString().trim());
        sgr.setLocation(mGroupPoisition.getText().toString());
        // Every saved group requires manager approval.
        sgr.setOnlyManagerApprove(true);
        if (mRungroupType.getText().toString().equalsIgnoreCase(SelectGroupTypeActivity.GROUP_OPEN))
            sgr.setPrivacy(TYPE_PUBLIC);
        else if (mRungroupType.getText().toString().equalsIgnoreCase(SelectGroupTypeActivity.GROUP_COLSE))
            sgr.setPrivacy(TYPE_PROTECTED);
        else
            sgr.setPrivacy(TYPE_PRIVATE);
        sgr.setMembers(null);

        // A null fileurl keeps the URL from an earlier save.
        if (fileurl != null)
            mImageUrl = fileurl;
        sgr.setImageUrl(mImageUrl);

        // A group UUID is sent only when editing; a null UUID goes with a new group.
        if (isModified)
            sgr.setGroupUUID(mGroup.getId());
        else
            sgr.setGroupUUID(null);

        return sgr;
    }

    /**
     * 初始化界面，修改跑团时填入已有信息
     */
    @AfterViews
    protected void init() {
        // Edit mode takes its data from RunGroupQManager's mGroupDetailsResponse, so the group
        // details must have been loaded before this fragment opens.
        if (isModified) {
            ((BaseActionBarActivity) getActivity()).setActionBarTitle(R.string.change_run_group);
            mGroup = RunGroupQManager.getInstance().mGroupDetailsResponse;

            Log.d("CreateGroupFragment", "groupCommand.getImageUrl() = " + mGroup.getIcon());
            // Volley can call onResponse first with a null bitmap while loading. Once a bitmap
            // arrives, it is shown rounded and saved to disk so createGroup has a path without a
            // new image pick.
            RequestHelper.getInstance().createImageLoader().get(mGroup.getIcon(), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer image, boolean isImmediate) {
                    Log.d("CreateGroupFragment", "bitmap = " + image.getBitmap() + " " + image.getRequestUrl());
                    if (image.getBitmap() != null) {
                        mHeadImageView.setBackgroundDrawable(new BitmapDrawable(BitMapUtils.getRoundedCornerBitmap(image.getBitmap())));
                        mHeadFilePath = BitMapUtils.saveBitmap(image.getBitmap());
                    }
                }
            });

            // Turns the server privacy value into the display label that saveRequest later maps
            // back; an unknown value leaves the type views unchanged.
            String groupType = mGroup.getGroupPrivacy();
            if (TYPE_PUBLIC.equals(groupType)) {
                mRungroupType.setText("公开团");
                mRungroupTypeIntro.setText(R.string.run_group_type_open_intro);
            } else if (TYPE_PROTECTED.equals(groupType)) {
                mRungroupType.setText("封闭团");
                mRungroupTypeIntro.setText(R.string.run_group_type_colse_intro);
            } else if (TYPE_PRIVATE.equals(groupType)) {
                mRungroupType.setText("私密团");
                mRungroupTypeIntro.setText(R.string.run_group_type_secrecy_intro);
            }

            mGroupPoisition.setText(mGroup.getLocation());
            mGroupName.setText(mGroup.getName());
            mGroupIntro.setText(mGroup.getDescription());
            // The dissolve or quit row is shown only in edit mode, which is also the only mode
            // where mGroup is set.
            mDeleteLayout.setVisibility(View.VISIBLE);
            if (isCreator)
                mDelete.setText("解散跑团");
            else
                mDelete.setText("退出跑团");
        } else
            ((BaseActionBarActivity) getActivity()).setActionBarTitle(R.string.create_run_group);
    }

    /**
     * Becomes true once a crop result arrives, and is exposed through getIsImageChange.
     */
    boolean isImageChange = false;

    /**
     * AndroidAnnotations runs this on a background thread, and it writes mHeadFilePath from there.
     */
    @Background
    void saveBitmap(Bitmap bitmap) {
        mHeadFilePath = BitMapUtils.saveBitmap(bitmap);
    }

    /**
     * Request codes for the gallery pick, the crop screen and the type chooser, matched in
     * onActivityResult.
     */
    static final int IMAGE_REQUEST_CODE = 1;
    static final int IMAGE_CROP_CODE = 2;
    static final int RUN_GROUP_TYPE = 3;

    /**
     * Only RESULT_OK results are handled. A gallery pick leads to the crop screen, whose result
     * updates the image, and the type chooser's result updates the type views.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The picked image's Uri goes to HeadChooseActivity_ for cropping; a null Uri
                    // ends the flow without a change.
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent = new Intent(getActivity(), HeadChooseActivity_.class);
                        intent.putExtra("uri", uri);
                        startActivityForResult(intent, IMAGE_CROP_CODE);
                    }
                    break;
                case IMAGE_CROP_CODE:
                    isImageChange = true;
                    // The crop screen returns the cropped path as "file" and the source path as
                    // "originfile".
                    mHeadFilePath = data.getStringExtra("file");
                    mHeadoriginfile = data.getStringExtra("originfile");
                    if (!TextUtils.isEmpty(mHeadFilePath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(mHeadFilePath);

                        // 155 dp in pixels for this screen; for example, at density 3.0 that is
                        // 465 pixels, and the preview is scaled to that square.
                        int targetPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, MainApplication.getInstance().getResources().getDisplayMetrics());

                        Bitmap realbitmap = BitMapUtils.scaleBitmap(bitmap, targetPixel, targetPixel);

                        mHeadImageView.setBackgroundDrawable(new BitmapDrawable(realbitmap));
                    }
                    break;
                case RUN_GROUP_TYPE:
                    // The chooser returns the display label, which is stored as the view text and
                    // later matched by saveRequest.
                    String type = data.getExtras().getString("type");
                    mRungroupType.setText(type);
                    if (type.equals(SelectGroupTypeActivity.GROUP_OPEN))
                        mRungroupTypeIntro.setText(R.string.run_group_type_open_intro);
                    else if (type.equals(SelectGroupTypeActivity.GROUP_COLSE))
                        mRungroupTypeIntro.setText(R.string.run_group_type_colse_intro);
                    else
                        mRungroupTypeIntro.setText(R.string.run_group_type_secrecy_intro);
                    break;

            }
        }
    }

    /**
     * Handles the icon, position, type and delete taps.
     */
    @Click({R.id.run_group_icon, R.id.rungroup_weizhi, R.id.group_type, R.id.delete})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.run_group_icon:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The gallery is opened only if some activity can handle the pick, which avoids
                // ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                }
                break;
            case R.id.rungroup_weizhi:
                // The chosen position string is written straight into the position view, which
                // saveRequest reads.
                PositionPickerDialogFragment dialogFragment = new PositionPickerDialogFragment.PositionPickerDialogFragmentBuilder().positiveLinstner(new PositionPickerDialogFragment.OnPostiveListener() {
                    @Override
                    public void onPostiveClick(View v, String position) {
                        mGroupPoisition.setText(position);
                    }
                }).build();
                dialogFragment.show(getChildFragmentManager(), "position");
                break;
            case R.id.group_type:
                // Opens the type chooser through an implicit action and passes the current label
                // as "type"; the result comes back as RUN_GROUP_TYPE.
                Intent type = new Intent("com.telmetia.seltavel.ui.fragment.rungroup.create.rungroup.type");
                type.putExtra("type", mRungroupType.getText().toString());
                startActivityForResult(type, RUN_GROUP_TYPE);
                break;
            case R.id.delete:
                // Both branches post EventDeleteGroup and finish the activity on success, but only
                // dissolving also sets the "refreshMainMyGroup" preference; neither passes a fail
                // listener.
                if (isCreator) {
                    RunGroupManager.getInstance().deleteRunGroup(getFragmentManager(), mGroup.getId(), new SeltaVelJsonRequest.SuccessListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ToastUtils.showToast("解散成功", 0);
                            EventBus.getDefault().post(new EventDeleteGroup(true));
                            PreferencesUtils.saveBoolean(true, "refreshMainMyGroup");
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    }, null);
                } else {
                    RunGroupManager.getInstance().quitGroup(getFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ToastUtils.showToast("退出成功", 0);
                            EventBus.getDefault().post(new EventDeleteGroup(true));
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    }, null, mGroup.getId());
                }
                break;
        }
    }
}
