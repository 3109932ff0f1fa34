/*
 * Lets the user pick one of three run group types and returns the chosen type's name to the caller
 * as the "type" result extra. Rows come from the group_type string array, and the incoming "type"
 * extra preselects one of them. Rows 0, 1 and 2 map to GROUP_OPEN, GROUP_COLSE and GROUP_SECRECY,
 * both when preselecting and when returning. A tap checks only that row, records its position in
 * mTypePosition, sets the result and finishes, and back() and onBackPressed both turn
 * mTypePosition into the returned name.
 */
package com.telmetia.seltavel.ui.activity.rungroup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;
import com.telmetia.seltavel.ui.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Description: 选择跑团类型Activity
 */
@EActivity(R.layout.select_group_type_activity)
public class SelectGroupTypeActivity extends BaseActionBarActivity {

    /**
     * 公开团
     */
    public static String GROUP_OPEN = "公开团";

    /**
     * 封闭团
     */
    public static String GROUP_COLSE = "封闭团";

    /**
     * 私密团
     */
    public static String GROUP_SECRECY = "私密团";

    @ViewById(R.id.group_type_listView)
    ListView mListView;
    List<String> typeList = new ArrayList<String>();




    /**
     * Checked state for each row, kept parallel to typeList by index; at most one entry is true.
     */
    List<Boolean> mChecked = new ArrayList<Boolean>();


    /**
     * The type name passed in, matched ignoring case; null or an unknown name leaves every row
     * unchecked. It is overwritten with the chosen name before the result is set.
     */
    @Extra("type")
    String mType;

    /**
     * Position of the chosen row. It starts at 0, the open type's row, and only a tap changes it,
     * so leaving without a tap maps to GROUP_OPEN.
     */
    private int mTypePosition;


    @AfterViews
    void init() {
        setActionBarTitle(R.string.select_run_group_type);

        Log.d("tjy","------mType="+mType);
        initListView();
    }


    private void initListView() {
        String[] groupTypeArray = getResources().getStringArray(R.array.group_type);

        // Each array entry gets one checked flag; for example, mType "封闭团" checks index 1 only.
        for (int i=0;i<groupTypeArray.length;i++){
            typeList.add(groupTypeArray[i]);
            if(mType!=null&&mType.equalsIgnoreCase(GROUP_OPEN)&&i==0){
                mChecked.add(true);
            }else if(mType!=null&&mType.equalsIgnoreCase(GROUP_COLSE)&&i==1){
                mChecked.add(true);
            }else if (mType!=null&&mType.equalsIgnoreCase(GROUP_SECRECY)&&i==2){
                mChecked.add(true);
            }else{
                mChecked.add(false);
            }

        }

        final BaseListAdapter<Holder,String> adapter = new BaseListAdapter<Holder,String>(this,R.layout.group_type_list_item,typeList) {
            @Override
            public Holder initViewHodler(View convertView) {
                Holder holder = new Holder();
                holder.typeName = (TextView) convertView.findViewById(R.id.group_type_name);
                holder.introType = (TextView) convertView.findViewById(R.id.group_type_name_intro);
                holder.cb = (CheckBox)convertView.findViewById(R.id.select_type_cb);
                return holder;
            }

            @Override
            public void setViewHodler(Holder viewHolder, int position) {
                // Intro texts are fixed by position, in the same 0 to 2 order as the type
                // constants.
                if(position==0){
                    viewHolder.introType.setText(R.string.run_group_type_open_intro);
                }else if (position==1){
                    viewHolder.introType.setText(R.string.run_group_type_colse_intro);
                }else if (position==2){
                    viewHolder.introType.setText(R.string.run_group_type_secrecy_intro);
                }

                viewHolder.typeName.setText(typeList.get(position));

                viewHolder.cb.setChecked(mChecked.get(position));
            }
        };

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Every other row is unchecked, so only the tapped row stays selected.
                for (int i=0;i<mChecked.size();i++){
                    if (i==position){
                        mChecked.set(i, true);
                        mTypePosition=position;
                    }else{
                        mChecked.set(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
                // back() sets the result before finish(), so the caller receives the chosen type.
                back();
                finish();
            }
        });

        mListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if(mTypePosition==0){
            //公开团
            mType = GROUP_OPEN;
        }else if (mTypePosition==1){
            //封闭团
            mType = GROUP_COLSE;
        }else if (mTypePosition==2){
            //私密团
            mType = GROUP_SECRECY;
        }
        super.onBackPressed();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("type",mType);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Maps mTypePosition to its type name and sets it as the "type" extra with RESULT_OK; a
     * position outside 0 to 2 keeps the current mType.
     */
    private void back(){
        if(mTypePosition==0){
            //公开团
            mType = GROUP_OPEN;
        }else if (mTypePosition==1){
            //封闭团
            mType = GROUP_COLSE;
        }else if (mTypePosition==2){
            //私密团
            mType = GROUP_SECRECY;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("type",mType);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Caches a row's name, intro and checkbox views between binds.
     */
    private static class Holder{
        TextView typeName;
        TextView introType;
        public CheckBox cb;
    }
}
