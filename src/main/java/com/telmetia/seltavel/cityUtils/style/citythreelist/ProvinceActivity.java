/*
 * Steps through province, city and district on one list screen. The two fields mProvince and mCity
 * record the step reached. Each tap either records the choice and shows its children, or on the
 * third level returns all three choices. show swaps both the adapter contents and mShowing, so a
 * tapped position maps back to its CityBean.
 */
package com.telmetia.seltavel.cityUtils.style.citythreelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.cityUtils.style.citylist.utils.CityListLoader;

import java.util.List;

/**
 * 省市区三级选择：依次选省、市、区县，选完后以"province"、"city"、"area"（CityBean）返回RESULT_OK。
 * 数据由CityListLoader.loadProData预先加载。返回键回到上一级。
 */
public class ProvinceActivity extends Activity {

    private TextView mTitle;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    /**
     * Both null means choosing a province; only mProvince set means choosing a city; both set
     * means choosing a district.
     */
    private CityBean mProvince, mCity;
    /**
     * Must stay in the same order as the adapter's items, because a click position is used as an
     * index into it.
     */
    private List<CityBean> mShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_three_list_activity);
        mTitle = (TextView) findViewById(R.id.city_list_title);
        mListView = (ListView) findViewById(R.id.city_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index because show filled the adapter from this same list.
                CityBean bean = mShowing.get(position);
                if (mProvince == null) {
                    mProvince = bean;
                    show("选择城市", bean.getCityList());
                } else if (mCity == null) {
                    mCity = bean;
                    show("选择区县", bean.getCityList());
                } else {
                    Intent data = new Intent();
                    data.putExtra("province", mProvince);
                    data.putExtra("city", mCity);
                    data.putExtra("area", bean);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // If loadProData has not run or failed, this list is empty and the screen shows no items.
        show("选择省份", CityListLoader.getInstance().getProListData());
    }

    private void show(String title, List<CityBean> list) {
        mTitle.setText(title);
        mShowing = list;
        // Cleared first so the previous level's names do not stay ahead of the new ones.
        mAdapter.clear();
        for (CityBean bean : list) {
            mAdapter.add(bean.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Back clears the deepest choice and redraws its parent level; only at the province level
        // does it leave the screen.
        if (mCity != null) {
            mCity = null;
            show("选择城市", mProvince.getCityList());
        } else if (mProvince != null) {
            mProvince = null;
            show("选择省份", CityListLoader.getInstance().getProListData());
        } else {
            super.onBackPressed();
        }
    }
}
