/*
 * Shows the platform date picker, starting from a yyyy-MM-dd string, and hands the chosen date
 * back in that same form. show() puts the string into the fragment arguments and the listener into
 * a plain field. onCreateDialog reads the arguments to seed the picker, and onDateSet formats the
 * picked values for the listener. Because the listener is not in the arguments, a fragment the
 * system recreates has none, and its result is dropped by the null check.
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框，日期格式yyyy-MM-dd；传入的日期为空或不合格式时从今天开始选
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String DATE = "date";

    private DateSetListener mListener;

    public static void show(FragmentManager fm, String date, DateSetListener listener) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATE, date);
        fragment.setArguments(bundle);
        fragment.mListener = listener;
        fragment.show(fm, DATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        String date = getArguments().getString(DATE);
        try {
            // A null string skips parsing, and a ParseException leaves the calendar unchanged, so
            // the picker opens on today.
            if (date != null) {
                // Locale.US keeps the pattern and digits the same whatever the device locale is.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            }
        } catch (ParseException e) {
            // 沿用今天
        }
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (mListener != null) {
            // monthOfYear arrives zero-based, so index 2 becomes 03; day 5 is padded to 05.
            mListener.OnDateSet(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
        }
    }

    public interface DateSetListener {
        void OnDateSet(String date);
    }
}
