/*
 * Edits the current user's profile: nickname, sex, age, height, weight, run style and avatar. init
 * copies the stored User from UserManager into the views and marks the matching choices without
 * setting isChanged, so isChanged only records edits the user makes afterwards. For the avatar,
 * tapping the head icon opens an image picker, the picked URI goes to HeadChooseActivity_ for
 * cropping, and the path it returns is kept in mHeadFilePath. updateHead submits the form: it
 * uploads that file through QiniuHelper if there is one, then register writes every field into the
 * shared User and calls completeInfo. On success, a sign-up goes on to the goal screen and an edit
 * posts EventRefreshPersonal; either way the activity finishes.
 */
package com.telmetia.seltavel.ui.fragment.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.User;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.QiniuHelper;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.ui.activity.HeadChooseActivity_;
import com.telmetia.seltavel.ui.activity.NewRegSetMonthGoalActivity_;
import com.telmetia.seltavel.ui.activity.common.BaseFragmentActivity;
import com.telmetia.seltavel.ui.dialog.NumberPickerDialogFragment;
import com.telmetia.seltavel.ui.event.EventRefreshPersonal;
import com.telmetia.seltavel.ui.fragment.ActionBarFragment;
import com.telmetia.seltavel.ui.view.WaitingDialog;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.StringUtils;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.register_personal_fragment)
public class RegisterPersonalFragment extends ActionBarFragment {
    /**
     * Request codes for the gallery pick and the crop step; they must differ so onActivityResult
     * can tell the two results apart.
     */
    static final int IMAGE_REQUEST_CODE = 1;
    static final int IMAGE_CROP_CODE = 2;
    @ViewById(R.id.head_icon)
    ImageView mHeadImageView;
    @ViewById(R.id.height_layout)
    RelativeLayout mHeightLayout;
    @ViewById(R.id.nickname_layout)
    RelativeLayout mNameLayout;
    @ViewById(R.id.weight_layout)
    RelativeLayout mWeightLayout;
    @ViewById(R.id.age)
    TextView ageView;
    @ViewById(R.id.femail)
    TextView femailView;
    @ViewById(R.id.mail)
    TextView mailView;
    @ViewById(R.id.nickname)
    EditText mNickName;
    @ViewById(R.id.height)
    TextView mHeight;
    @ViewById(R.id.weight)
    TextView mWeight;
    @ViewById(R.id.myGoal1)
    TextView myGoal1;
    @ViewById(R.id.myGoal2)
    TextView myGoal2;
    @ViewById(R.id.myGoal3)
    TextView myGoal3;
    @FragmentArg
    boolean isThirdLogin;
    @FragmentArg
    boolean isModified;

    /**
     * -1 means "not set yet". init replaces both with the stored values, onClick only seeds the
     * pickers from them when they are not -1, and butclicked treats any negative value as missing.
     */
    double mWeightValue = -1;
    double mHeightValue = -1;
    int intSex;
    /**
     * Null or empty means no new avatar was chosen, and updateHead then keeps the user's current
     * image URL.
     */
    String mHeadFilePath = null;
    /**
     * Starting positions for the height and weight pickers, used only while the matching value is
     * still -1.
     */
    int intH = 170, intW = 60;
    /**
     * The age picker starts from this and register() saves it: 18 for a new profile, the stored
     * age when editing.
     */
    int age = 18;
    /**
     * Set by user edits only; the selectSex and selectGoal calls in init pass isInit=true so that
     * loading the stored profile does not count as a change.
     */
    boolean isChanged = false;
    private WaitingDialog waitingDialog = null;

