package datetime;

import java.util.Date;

import app.dialog.DateTimeHost;

/**
 * Host of a date and time picker that hands the picked date to its listener.
 */
public abstract class DateTimeReceiver implements DateTimeHost {
    /**
     * Public and never assigned by this class; whoever opens the picker sets it.
     */
    public Listener listener;

    public interface Listener {
        void setDateTime(Date date);

        void onResult(int mode);
    }
}
