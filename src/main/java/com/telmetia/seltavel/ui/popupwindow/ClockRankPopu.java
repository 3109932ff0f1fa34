/*
 * Drop-down popup offering six range choices, each a layout that the constructor inflates and
 * initView wires to one shared click listener. Every selection goes through setSelectView. On a
 * user click it reports a fixed start/end pair to the caller's PopuClickCallBack; during
 * construction it only highlights, so the range passed in is marked without firing the callback.
 * Highlighting sets one layout's background, clears the other five, and then restores all
 * paddings. Touches released above the inner submit_pop_layout close the popup.
 */
package com.telmetia.seltavel.ui.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.util.Util;

public class ClockRankPopu extends PopupWindow {
    private View mMenuView;
    private PopuClickCallBack clickCallBack;
    private RelativeLayout rangeLayout1;
    private RelativeLayout rangeLayout2;
    private RelativeLayout rangeLayout3;
    private RelativeLayout rangeLayout4;
    private RelativeLayout rangeLayout5;
    private RelativeLayout rangeLayout6;
    /**
     * Every range layout shares this listener and it passes false, so a user tap always reports
     * the range to the caller as well as moving the highlight.
     */
    private View.OnClickListener popuItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setSelectView(view.getId(), false);
        }
    };

    /**
     * The start and end values pick which row is highlighted at first, and the callback receives
     * every later user choice.
     */
    public ClockRankPopu(Context context, PopuClickCallBack popuClickCallBack, int start, int end) {
        super(context);
        clickCallBack = popuClickCallBack;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.clock_range_pop, null);
        initView(mMenuView, start, end);
        this.setContentView(mMenuView);
        // The width is fixed at 118dp and converted to pixels, while the height wraps the six
        // rows.
        this.setWidth(Util.dip2px(118.0F));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A fully transparent background lets the popup's own layout be seen as it is.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // All touches on the root view are consumed by returning true. Only an ACTION_UP whose y,
        // measured in the root view's coordinates, lies above the top of submit_pop_layout
        // dismisses the popup, so releases on the list itself do nothing here.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.submit_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        y < height) {
                    dismiss();
                }
                return true;
            }
        });
    }

    /**
     * Finds the six rows, attaches the shared listener, and then marks the row that matches the
     * given range without notifying the caller.
     */
    private void initView(View view, int start, int end) {
        rangeLayout1 = (RelativeLayout) view.findViewById(R.id.rangeLayout1);
        rangeLayout2 = (RelativeLayout) view.findViewById(R.id.rangeLayout2);
        rangeLayout3 = (RelativeLayout) view.findViewById(R.id.rangeLayout3);
        rangeLayout4 = (RelativeLayout) view.findViewById(R.id.rangeLayout4);
        rangeLayout5 = (RelativeLayout) view.findViewById(R.id.rangeLayout5);
        rangeLayout6 = (RelativeLayout) view.findViewById(R.id.rangeLayout6);
        rangeLayout1.setOnClickListener(popuItemClick);
        rangeLayout2.setOnClickListener(popuItemClick);
        rangeLayout3.setOnClickListener(popuItemClick);
        rangeLayout4.setOnClickListener(popuItemClick);
        rangeLayout5.setOnClickListener(popuItemClick);
        rangeLayout6.setOnClickListener(popuItemClick);

        // Only exact pairs match a row. For example, (100, 200) highlights rangeLayout4. Any other
        // pair, such as (0, 0) or (30, 40), falls through to rangeLayout6.
        if (start == 0 && end == 20)
            setSelectView(R.id.rangeLayout1, true);
        else if (start == 20 && end == 50)
            setSelectView(R.id.rangeLayout2, true);
        else if (start == 50 && end == 100)
            setSelectView(R.id.rangeLayout3, true);
        else if (start == 100 && end == 200)
            setSelectView(R.id.rangeLayout4, true);
        else if (start == 200 && end == 0)
            setSelectView(R.id.rangeLayout5, true);
        else
            setSelectView(R.id.rangeLayout6, true);
    }

    /**
     * Each case reports its own fixed pair unless isInit is set, highlights its row, blanks the
     * other five and then resets the padding. Ids other than the six rows are ignored.
     */
    private void setSelectView(int id, boolean isInit) {
        switch (id) {
            case R.id.rangeLayout1:
                if (!isInit) {
                    clickCallBack.selectRange(0, 20);
                }
                // The first row uses the top-rounded drawable, rows two to five use the middle
                // drawable, and the last row uses the bottom one.
                rangeLayout1.setBackgroundResource(R.drawable.clock_pop_selected_top);
                rangeLayout2.setBackgroundDrawable(null);
                rangeLayout3.setBackgroundDrawable(null);
                rangeLayout4.setBackgroundDrawable(null);
                rangeLayout5.setBackgroundDrawable(null);
                rangeLayout6.setBackgroundDrawable(null);
                setPadding(rangeLayout1, rangeLayout2, rangeLayout3, rangeLayout4, rangeLayout5,
                        rangeLayout6);
                break;
            case R.id.rangeLayout2:
                if (!isInit) {
                    clickCallBack.selectRange(20, 50);
                }
                rangeLayout1.setBackgroundDrawable(null);
                rangeLayout2.setBackgroundResource(R.drawable.clock_pop_selected_middle);
                rangeLayout3.setBackgroundDrawable(null);
                rangeLayout4.setBackgroundDrawable(null);
                rangeLayout5.setBackgroundDrawable(null);
                rangeLayout6.setBackgroundDrawable(null);
                setPadding(rangeLayout1, rangeLayout2, rangeLayout3, rangeLayout4, rangeLayout5,
                        rangeLayout6);
                break;
            case R.id.rangeLayout3:
                if (!isInit) {
                    clickCallBack.selectRange(50, 100);
                }
                rangeLayout1.setBackgroundDrawable(null);
                rangeLayout2.setBackgroundDrawable(null);
                rangeLayout3.setBackgroundResource(R.drawable.clock_pop_selected_middle);
                rangeLayout4.setBackgroundDrawable(null);
                rangeLayout5.setBackgroundDrawable(null);
                rangeLayout6.setBackgroundDrawable(null);
                setPadding(rangeLayout1, rangeLayout2, rangeLayout3, rangeLayout4, rangeLayout5,
                        rangeLayout6);
                break;
            case R.id.rangeLayout4:
                if (!isInit) {
                    clickCallBack.selectRange(100, 200);
                }
                rangeLayout1.setBackgroundDrawable(null);
                rangeLayout2.setBackgroundDrawable(null);
                rangeLayout3.setBackgroundDrawable(null);
                rangeLayout4.setBackgroundResource(R.drawable.clock_pop_selected_middle);
                rangeLayout5.setBackgroundDrawable(null);
                rangeLayout6.setBackgroundDrawable(null);
                setPadding(rangeLayout1, rangeLayout2, rangeLayout3, rangeLayout4, rangeLayout5,
                        rangeLayout6);
                break;
            case R.id.rangeLayout5:
                if (!isInit) {
                    // This row reports an end of 0 with a start of 200, the same pair that
                    // initView maps back to rangeLayout5.
                    clickCallBack.selectRange(200, 0);
                }
                rangeLayout1.setBackgroundDrawable(null);
                rangeLayout2.setBackgroundDrawable(null);
                rangeLayout3.setBackgroundDrawable(null);
                rangeLayout4.setBackgroundDrawable(null);
                rangeLayout5.setBackgroundResource(R.drawable.clock_pop_selected_middle);
                rangeLayout6.setBackgroundDrawable(null);
                setPadding(rangeLayout1, rangeLayout2, rangeLayout3, rangeLayout4, rangeLayout5,
                        rangeLayout6);
                break;
            case R.id.rangeLayout6:
                if (!isInit) {
                    // The last row reports (0, 0), which initView also maps back to this row
                    // through its fallback case.
                    clickCallBack.selectRange(0, 0);
                }
                rangeLayout1.setBackgroundDrawable(null);
                rangeLayout2.setBackgroundDrawable(null);
                rangeLayout3.setBackgroundDrawable(null);
                rangeLayout4.setBackgroundDrawable(null);
                rangeLayout5.setBackgroundDrawable(null);
                rangeLayout6.setBackgroundResource(R.drawable.clock_pop_selected_bottom);
                setPadding(rangeLayout1, rangeLayout2, rangeLayout3, rangeLayout4, rangeLayout5,
                        rangeLayout6);
                break;
        }
    }

    /**
     * Padding is applied again after each background change, because a background drawable with
     * its own padding can replace a view's padding. Every row gets 8dp above and below. The
     * parameters shadow the fields of the same names.
     */
    private void setPadding(View rangeLayout1, View rangeLayout2, View rangeLayout3,
                            View rangeLayout4, View rangeLayout5, View rangeLayout6) {
        rangeLayout1.setPadding(0, Util.dip2px(8.0F), 0, Util.dip2px(8.0F));
        rangeLayout2.setPadding(0, Util.dip2px(8.0F), 0, Util.dip2px(8.0F));
        rangeLayout3.setPadding(0, Util.dip2px(8.0F), 0, Util.dip2px(8.0F));
        rangeLayout4.setPadding(0, Util.dip2px(8.0F), 0, Util.dip2px(8.0F));
        rangeLayout5.setPadding(0, Util.dip2px(8.0F), 0, Util.dip2px(8.0F));
        rangeLayout6.setPadding(0, Util.dip2px(8.0F), 0, Util.dip2px(8.0F));

    }

    /**
     * Receives the start and end of the range the user tapped. The popup itself does not dismiss
     * after a selection.
     */
    public interface PopuClickCallBack {
        public void selectRange(int start, int end);
    }
}
