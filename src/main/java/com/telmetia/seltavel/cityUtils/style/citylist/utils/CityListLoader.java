/*
 * Reads the province, city and district tree once from a bundled JSON asset and keeps it in
 * memory. The only instance is created when the class loads. loadProData must run before
 * getProListData returns anything; ProvinceActivity reads the same list object.
 */
package com.telmetia.seltavel.cityUtils.style.citylist.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmetia.seltavel.cityUtils.style.citythreelist.CityBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取assets里的省市区数据（省 → 市 → 区县），读一次后留在内存里
 */
public class CityListLoader {

    public static final String CITY_DATA = "city_data.json";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CityListLoader sLoader = new CityListLoader();

    /**
     * Shared list that callers get directly; it starts empty and is filled in place.
     */
    private List<CityBean> mProList = new ArrayList<CityBean>();

    public static CityListLoader getInstance() {
        return sLoader;
    }

    /**
     * 加载省份数据（含下级市、区县），已加载过则不再读取
     */
    public void loadProData(Context context) {
        // An empty list is what marks "not loaded", so a failed or empty read is retried on the
        // next call.
        if (!mProList.isEmpty()) {
            return;
        }
        try {
            // Decoded as UTF-8 so the place names read correctly.
            Reader reader = new InputStreamReader(context.getAssets().open(CITY_DATA), "UTF-8");
            // The anonymous TypeToken subclass keeps the generic List<CityBean> type, so Gson
            // builds CityBean objects rather than plain maps.
            List<CityBean> list = new Gson().fromJson(reader, new TypeToken<List<CityBean>>() {
            }.getType());
            reader.close();
            // Appends into the existing list instead of replacing it, so a reference obtained
            // earlier sees the data.
            mProList.addAll(list);
        } catch (IOException e) {
            // A read failure is only logged, and the list stays empty.
            Log.e("CityListLoader", "读取城市数据失败", e);
        }
    }

    /**
     * Returns the live list, not a copy; changes made by callers affect every other reader.
     */
    public List<CityBean> getProListData() {
        return mProList;
    }
}
