/*
 * A letter index bar: it draws 27 symbols in equal slots and maps a touch's y to a slot. While a
 * finger is down, it shows that symbol in a window overlay and selects the list row given by the
 * indexer. Lifting or cancelling clears the highlight and hides the overlay, which stays attached
 * to the window until removeView. setListView must be called before the first touch, because both
 * the list and the indexer are used there.
 */
package com.telmetia.seltavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引条: touching a letter shows it large in the middle of the screen and moves the list to
 * the first row whose name starts with it (the adapter's getPositionForSection).
 */
public class SideBar extends View {

    /**
     * 27 symbols with '#' first; each is one slot for both drawing and touch lookup.
     */
    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private SectionIndexer sectionIndexer;
    private TextView letterView;
    /**
     * Set once, when the overlay is first added, so it is non-null whenever letterView is.
     */
    private WindowManager windowManager;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setListView(ListView listView, SectionIndexer sectionIndexer) {
        this.listView = listView;
        this.sectionIndexer = sectionIndexer;
    }

    /** 移除显示字母的浮层. */
    public void removeView() {
        if (letterView != null && letterView.getParent() != null) {
            windowManager.removeView(letterView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a width of twice the text size and one font line per symbol in height;
        // resolveSize keeps both within the parent's spec.
        setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 2), widthMeasureSpec),
                resolveSize((int) (paint.getFontSpacing() * LETTERS.length), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, a height of 540 gives 20 px slots, so y 45 maps to 2.25, which is slot 2,
        // 'B'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Drags above or below the bar land on the first or last slot.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            setBackgroundColor(Color.parseColor("#33000000"));
            showLetter(LETTERS[index]);
            // The letter is passed as its char code widened to int; -1 means there is no row to
            // select.
            int position = sectionIndexer.getPositionForSection(LETTERS[index]);
            if (position != -1) {
                listView.setSelection(position);
            }
            break;
        // Up, cancel and any other action end the touch feedback.
        default:
            setBackgroundColor(Color.TRANSPARENT);
            if (letterView != null) {
                letterView.setVisibility(View.INVISIBLE);
            }
            break;
        }
        return true;
    }

    private void showLetter(char letter) {
        if (letterView == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    getResources().getDisplayMetrics());
            letterView = new TextView(getContext());
            letterView.setGravity(Gravity.CENTER);
            letterView.setTextColor(Color.WHITE);
            letterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            letterView.setBackgroundColor(Color.parseColor("#99000000"));
            // Not touchable and not focusable, so the overlay never takes touches from the bar or
            // the list.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(letterView, lp);
        }
        letterView.setText(String.valueOf(letter));
        letterView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each baseline sits at the slot's bottom minus half the slack; a 20 px slot with 14 px
        // text puts symbol 0 at 17.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f,
                    itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
        }
    }
}
