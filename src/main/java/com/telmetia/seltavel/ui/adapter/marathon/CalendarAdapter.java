/*
 * Lays out one month as a 42-cell grid for a seven-column view, filling the leading and trailing
 * cells with the neighbouring months' day numbers. Both constructors resolve which month to show
 * and then call init. init computes the first-day offset, the month length, each cell's day label
 * and, when today falls in that month, today's cell. getView colours each cell from those fields,
 * the selected index and the per-day count map set by the caller.
 */
package com.telmetia.seltavel.ui.adapter.marathon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 月历格子：6行7列，周日开头，本月前后空位显示上月和下月的日期（灰色）。
 * map为当月每天的记录数（日 → 条数），有记录的日子加底色，选中的日子高亮。
 */
public class CalendarAdapter extends BaseAdapter {

    /**
     * Six weeks of seven days is enough for any month: the first day sits at cell 6 at the latest,
     * and a 31-day month then ends by cell 36.
     */
    private static final int CELL_COUNT = 42;
    private static final int CELL_HEIGHT_DP = 43;

    private Context context;
    private Resources res;
    private int showYear;
    private int showMonth;
    /**
     * 本月1号在第几格（周日为0）
     */
    private int dayOfWeek;
    private int daysOfMonth;
    private String[] dayNumber = new String[CELL_COUNT];
    private int todayPosition = -1;
    private int selectedIndex = -1;
    private HashMap<Integer, Integer> map;

    public CalendarAdapter(Context context, Resources rs, int year, int month) {
        this.context = context;
        this.res = rs;
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1 to pass a 1-based month.
        init(year, month, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 显示year_c年month_c月之后第jumpMonth个月（可为负）、第jumpYear年的月历；year_c、month_c、day_c为今天
     */
    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this.context = context;
        this.res = rs;
        Calendar show = Calendar.getInstance();
        show.clear();
        // Calendar normalises out-of-range months: month_c 1 with jumpMonth -1 gives month index
        // -1, which becomes December of the previous year.
        show.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
        init(show.get(Calendar.YEAR), show.get(Calendar.MONTH) + 1, year_c, month_c, day_c);
    }

    private void init(int year, int month, int todayYear, int todayMonth, int todayDay) {
        showYear = year;
        showMonth = month;
        Calendar c = Calendar.getInstance();
        // clear drops the current time and other fields, so only the given year, month and day 1
        // are used.
        c.clear();
        c.set(year, month - 1, 1);
        // Calendar.SUNDAY is 1, so the offset runs from 0 for Sunday to 6 for Saturday.
        dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Stepping back one month also handles January, yielding December's 31 days.
        c.add(Calendar.MONTH, -1);
        int daysOfLastMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < CELL_COUNT; i++) {
            int day;
            if (i < dayOfWeek) {
                // Example: a 31-day month starting on Wednesday has offset 3. After a 30-day
                // month, cells 0 to 2 read 28, 29 and 30, cells 3 to 33 read 1 to 31, and cells 34
                // to 41 read 1 to 8.
                day = daysOfLastMonth - dayOfWeek + i + 1;
            } else if (i < dayOfWeek + daysOfMonth) {
                day = i - dayOfWeek + 1;
            } else {
                day = i - dayOfWeek - daysOfMonth + 1;
            }
            dayNumber[i] = String.valueOf(day);
        }
        if (year == todayYear && month == todayMonth) {
            // todayPosition stays -1 when another month is shown, so no cell is marked as today;
            // with offset 3 and today the 15th, today is cell 17.
            todayPosition = dayOfWeek + todayDay - 1;
        }
    }

    private boolean isCurrentMonth(int position) {
        return position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
    }

    /**
     * 本月1号的格子位置加7（点击时按 startPositon <= position + 7 判断）
     */
    public int getStartPositon() {
        // Example: offset 3 gives 10.
        return dayOfWeek + 7;
    }

    /**
     * 本月最后一天的格子位置加7
     */
    public int getEndPosition() {
        // Example: offset 3 and 31 days give 3 + 31 + 7 - 1 = 40.
        return dayOfWeek + daysOfMonth + 7 - 1;
    }

    /**
     * 该格的日子（日的数字）
     */
    public String getDateByClickItem(int position) {
        return dayNumber[position];
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    public void setSelectedIndex(int position) {
        // This does not refresh the grid; the caller must notify for the highlight to move.
        selectedIndex = position;
    }

    /**
     * 日 → 当天条数，可为null
     */
    public void setMap(HashMap<Integer, Integer> map) {
        this.map = map;
    }

    /**
     * 该格是本月的日子且当天有记录
     */
    public boolean isHaveMarathon(int position) {
        // Day numbers repeat in neighbouring-month cells, so the current-month check keeps a
        // trailing "1" from matching the count for the 1st.
        return isCurrentMonth(position) && map != null
                && map.containsKey(Integer.parseInt(dayNumber[position]));
    }

    @Override
    public int getCount() {
        return CELL_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dayView = (TextView) convertView;
        if (dayView == null) {
            dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            // The fixed 43 dp height is converted to pixels with the screen density, for example
            // 86 px at density 2.
            dayView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (CELL_HEIGHT_DP * res.getDisplayMetrics().density)));
        }
        dayView.setText(dayNumber[position]);
        int textColor = Color.BLACK;
        int background = Color.TRANSPARENT;
        // Colour priority: a neighbouring month's cell stays grey even when selected, then comes
        // the selected fill, then the fill for days with records.
        if (!isCurrentMonth(position)) {
            textColor = Color.LTGRAY;
        } else if (position == selectedIndex) {
            textColor = Color.WHITE;
            background = 0xFFFF5E87;
        } else if (isHaveMarathon(position)) {
            background = 0xFFFFD6E0;
        }
        // Today's pink text marks the cell unless it is selected, in which case white text on the
        // pink fill is kept.
        if (position == todayPosition && position != selectedIndex) {
            textColor = 0xFFFF5E87;
        }
        // Both colours are set on every bind because recycled cells keep their earlier colours.
        dayView.setTextColor(textColor);
        dayView.setBackgroundColor(background);
        return dayView;
    }
}
