package com.telmetia.seltavel.cityUtils.bean;

/**
 * 城市选择器选中的区县。
 */
public class DistrictBean {
}
