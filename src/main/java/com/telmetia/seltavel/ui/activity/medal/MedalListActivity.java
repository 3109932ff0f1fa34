/*
 * Loads the current user's medals from the server and shows them in a three-column grid. initData
 * sends the request; on success Gson parses the response into MedalList, and setDatas builds one
 * flat list of an earned header, the earned medals, an unearned header and the unearned medals,
 * then installs the layout manager and the adapter. The failure callback shows a short message and
 * the grid stays empty.
 */
package com.telmetia.seltavel.ui.activity.medal;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.manager.UserManager;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MedalListActivity extends AppCompatActivity {


    private List<Medal> mMedalList, medalGet, medalNot;//勋章数据集
    private RecyclerView rv_medal_list;

    //json返回结果
    private MedalList medalList;

    private ImageView back;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_list);
        // Kept so MedalAdapter can cast it to an Activity for its transition.
        context = this;
        init();
    }


    //控件初始化、点击事件、加载数据
    private void init() {
        rv_medal_list = (RecyclerView) findViewById(R.id.rv_medal_list);
        back = (ImageView) findViewById(R.id.iv_medal_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();

    }

    private void initData() {


        // The request uses the current user's id; the success callback parses the whole response
        // object and then builds the grid.
        UserQManager.getInstance().getMedalList(null,
                UserManager.getInstance().getUser().getUserUUID(), new SeltaVelJsonRequest.SuccessListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        Gson gson = new Gson();
                        medalList = gson.fromJson(jsonObject.toString(), MedalList.class);
                        setDatas();
                    }
                }, new SeltaVelJsonRequest.FailListener() {
                    @Override
                    public void onFail(int responseCode, JSONObject jsonObject) {
                        Toast.makeText(getApplicationContext(), "勋章加载失败", Toast.LENGTH_SHORT).show();
                    }
                });


    }


    //设置勋章列表的数据
    public void setDatas() {
        medalGet = new ArrayList<Medal>();
        medalNot = new ArrayList<Medal>();
        mMedalList = new ArrayList<Medal>();
        medalGet = medalList.getGetList();
        medalNot = medalList.getNotgetList();
        // Header rows are Medal objects named with the exact labels that
        // MedalAdapter.getItemViewType tests. For example, 2 earned and 3 unearned medals give 7
        // rows, with headers at positions 0 and 3. addAll needs both lists to be non-null, so the
        // response must contain both arrays.
        mMedalList.add(new Medal("已获得", R.mipmap.medal_list_get));
        mMedalList.addAll(medalGet);
        mMedalList.add(new Medal("未获得", R.mipmap.medal_list_no));
        mMedalList.addAll(medalNot);

        // The layout manager is set before the adapter, so onAttachedToRecyclerView finds a
        // GridLayoutManager and installs the full-width header spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rv_medal_list.setLayoutManager(gridLayoutManager);

        MedalAdapter adapter = new MedalAdapter(mMedalList, context);
        rv_medal_list.setAdapter(adapter);

    }


}
