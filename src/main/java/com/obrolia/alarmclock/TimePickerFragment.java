package com.obrolia.alarmclock;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    private int hour, minute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The result of getActivity() is cast to MainActivity and passed as the time-set listener, so picked
        // times go there rather than to onTimeSet below.
        return new TimePickerDialog(getActivity(), (MainActivity) getActivity(), hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * Call this before the dialog is created, or the picker opens at 0:00.
     */
    public void setTime(int _hour, int _minute) {
        hour = _hour;
        minute = _minute;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
