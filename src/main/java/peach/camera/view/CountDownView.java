/*
 * Shows a seconds countdown as one number that, on each tick, is placed at the center of
 * displayRect and grows 2.5x while fading out. updateCount drives it: a non-zero value is drawn
 * and a message is posted for one second later, and handling that message calls updateCount with
 * one less. Starting with updateCount(3) therefore shows 3, 2 and 1, then hides the view and
 * notifies the listener. cancel stops the chain early without notifying, and showCount only
 * displays a still number. secondsView is looked up in onFinishInflate and must exist before any
 * non-zero updateCount.
 */
package peach.camera.view;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import peach.app.feelka.R;

//======================================================================================================================
public class CountDownView extends FrameLayout {
    //==================================================================================================================
    public interface CountDownStatusListener {
        /**
         * Called when the count reaches zero through updateCount, not when cancel stops it.
         */
        void onCountDownFinished();
    }

    //==================================================================================================================
    public class CountDownHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            // Only message code 1 is acted on; each such message lowers the count by one and,
            // through updateCount, schedules the next one.
            if (message.what == 1) {
                updateCount(remainingSeconds - 1);
            }
        }
    }

    //==================================================================================================================
    public int remainingSeconds = 0;
    public int duration = 0;

    public CountDownStatusListener statusListener;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so ticks
     * run on that thread.
     */
    public final Handler handler = new CountDownHandler();
    /**
     * Area the number is centered on; updateCount reads its center on every tick, so it must hold
     * the target bounds before counting starts.
     */
    public final RectF displayRect = new RectF();
    public TextView secondsView;

    //==================================================================================================================
    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //==================================================================================================================
    public void cancel() {
        // Only acts while counting, so calling it on an idle view changes nothing.
        if (remainingSeconds > 0) {
            remainingSeconds = 0;

            // Removing the pending tick ends the chain; without it the next tick would call
            // updateCount(-1) from the zeroed count and keep running.
            handler.removeMessages(1);
            // Hide time count
            setVisibility(View.INVISIBLE);
        }
    }

    //==================================================================================================================
    public boolean isCountingDown() {
        return remainingSeconds > 0;
    }

    //------------------------------------------------------------------------------------------------------------------
    public final void updateCount(int newValue) {
        // Stored first so the next tick counts down from this value.
        remainingSeconds = newValue;

        // Only exactly zero ends the chain; any other value, negative included, is drawn and
        // schedules another tick.
        if (newValue == 0) {
            // Hide time count
            setVisibility(View.INVISIBLE);

            if (statusListener != null) {
                statusListener.onCountDownFinished();
            }
        } else {
            String formattedDuration = String.format(getResources().getConfiguration().locale, "%d", newValue);
            secondsView.setText(formattedDuration);

            // Uses the size from the last measure pass, not one recomputed for the text just set;
            // the halving below is integer division, so a width of 45 gives 22.
            final int width = secondsView.getMeasuredWidth(), height = secondsView.getMeasuredHeight();
            secondsView.setScaleX(1.0f);
            secondsView.setScaleY(1.0f);
            // Moves the view's top-left so its center lands on the target center, e.g. centerX 540
            // with width 100 gives a translation of 490.
            secondsView.setTranslationX(displayRect.centerX() - (float) (width / 2));
            secondsView.setTranslationY(displayRect.centerY() - (float) (height / 2));
            // Pivot at the view's own center so the 2.5x scale grows evenly around the number.
            secondsView.setPivotX((float) (width / 2));
            secondsView.setPivotY((float) (height / 2));
            secondsView.setAlpha(1.0f);
            // Scale and alpha were reset above, so each tick restarts the 800 ms grow-and-fade
            // from full size, and it ends before the next 1000 ms tick.
            secondsView.animate().scaleX(2.5f).scaleY(2.5f).alpha(0.0f).setDuration(800).start();

            // Schedule the next tick in the handler with a 1000ms delay.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public void showCount(int seconds) {
        // Shows a still number without scheduling ticks; zero, a negative value or a missing view
        // hides it with GONE rather than INVISIBLE.
        if (seconds <= 0 || secondsView == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            String formattedDuration = String.format(getResources().getConfiguration().locale, "%d", seconds);
            secondsView.setText(formattedDuration);
            secondsView.setScaleX(1.0f);
            secondsView.setScaleY(1.0f);
            secondsView.setAlpha(1.0f);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // View references
        secondsView = findViewById(R.id.remaining_seconds);
    }

    //------------------------------------------------------------------------------------------------------------------
    public void setDuration(int seconds) {
        // Only stored; updateCount and showCount take their count as an argument.
        duration = seconds;
    }

    //------------------------------------------------------------------------------------------------------------------
    public void setCountDownStatusListener(CountDownStatusListener listener) {
        this.statusListener = listener;
    }

    //------------------------------------------------------------------------------------------------------------------
}
