/*
 * Builds NumberPickerDialogFragment_ with its generated builder, shows it in a bare activity and
 * checks the fractional wheel's starting value.
 */
package com.telmetia.seltavel.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.widget.NumberPicker;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.common.BaseActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The number picker (no screen opens it today) starts its fractional wheel on the default it is
 * built with.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerDialogFragmentTest {

    @Test
    public void theFractionalWheelStartsOnItsDefault() {
        BaseActionBarActivity host = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        // The integer wheel goes to 42 with default 21; the fractional wheel runs 0 to 9 with
        // default 5, and only that last value is asserted.
        NumberPickerDialogFragment picker = NumberPickerDialogFragment_.builder().max(42).intDefault(21)
                .fractionalMin(0).fractionalMax(9).fractionalDefault(5).build();
        picker.show(host.getSupportFragmentManager(), "distance");
        // Runs the show transaction so getDialog returns the created dialog instead of null.
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(5, ((NumberPicker) picker.getDialog().findViewById(R.id.number_fractional)).getValue());
    }
}
