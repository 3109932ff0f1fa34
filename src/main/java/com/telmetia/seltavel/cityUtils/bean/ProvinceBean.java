package com.telmetia.seltavel.cityUtils.bean;

/**
 * 城市选择器选中的省。
 */
public class ProvinceBean {
}
