package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import datetime.DateTimeReceiver;

@RunWith(RobolectricTestRunner.class)
public class DateTimeSetListenerTest {

    static class Receiver extends DateTimeReceiver implements DateTimeReceiver.Listener {
        final List<Object> calls = new ArrayList<>();

        Receiver() {
            listener = this;
        }

        @Override
        public void setDateTime(Date date) {
            calls.add(date);
        }

        @Override
        public void onResult(int mode) {
            calls.add(mode);
        }
    }

    @Test
    public void okButtonHandsThePickedDateThenTheUserMode() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DatePicker datePicker = new DatePicker(activity);
        TimePicker timePicker = new TimePicker(activity);
        datePicker.updateDate(2024, 1, 29);
        timePicker.setHour(23);
        timePicker.setMinute(7);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(datePicker);
        layout.addView(timePicker);
        Receiver receiver = new Receiver();

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout)
                .setPositiveButton(android.R.string.ok, new DateTimeSetListener(receiver, timePicker, datePicker))
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, receiver.calls.size());
        Calendar picked = Calendar.getInstance();
        picked.setTime((Date) receiver.calls.get(0));
        assertEquals(2024, picked.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, picked.get(Calendar.MONTH));
        assertEquals(29, picked.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, picked.get(Calendar.HOUR_OF_DAY));
        assertEquals(7, picked.get(Calendar.MINUTE));
        assertEquals(0, picked.get(Calendar.SECOND));
        assertEquals(2, receiver.calls.get(1));
    }

    @Test
    public void aHostThatIsNoReceiverFailsAndNoHostDoesNothing() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TimePicker timePicker = new TimePicker(activity);
        DatePicker datePicker = new DatePicker(activity);
        new DateTimeSetListener(null, timePicker, datePicker).onClick(null, DialogInterface.BUTTON_POSITIVE);
        DateTimeSetListener plain = new DateTimeSetListener(new DateTimeHost() {}, timePicker, datePicker);
        assertThrows(ClassCastException.class, () -> plain.onClick(null, DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void baseDialogShowsItsLayoutFullWidthWithoutTitle() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseDialog dialog = new BaseDialog(activity, android.R.layout.simple_list_item_1);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(dialog.findViewById(android.R.id.text1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.getWindow().getAttributes().height);
        assertEquals(null, dialog.findViewById(androidx.appcompat.R.id.title));
    }
}
