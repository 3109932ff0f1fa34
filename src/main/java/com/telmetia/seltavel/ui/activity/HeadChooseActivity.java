package com.telmetia.seltavel.ui.activity;

import com.telmetia.seltavel.R;

import org.androidannotations.annotations.EActivity;

/**
 * 头像裁剪：RegisterPersonalFragment、CreateGroupFragment 把相册（或相机，type 为 1）取得的图片以 "uri"
 * 传来，标题为 "title"；裁剪结果的路径以 "file"、原图副本以 "originfile" 返回。做法与背景图裁剪
 * BgChooseActivity 完全相同。
 */
@EActivity(R.layout.head_choose_activity)
public class HeadChooseActivity extends BgChooseActivity {
}
