package app.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import datetime.DateTimeReceiver;

/**
 * Passes the date and time picked in the dialog on when its button is clicked.
 */
public class DateTimeSetListener implements DialogInterface.OnClickListener {
    public final DateTimeHost callback;
    public final TimePicker timePicker;
    public final DatePicker datePicker;

    /**
     * @param callback   is listener to click
     * @param timePicker to set hour and minute on new date & time
     * @param datePicker to set year, month and day on new date & time
     */
    public DateTimeSetListener(DateTimeHost callback, TimePicker timePicker, DatePicker datePicker) {
        this.callback = callback;
        this.timePicker = timePicker;
        this.datePicker = datePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null callback makes the click do nothing.
        if (callback != null) {
            Calendar calendar = Calendar.getInstance();
            int hour;
            int minute;
            // getHour and getMinute exist only from API 23; older releases need the deprecated
            // getCurrentHour and getCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
            }

            // DatePicker months are zero-based like Calendar's, so they pass through unchanged;
            // seconds are reset to zero.
            calendar.set(
                    datePicker.getYear(),
                    datePicker.getMonth(),
                    datePicker.getDayOfMonth(),
                    hour,
                    minute,
                    0);

            Date newDate = calendar.getTime();
            // Throws ClassCastException unless the callback is also a DateTimeReceiver.
            DateTimeReceiver receiver = (DateTimeReceiver) callback;
            // The new date is handed over before the result is reported.
            receiver.listener.setDateTime(newDate);
            receiver.listener.onResult(2);

        }

    }
}