    @AfterViews
    protected void init() {

        // Sign-up mode: Back is hidden so the user has to complete the form.
        if (!isModified) {// 注册进入这个页面
            Log.d("tjy", "---not---modify----");
            ((BaseFragmentActivity) getActivity()).setActionBarTitle(R.string.complete_info_title);
            //返回屏蔽。
            ((BaseFragmentActivity) getActivity()).setBackVisable(false);
        } else {
            Log.d("tjy", "------modify----height=" + UserManager.getInstance().getUser().getHeight());
            ((BaseFragmentActivity) getActivity()).setActionBarTitle("我的资料");
            // Only edit mode loads the stored age; in sign-up the picker starts from 18.
            age = UserManager.getInstance().getUser().getAge();
        }

        mNickName.setText(UserManager.getInstance().getUser().getName());

        // The watcher is attached after the stored name is set above, so filling in the initial
        // text does not set isChanged.
        mNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                isChanged = true;
                String editStr = charSequence.toString();
                // The limit is measured by StringUtils.getCharLengh, not by String.length.
                int sum = StringUtils.getCharLengh(editStr);//计算输入文字的长度
                if (sum > 20) {
                    ToastUtils.showToast("最多只能输入20个字符", 0);
                    // This drops the last character of the whole text, not the one just typed.
                    // setText fires this watcher again, so the trimming repeats (with a toast each
                    // time) until getCharLengh reports 20 or less.
                    mNickName.setText(editStr.substring(0, editStr.length() - 1));
                    // setText puts the cursor at the start, so it is moved back to the end.
                    mNickName.setSelection(mNickName.length());//让光标在尾部
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Any gender other than "FEMALE", including null, shows as male.
        if (UserManager.getInstance().getUser().getGender() != null && UserManager.getInstance().getUser().getGender().equals("FEMALE")) {
            selectSex(R.id.femail, true);
        } else {
            selectSex(R.id.mail, true);
        }
        // Rounds to one decimal for display; Double.parseDouble ignores the trailing space in the
        // pattern. Example: a stored height of 172.46 formats to "172.5 ", parses to 172.5, and
        // shows as "172.5cm".
        NumberFormat nf = new DecimalFormat("0.0 ");
        //格式化为一位小数
        mHeightValue = UserManager.getInstance().getUser().getHeight();
        // Only the displayed text is rounded; mHeightValue and mWeightValue keep the unrounded
        // stored values.
        Double douH = Double.parseDouble(nf.format((mHeightValue)));

        mWeightValue = UserManager.getInstance().getUser().getWeight();
        Double douW = Double.parseDouble(nf.format((mWeightValue)));

        mHeight.setText(douH + "cm");
        mWeight.setText(douW + "kg");
        ageView.setText(String.valueOf(UserManager.getInstance().getUser().getAge()));
        // The stored avatar is loaded only when editing or after a third-party login; a plain
        // sign-up keeps the layout's default image.
        if ((isModified || isThirdLogin)) {
            if (UserManager.getInstance().getUser().getImageUrl() != null && !UserManager.getInstance().getUser().getImageUrl().equals("")) {
                ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getImageUrl(), mHeadImageView, BitMapUtils.getOptionsCircle());
            }
        }

        // Run-style codes "2" and "3" map to myGoal2 and myGoal3, and any other value, including
        // null, selects myGoal1. register maps the selection back to the same codes.
        String runStytle = UserManager.getInstance().getUser().getRunStyle();
        if (runStytle != null && runStytle.equals("2")) {
            selectGoal(R.id.myGoal2, true);
        } else if (runStytle != null && runStytle.equals("3")) {
            selectGoal(R.id.myGoal3, true);
        } else {
            selectGoal(R.id.myGoal1, true);
        }

    }

