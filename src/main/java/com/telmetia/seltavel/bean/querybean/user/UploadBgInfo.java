/*
 * Holds one backImg string for changing or uploading the background image.
 */
package com.telmetia.seltavel.bean.querybean.user;

/**
 * 更换和上传背景图片实体类
 */
public class UploadBgInfo {

    public String backImg;
}
