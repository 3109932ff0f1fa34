/*
 * Wraps every adapter row in a frame with a button strip behind the content, and takes over
 * horizontal drags in dispatchTouchEvent to slide that content left over the strip. A drag past
 * half the strip width settles open, and a shorter one settles closed. At most one row is tracked
 * as open, and a new touch elsewhere closes it. The SwipeMenuCreator builds a menu once per new
 * row, keyed by the row's view type, and rows keep their menu when the list recycles them. Button
 * taps call back with the row's current position.
 */
package com.telmetia.seltavel.ui.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑出菜单的ListView: swiping a row to the left reveals the buttons the SwipeMenuCreator made
 * for its view type; a tap on a button reports the row, its menu and the button's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** @return true to keep the menu open, false to close it */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    /**
     * Distance in pixels a drag must exceed sideways before it counts as a swipe.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Row offset when the current swipe began, so dragging a row that is already open continues
     * from where it sits.
     */
    private float mStartOffset;
    /**
     * True from the move that starts a swipe until the next up or cancel. While it is set, moves
     * go to the row and not to the list.
     */
    private boolean mSwiping;
    /**
     * Row under the last down event. It is null when the touch missed every row or hit a view that
     * is not a wrapped row, such as a header.
     */
    private SwipeMenuLayout mTouchRow;
    /**
     * The one row left open, or null. It is cleared when that row closes or when its view is
     * rebound to another item.
     */
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is wrapped so that each row gets its menu. A null adapter is passed
        // through as null.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            // Off any row, pointToPosition gives -1, so the child index is negative and getChildAt
            // returns null.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            // Touching anywhere but the open row slides that row shut. The down event still goes
            // on to the list as usual.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.smoothMoveTo(0);
                mOpenRow = null;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            // A swipe starts only once the sideways travel passes the slop and is larger than the
            // vertical travel. Otherwise the move falls through and the list can scroll.
            if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                mStartOffset = mTouchRow.getOffset();
                // Stops an enclosing parent from intercepting the rest of the gesture once it has
                // become a swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The list and the row's own views drop the gesture from here on.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeStart(mTouchRow.position);
                }
            }
            if (mSwiping) {
                // The row follows the finger from the starting offset. With a 300 px menu, an open
                // row at -300 dragged 120 px right moves to -180.
                mTouchRow.setOffset(mStartOffset + dx);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSwiping) {
                mSwiping = false;
                // The row settles by the halfway point. With a 300 px menu, an offset of -160
                // opens to -300 and -140 closes to 0.
                boolean open = mTouchRow.getOffset() < -mTouchRow.getMenuWidth() / 2f;
                mTouchRow.smoothMoveTo(open ? -mTouchRow.getMenuWidth() : 0);
                mOpenRow = open ? mTouchRow : null;
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(mTouchRow.position);
                }
                // The list already received a cancel, so the up is consumed here instead of being
                // passed on.
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onMenuItemClick(SwipeMenuLayout row, int index) {
        // A missing listener or a false return closes the row, and a true return leaves it open.
        // mOpenRow is cleared only when it was this row.
        if (mOnMenuItemClickListener == null
                || !mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            row.smoothMoveTo(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    /** 一行: the menu buttons at the right, under the row's content view. */
    private class SwipeMenuLayout extends FrameLayout {

        final SwipeMenu menu;
        final LinearLayout menuView;
        View contentView;
        int position;

        SwipeMenuLayout(View contentView, SwipeMenu menu) {
            super(contentView.getContext());
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // Makes one centred TextView per item, in item order, as tall as the row and as wide
            // as the item's width.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(item.getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                ViewCompat.setBackground(button, item.getBackground());
                // The loop index is copied into a final local so that each click listener reports
                // its own button's index.
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeMenuLayout.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The strip stays hidden while the row is closed. setOffset and smoothMoveTo show it
            // once the content moves.
            menuView.setVisibility(View.INVISIBLE);
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            // Added after the strip, the content lies on top of it and covers it until the content
            // slides left.
            setContentView(contentView);
        }

        void setContentView(View view) {
            // Removes the old content first, so the frame keeps the strip plus a single content
            // view.
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int getMenuWidth() {
            int width = 0;
            // Recomputed from the items on each call. A menu with no items gives 0, so such a row
            // never opens.
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        float getOffset() {
            // Read straight from the content's translation, so during a slide it reports the
            // in-between value.
            return contentView.getTranslationX();
        }

        /** Moves the content left by -offset pixels, between closed (0) and fully open. */
        void setOffset(float offset) {
            // Clamps the offset to the range from minus the menu width to 0. With a 300 px menu,
            // -450 becomes -300 and 40 becomes 0.
            offset = Math.max(-getMenuWidth(), Math.min(0, offset));
            contentView.setTranslationX(offset);
            menuView.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
        }

        void smoothMoveTo(final float offset) {
            // When opening, the strip is shown before the 200 ms slide so it is visible as the
            // content moves away. When closing, it stays visible until the slide ends.
            if (offset < 0) {
                menuView.setVisibility(View.VISIBLE);
            }
            ViewCompat.animate(contentView).translationX(offset).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The end action applies the clamp and the visibility rule at the final value,
                    // which hides the strip after a close.
                    setOffset(offset);
                }
            });
        }
    }

    /** Wraps every row of the given adapter in a SwipeMenuLayout. */
    private class SwipeMenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            // Creating a new row is the only place the creator runs, and the new menu is fixed to
            // this position's view type.
            if (convertView == null) {
                SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeMenuLayout(mAdapter.getView(position, null, parent), menu);
            } else {
                // Every row this adapter returns is a SwipeMenuLayout, so a recycled view can be
                // cast. The list recycles within a view type, so the kept menu still matches.
                row = (SwipeMenuLayout) convertView;
                // Stops a pending slide so its end action cannot move the reused row, then shows
                // the row closed.
                ViewCompat.animate(row.contentView).cancel();
                row.setOffset(0);
                // The wrapped adapter gets the old content as its convertView. If it returns a
                // different view, that view replaces the old content.
                View content = mAdapter.getView(position, row.contentView, parent);
                if (content != row.contentView) {
                    row.setContentView(content);
                }
            }
            // A rebound row now shows another item, closed, so it no longer counts as the open
            // row.
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            // Stored on the row for the swipe and click callbacks, and refreshed at each bind.
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * The remaining methods delegate, so counts, ids, enablement, view types and change
         * notifications stay those of the wrapped adapter.
         */
        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
