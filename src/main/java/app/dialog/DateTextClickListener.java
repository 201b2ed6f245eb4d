/*
 * On a click, stacks a date picker over a time picker in a scrolling layout and shows them in an
 * alert dialog, both preset from the settings dialog's userDate or, when that is null, from the
 * current time. The OK button gets a DateTimeSetListener built from this receiver and both
 * pickers, and the receiver's listener is the settings dialog, so that is where the chosen value
 * is handed on; Cancel only closes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

import datetime.DateTimeReceiver;
import peach.camera.stamp.StampSettingDialog;

/**
 * Opens a date and time picker for the stamps' user date; its OK hands the date to the settings
 * dialog.
 */
public class DateTextClickListener extends DateTimeReceiver implements View.OnClickListener {
    public final StampSettingDialog dialog;

    public DateTextClickListener(StampSettingDialog dialog) {
        this.dialog = dialog;
        this.listener = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Calendar calendar = Calendar.getInstance();
        // A null userDate leaves the calendar at the current time, so the pickers open on now.
        if (dialog.userDate != null)
            calendar.setTime(dialog.userDate);
        DatePicker datePicker = new DatePicker(context);
        // Calendar.MONTH is zero-based, which is what DatePicker.updateDate takes, so no
        // adjustment is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        TimePicker timePicker = new TimePicker(context);
        // setHour and setMinute exist only from API 23 (minSdk is 21); the older setters work on all.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        // The ScrollView lets the two stacked pickers scroll when together they are taller than
        // the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DateTimeSetListener(this, timePicker, datePicker))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
