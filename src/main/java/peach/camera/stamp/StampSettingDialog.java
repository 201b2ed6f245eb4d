/*
 * Dialog for editing the stamps of each anchor. It keeps a StampStore and reports every change to
 * a SettingCallback that the owner must set before use. Anchor taps come back through putStamp,
 * which updates the store, redraws the preview and calls onListChanged. The spinner and the date
 * result pass the chosen mode and the user date to the callback.
 */
package peach.camera.stamp;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import java.util.Date;

import app.dialog.BaseDialog;
import app.dialog.DateSupplier;
import datetime.DateTimeReceiver;
import peach.app.feelka.R;

/**
 * Stamp settings: a preview of the anchors (a tap edits one), reset and close, and either the
 * enabled switch (camera) or the date source with its user date (editor).
 */
public class StampSettingDialog extends BaseDialog implements DialogInterface.OnDismissListener, StampCallback,
        StampPreview.StampPreviewListener, DateTimeReceiver.Listener {

    public StampStore stampStore;
    public SettingCallback callback;
    public DateSupplier dateSupplier;
    public StampPreview stampView;
    public AppCompatSpinner dateTypeSpinner;
    public AppCompatTextView dateTextView;
    public SwitchCompat enabledSwitch;
    public Date userDate;
    public boolean locationAvailable = true;
    public StampEditorDialog editDialog;

    public final AdapterView.OnItemSelectedListener dateTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner position is passed on as the mode number, together with the last user
            // date.
            callback.onModeChanged(position, userDate);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public StampSettingDialog(Context context) {
        super(context, R.layout.layout_stamp_setting);
        stampView = findViewById(R.id.stamp_preview);
        // The preview sends its anchor events to this dialog.
        stampView.listener = this;
    }

    @Override
    public void show() {
        super.show();
        // Location is requested each time the dialog opens, and only when a callback has been set.
        if (callback != null) {
            callback.onLocationRequested();
            callback.onLocationRefreshClicked();
        }
    }

    public void setDateType(int type) {
        dateTypeSpinner.setSelection(type);
        // Shows the stored user date again after the mode changes. The spinner must exist here, as
        // it is not null-checked.
        setDateTime(userDate);
    }

    @Override
    public void setDateTime(Date date) {
        // The date is kept even when it is null or the text view is absent. The label changes only
        // when both are present.
        userDate = date;
        if (dateTextView != null && date != null)
            dateTextView.setText(StampFormat.formatDate(date));
    }

    @Override
    public void onResult(int mode) {
        setDateType(mode);
        callback.onModeChanged(mode, userDate);
    }

    @Override
    public void putStamp(StampAnchor anchor, StampFormat.StampItem item) {
        // A null item clears the anchor. Through StampStore this also removes its saved entry when
        // the store is persistent.
        if (item == null) {
            stampStore.remove(anchor);
        } else {
            stampStore.put(anchor, item);
        }
        refreshPreview();
        callback.onListChanged();
    }

    /** Binds every anchor cell to its current stamp, or to the "+" of an empty anchor. */
    public void refreshPreview() {
        for (int i = 0; i < stampView.getChildCount(); i++) {
            StampTextView cell = (StampTextView) stampView.getChildAt(i);
            // An anchor without a stamp gives null from the map, which bindStamp receives.
            stampView.bindStamp(cell, stampStore.get(cell.getPosition()));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Requires a callback, because the dismissal is forwarded without a null check.
        callback.onDismissed();
    }

    public interface SettingCallback {
        void onModeChanged(int mode, Date date);

        void onLocationRefreshClicked();

        void onLocationRequested();

        void onDateTimeTaken();

        void onListChanged();

        void onDismissed();
    }
}