    /**
     * Runs off the main thread through the subclass's override; a null bitmap leaves mHeadFilePath
     * as it was.
     */
    @Background
    void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mHeadFilePath = BitMapUtils.saveBitmap(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the previously chosen avatar path stays.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The picked image is not used directly; its URI goes to the crop screen,
                    // whose result returns under IMAGE_CROP_CODE.
                    Uri selectedUri = data.getData();
                    if (selectedUri != null) {
                        Intent intent = new Intent(getActivity(), HeadChooseActivity_.class);
                        intent.putExtra("uri", selectedUri);
                        intent.putExtra("title", getString(R.string.head_setting));
                        startActivityForResult(intent, IMAGE_CROP_CODE);
                    }
                    break;
                case IMAGE_CROP_CODE:
                    // The crop screen returns a file path under "file". An empty path is still
                    // stored here, but updateHead treats it as no new avatar.
                    mHeadFilePath = data.getStringExtra("file");
                    if (!TextUtils.isEmpty(mHeadFilePath)) {
                        isChanged = true;
                        mHeadImageView.setImageDrawable(new BitmapDrawable(getResources(), mHeadFilePath));
                    }
                    break;
            }
        }
    }

    @Click({R.id.height, R.id.weight, R.id.head_icon, R.id.mail, R.id.femail, R.id.age, R.id.myGoal1, R.id.myGoal2, R.id.myGoal3})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.age:
                // Age picker covering 1 to 100, starting from the current age.
                new NumberPickerDialogFragment.NumberPickerDialogFragmentBuilder().title(R.string.enter_age)
                        .range(1, 100, age)
                        .positiveLinstner(new NumberPickerDialogFragment.OnPostiveListener() {
                            @Override
                            public void onPostiveClick(View view, int interger, int fractional) {
                                isChanged = true;
                                ageView.setText(String.valueOf(interger));
                                age = interger;
                            }
                        })
                        .build()
                        .show(getChildFragmentManager(), "age");
                break;
            case R.id.head_icon:
                // Opens a gallery picker limited to images; its result is handled in
                // onActivityResult under IMAGE_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                break;
            case R.id.height:

                // Seeds the picker with the current height, truncated by the cast: 172.5 starts
                // the picker at 172.
                if (mHeightValue != -1.0) {
                    intH = (int) mHeightValue;
                }

                new NumberPickerDialogFragment.NumberPickerDialogFragmentBuilder().title(R.string.enter_height)
                        .range(50, 250, intH)
                        .unit(R.string.cm)
                        .positiveLinstner(new NumberPickerDialogFragment.OnPostiveListener() {
                            @Override
                            public void onPostiveClick(View view, int interger, int fractional) {
                                isChanged = true;
                                // Clears the hint so that only the picked value shows.
                                mHeight.setHint("");
                                mHeight.setText(String.format("%s%s", interger, getString(R.string.cm)));
                                // The picker's fractional part is ignored, so a picked height is
                                // always a whole number of centimetres.
                                mHeightValue = interger;
                            }
                        })
                        .build()
                        .show(getChildFragmentManager(), "height");
                break;

            case R.id.weight:

                // Same seeding as for height, within the 20–200 kg range below.
                if (mWeightValue != -1.0) {
                    intW = (int) mWeightValue;
                }

                new NumberPickerDialogFragment.NumberPickerDialogFragmentBuilder().title(R.string.enter_weight)
                        .range(20, 200, intW)
                        .unit(R.string.kg)
                        .positiveLinstner(new NumberPickerDialogFragment.OnPostiveListener() {
                            @Override
                            public void onPostiveClick(View view, int interger, int fractional) {
                                isChanged = true;
                                mWeight.setHint("");

                                mWeight.setText(String.format("%s%s", interger, getString(R.string.kg)));
                                // Like height, weight becomes a whole number once picked.
                                mWeightValue = interger;
                            }
                        })
                        .build()
                        .show(getChildFragmentManager(), "weight");

                break;
            case R.id.mail:
                selectSex(R.id.mail, false);
                break;

            case R.id.femail:
                selectSex(R.id.femail, false);
                break;

            case R.id.myGoal1:
                selectGoal(R.id.myGoal1, false);
                break;
            case R.id.myGoal2:
                selectGoal(R.id.myGoal2, false);
                break;
            case R.id.myGoal3:
                selectGoal(R.id.myGoal3, false);
                break;


        }


    }


    /**
     * Does nothing if the requested view is already selected, so tapping the current sex again
     * does not set isChanged. register reads the result from femailView.isSelected().
     */
    private void selectSex(int selectID, boolean isInit) {

        if (selectID == R.id.mail && !mailView.isSelected()) {

            if (!isInit) {
                isChanged = true;
            }

            mailView.setSelected(true);
            femailView.setSelected(false);
            mailView.setBackgroundResource(R.drawable.sex_selected);
            femailView.setBackgroundDrawable(null);
            // The selected option gets white text and the other one dark text.
            mailView.setTextColor(0xffffffff);
            femailView.setTextColor(0xff30312c);
        } else if (selectID == R.id.femail && !femailView.isSelected()) {
            if (!isInit) {
                isChanged = true;
            }
            mailView.setSelected(false);
            femailView.setSelected(true);
            mailView.setBackgroundDrawable(null);
            femailView.setBackgroundResource(R.drawable.sex_selected);
            mailView.setTextColor(0xff30312c);
            femailView.setTextColor(0xffffffff);
        }

    }

    /**
     * Selects exactly one of the three goal views and does nothing if that view is already
     * selected. register reads the run style from these isSelected flags, so the flags must stay
     * in step with the drawn frames.
     */
    private void selectGoal(int selectID, boolean isInit) {

        if (selectID == R.id.myGoal1 && !myGoal1.isSelected()) {
            if (!isInit) {
                isChanged = true;
            }
            myGoal1.setBackgroundResource(R.drawable.select_frame);
            myGoal2.setBackgroundResource(R.drawable.unselect_frame);
            myGoal3.setBackgroundResource(R.drawable.unselect_frame);
            myGoal1.setTextColor(0xffffffff);
            myGoal2.setTextColor(0xffa2a39d);
            myGoal3.setTextColor(0xffa2a39d);
            myGoal1.setSelected(true);
            myGoal2.setSelected(false);
            myGoal3.setSelected(false);

        } else if (selectID == R.id.myGoal2 && !myGoal2.isSelected()) {
            if (!isInit) {
                isChanged = true;
            }
            myGoal1.setBackgroundResource(R.drawable.unselect_frame);
            myGoal2.setBackgroundResource(R.drawable.select_frame);
            myGoal3.setBackgroundResource(R.drawable.unselect_frame);
            myGoal1.setTextColor(0xffa2a39d);
            myGoal2.setTextColor(0xffffffff);
            myGoal3.setTextColor(0xffa2a39d);
            myGoal1.setSelected(false);
            myGoal2.setSelected(true);
            myGoal3.setSelected(false);

        } else if (selectID == R.id.myGoal3 && !myGoal3.isSelected()) {
            if (!isInit) {
                isChanged = true;
            }
            myGoal1.setBackgroundResource(R.drawable.unselect_frame);
            myGoal2.setBackgroundResource(R.drawable.unselect_frame);
            myGoal3.setBackgroundResource(R.drawable.select_frame);
            myGoal1.setTextColor(0xffa2a39d);
            myGoal2.setTextColor(0xffa2a39d);
            myGoal3.setTextColor(0xffffffff);
            myGoal1.setSelected(false);
            myGoal2.setSelected(false);
            myGoal3.setSelected(true);
        }

    }


    /**
     * True only when the trimmed nickname is non-empty and both height and weight are zero or
     * more. For example, a height still at -1 gives false.
     */
    public boolean butclicked() {
        if (!TextUtils.isEmpty(mNickName.getText().toString().trim()) && !(mHeightValue < 0) && !(mWeightValue < 0)) {
            return true;
        }
        return false;
    }

    /**
     * Shows a waiting dialog that is dismissed only in register's success or failure callback. A
     * new avatar is uploaded under a random UUID key, and an upload error still saves the profile,
     * with an empty image URL.
     */
    public void updateHead() {
        //等待七牛返回期间显示等待框
        showWaitingDialog("正在修改信息...", false);

        // No new file was chosen, so the current image URL is saved again unchanged.
        if (mHeadFilePath == null || mHeadFilePath.equals("")) {
            register(UserManager.getInstance().getUser().getImageUrl());
        } else {

            QiniuHelper.getInstance().update(mHeadFilePath, UUID.randomUUID().toString(), new QiniuHelper.QiniuCallBack() {
                @Override
                public void onSuccess(String fileurl) {
                    register(fileurl);
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError() {
                    register("");
                }
            }, "seltavel");
        }

    }

    /**
     * Writes the form into the shared User object in place, then sends it with completeInfo, keyed
     * by the user's UUID. On failure, initFromPreference runs only after these fields have already
     * been written into that object.
     */
    private void register(String fileurl) {

        // Stays "1" unless goal 2 or goal 3 is selected.
        String runStyle = "1";

        if (myGoal2.isSelected()) {
            runStyle = "2";
        } else if (myGoal3.isSelected()) {
            runStyle = "3";
        }

        User user = UserManager.getInstance().getUser();
        // Any state other than female being selected is saved as "MALE".
        user.setGender(femailView.isSelected() ? "FEMALE" : "MALE");
        user.setWeight(mWeightValue);
        user.setHeight(mHeightValue);
        user.setName(mNickName.getText().toString());
        // The same URL is stored as both the image URL and the avatar.
        user.setImageUrl(fileurl);
        user.setAvatar(fileurl);
        user.setAge(age);
        user.setRunStyle(runStyle);
        UserManager.getInstance().completeInfo(null, new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject response) {
                dismisWaitingDialog();
                // The response can arrive after the fragment has been detached; with no activity,
                // navigation and finish are skipped.
                if (getActivity() == null) {
                    return;
                }
                if (!isModified) {//注册流程
                    gotoSetGoal();
                } else {
                    EventRefreshPersonal event = new EventRefreshPersonal();
                    EventBus.getDefault().post(event);

                }
                getActivity().finish();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int responseCode, JSONObject response) {
                Log.d("lsq", "fail responseCode" + responseCode);
                UserManager.getInstance().initFromPreference();
                dismisWaitingDialog();
            }
        }, UserManager.getInstance().getUser().getUserUUID());
    }

    /**
     * Opens the monthly-goal screen in place of this activity, which is finished here.
     */
    public void gotoSetGoal() {
        Intent i = new Intent(getActivity(), NewRegSetMonthGoalActivity_.class);
        // 1 (COMEFROM_REGISTER) tells the goal screen that sign-up opened it, so it leads on to the
        // main tabs.
        i.putExtra("comeFrom", 1);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * Reports whether the user has edited anything since init.
     */
    public boolean getIschanged() {
        return isChanged;
    }

}
