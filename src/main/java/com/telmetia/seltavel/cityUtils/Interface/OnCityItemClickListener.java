/*
 * City picker callback with empty onSelected (province, city, district) and onCancel methods, so
 * subclasses override only the ones they need.
 */
package com.telmetia.seltavel.cityUtils.Interface;

import com.telmetia.seltavel.cityUtils.bean.CityBean;
import com.telmetia.seltavel.cityUtils.bean.DistrictBean;
import com.telmetia.seltavel.cityUtils.bean.ProvinceBean;

/**
 * 1、 中间的选择完成事件回调
 * 2、 点击取消事件回调
 */
public abstract class OnCityItemClickListener {

    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

    }


    public void onCancel() {

    }
}
