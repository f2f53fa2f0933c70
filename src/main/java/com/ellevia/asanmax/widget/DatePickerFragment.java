/*
 * Shows a date-picker dialog that opens on today's date and hands the chosen date, as a Calendar,
 * back to the hosting activity through TheListener.
 */
package com.ellevia.asanmax.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    TheListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The hosting activity must implement TheListener, or this cast throws ClassCastException.
        listener = (TheListener) this.getActivity();

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Months are zero-based in both the picker and Calendar, so March arrives as 2 and is
        // stored unchanged. Only the date fields are set, so the hour, minute and second keep the
        // current time.
        c.set(year,month,day);

        if(listener!=null)
            listener.returnDate(c);
    }

    public interface TheListener {
        void returnDate(Calendar c);
    }
}
