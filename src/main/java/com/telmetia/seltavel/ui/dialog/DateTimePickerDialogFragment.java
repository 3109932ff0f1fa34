/*
 * Declares a support DialogFragment that can receive both date-set and time-set callbacks, with
 * key names for year, month and day of month.
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TimePicker;

public class DateTimePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * These keys are public static but not final, so any code can reassign them.
     */
    public static String YEAR = "YEAR";
    public static String MONTH = "MONTH";
    public static String DAY = "DAY_OF_MONTH";

    DatePickerDialogFragment.DateSetListener mListener;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onTimeSet(TimePicker arg0, int hourOfDay, int minute) {

    }
}
