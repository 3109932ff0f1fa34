/*
 * Holds one group's QR code image as a single string property.
 */
package com.telmetia.seltavel.bean.querybean.group;

/**
 * 
 *	对应相应跑团的二维码
 */
public class QRcode {

    private  String qrImg;

	public String getQrImg() {
		return qrImg;
	}

	public void setQrImg(String qrImg) {
		this.qrImg = qrImg;
	}

}
