/*
 * Shows a full-width bottom sheet with a grid of share targets on a translucent white background,
 * plus a cancel button that dismisses it. Five flags decide which targets appear: toWechat is on
 * by default and adds two entries, and each of the others is off by default and adds one. The
 * constructor builds the grid from the defaults. After changing flags through the setters,
 * showShare must be called to rebuild the list and refresh the grid. Grid taps go to the caller's
 * item listener by position, in the order setShareList adds entries.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.adapter.ShareGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowSharePopupView extends PopupWindow {

    private View mMenuView;
    GridView shareGrid;
    Button btnCancel;
    ShareGridAdapter mAdapter;
    /**
     * Refilled from the flags by setShareList and handed to the adapter; its order fixes each
     * target's grid position.
     */
    List<ShareClass> listShare = new ArrayList<ShareClass>();
    Activity context;
    /**
     * These flags are read only when setShareList runs, so a setter alone changes nothing on
     * screen.
     */
    boolean isWatermark = false;
    boolean toQQ = false;
    boolean toWechat = true;
    boolean toWeibo = false;
    boolean toQzone = false;

    public ShowSharePopupView(Activity context,
                              AdapterView.OnItemClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.share_popup, null);
        shareGrid = (GridView) mMenuView.findViewById(R.id.shareGrid);

        btnCancel = (Button) mMenuView.findViewById(R.id.cancel);
        mAdapter = new ShareGridAdapter(context);
        // The setters cannot have run yet, so this first list comes from the defaults: the two
        // entries from toWechat.
        setShareList(context);
        mAdapter.addList(listShare);
        // 设置按钮监听
        shareGrid.setAdapter(mAdapter);
        shareGrid.setOnItemClickListener(itemsOnClick);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0ffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compared with the release y in the root's coordinates; e.g. with a panel top of
                // 300, a release at y 40 dismisses, while one at 350 lands on the panel and the
                // popup stays.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Clears the adapter, rebuilds the list from the current flags, adds it and notifies, so the
     * grid redraws with the new set.
     */
    public void showShare(){
        mAdapter.clear();
        setShareList(context);
        mAdapter.addList(listShare);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Entries go in a fixed order: toWechat's pair, then toWeibo, toQQ, toQzone and isWatermark.
     * E.g. with toWechat and toQQ on, the listener sees positions 0 and 1 for the pair and 2 for
     * the toQQ entry.
     */
    private void setShareList(Activity context) {
        listShare.clear();
        if (toWechat) {
            ShareClass shareClass = new ShareClass();
            shareClass.ImgId = R.drawable.share_wx;
            shareClass.name = "微信";
            listShare.add(shareClass);
            // Both entries depend on the one flag, so they always appear or vanish together.
            ShareClass shareClass1 = new ShareClass();
            shareClass1.ImgId = R.drawable.share_pyq;
            shareClass1.name = "朋友圈";
            listShare.add(shareClass1);
        }
        if (toWeibo) {
            ShareClass shareClass = new ShareClass();
            shareClass.ImgId = R.drawable.share_weibo;
            shareClass.name = "微博";
            listShare.add(shareClass);
        }
        if (toQQ) {
            ShareClass shareClass = new ShareClass();
            shareClass.ImgId = R.drawable.share_qq;
            shareClass.name = "QQ";
            listShare.add(shareClass);
        }
        if (toQzone) {
            ShareClass shareClass = new ShareClass();
            shareClass.ImgId = R.drawable.share_zone;
            shareClass.name = "QQ空间";
            listShare.add(shareClass);
        }
        if (isWatermark) {
            ShareClass shareClass = new ShareClass();
            shareClass.ImgId = R.drawable.share_camera;
            shareClass.name = "水印相机";
            listShare.add(shareClass);
        }

    }

    public boolean isWatermark() {
        return isWatermark;
    }

    public void setWatermark(boolean isWatermark) {
        this.isWatermark = isWatermark;
    }

    public boolean isToQQ() {
        return toQQ;
    }

    public void setToQQ(boolean toQQ) {
        this.toQQ = toQQ;
    }

    public boolean isToWechat() {
        return toWechat;
    }

    public void setToWechat(boolean toWechat) {
        this.toWechat = toWechat;
    }

    public boolean isToQzone() {
        return toQzone;
    }

    public void setToQzone(boolean toQzone) {
        this.toQzone = toQzone;
    }

    public boolean isToWeibo() {
        return toWeibo;
    }

    public void setToWeibo(boolean toWeibo) {
        this.toWeibo = toWeibo;
    }

    /**
     * One grid cell: a drawable resource id and a label; as an inner class, each instance also
     * keeps a reference to the popup.
     */
    public class ShareClass {
        public int ImgId;
        public String name;
    }

}
