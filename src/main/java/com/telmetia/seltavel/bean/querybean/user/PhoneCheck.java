/*
 * Holds one flag telling whether a phone number is unique.
 */
package com.telmetia.seltavel.bean.querybean.user;

/**
 * 手机号唯一性验证
 */
public class PhoneCheck {
	public boolean unique;

}
