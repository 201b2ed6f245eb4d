/*
 * Robolectric tests that drive StampController the way the camera and the image editor set it up.
 * They cover the settings dialog and per-anchor editor, JSON storage, the live overlay renderers,
 * the editor's date source, the analytics bundle and the location lookup. The helpers camera() and
 * editor() return bound controllers, and edit() and cell() reach into the open settings dialog to
 * click a preview cell and get the editor dialog it opened. Most steps end in idle(), because work
 * posted to the main looper only runs when the test idles it.
 */
package peach.camera.stamp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.camera.SensorHub;
import app.camera2.CameraCallbacks;
import app.editor.ImageEditorFragmentTest;
import app.tracking.AddressResolver;
import image.pipeline.FilterPipeline;
import peach.app.feelka.R;
import peach.lib.view.GLRenderView;
import render.TextureRenderer;

@RunWith(RobolectricTestRunner.class)
public class StampControllerTest {
    AppCompatActivity activity;
    /**
     * The view handed to bindView as the stamp toggle: tests click it to open the settings dialog
     * and read isSelected() to see whether stamps are active.
     */
    View stampButton;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        stampButton = new View(activity);
        // Both statics are reset so an orientation tracker or a resolved address left by an
        // earlier test in the same JVM cannot change this one's results.
        SensorHub.instance = null;
        AddressResolver.lastAddress = null;
    }

    /** The camera's controller, wired as CameraControls wires it. */
    StampController camera() {
        // Camera mode: the second constructor argument is true here and false in editor().
        StampController controller = new StampController(activity, true);
        controller.bindView(new FrameLayout(activity), stampButton);
        return controller;
    }

    /** The editor's controller, wired as BaseEditorFragment wires it, on a GL preview. */
    StampController editor(Date taken) {
        // Called before the GLRenderView below is constructed.
        ImageEditorFragmentTest.enableGl(activity);
        StampController controller = new StampController(activity, false);
        // Both dates get the capture time, so a date stamp shows the photo's time until another
        // source is picked; editorStampDateFollowsTheChosenSource expects "2020.05.01 10:30" from
        // this.
        controller.userDate = taken;
        controller.lastDate = taken;
        controller.renderView = new GLRenderView(activity);
        // Stamp renderers are added to the GL preview renderer's transform stage instead of a
        // separate pipeline.
        controller.textureManager = controller.renderView.getRenderer().transformStage;
        controller.bindView(new FrameLayout(activity), stampButton);
        return controller;
    }

    /**
     * Scans the settings dialog's preview for the child placed at the anchor, or returns null if
     * none matches; it needs an open dialog and casts every child to StampTextView.
     */
    StampTextView cell(StampController controller, StampAnchor anchor) {
        StampPreview preview = controller.stampDialog.stampView;
        for (int i = 0; i < preview.getChildCount(); i++) {
            StampTextView cell = (StampTextView) preview.getChildAt(i);
            if (cell.getPosition() == anchor)
                return cell;
        }
        return null;
    }

    /** Opens the settings dialog and the stamp editor for the anchor. */
    StampEditorDialog edit(StampController controller, StampAnchor anchor) {
        // Reuses a dialog that is already open, so several edits in one test go through the same
        // settings dialog.
        if (controller.stampDialog == null)
            stampButton.performClick();
        idle();
        cell(controller, anchor).performClick();
        idle();
        return controller.stampDialog.editDialog;
    }

    /**
     * Runs everything queued on the main looper; Robolectric's paused looper does not run posted
     * work by itself.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * clear() zeroes seconds and milliseconds, so equal arguments give equal Dates; month is a
     * 0-based Calendar constant, and the default time zone applies.
     */
    static Date date(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, hour, minute);
        return cal.getTime();
    }

    @Test
    public void settingsDialogPreviewsAnchorsAndTapEditsThatAnchor() {
        StampController controller = camera();
        StampFormat.DateStamp stamp = new StampFormat.DateStamp(controller.stampPrefs.owner, StampFormat.DatePattern.DATE);
        stamp.title = "Trip";
        stamp.textColor = 0xFF80DEEA;
        controller.stampPrefs.put(StampAnchor.TOP_RIGHT, stamp);

        stampButton.performClick();
        idle();
        assertTrue(controller.stampDialog.isShowing());
        assertEquals(View.VISIBLE, controller.stampDialog.findViewById(R.id.stamp_enabled).getVisibility());
        // The preview holds one cell per StampAnchor value.
        assertEquals(StampAnchor.values().length, controller.stampDialog.stampView.getChildCount());
        // An anchor with no stamp shows "+".
        assertEquals("+", cell(controller, StampAnchor.CENTER).getText().toString());
        // In camera mode a date stamp formats the current time, so the expected text is built from
        // new Date(), with the title on the line above it.
        String today = StampFormat.DatePattern.DATE.format(new Date());
        assertEquals("Trip\n" + today, cell(controller, StampAnchor.TOP_RIGHT).getText().toString());

        StampEditorDialog editor = edit(controller, StampAnchor.TOP_RIGHT);
        assertTrue(editor.isShowing());
        assertSame(StampAnchor.TOP_RIGHT, editor.stampSlot);
        // A DateStamp opens on the TimeStamp tab with its title, colour and pattern loaded.
        assertEquals(StampEditorDialog.StampType.TimeStamp, editor.tabHandler.selectedKind());
        assertEquals("Trip", editor.titleInput.getText().toString());
        assertEquals(0xFF80DEEA, editor.colorPicker.getSelectedColor());
        assertEquals(StampFormat.DatePattern.DATE, editor.patternAdapter.selectedKind);
        assertEquals(View.VISIBLE, editor.deleteButton.getVisibility());

        // Delete removes the stored stamp at once and the cell goes back to "+".
        editor.findViewById(R.id.dialog_delete).performClick();
        assertFalse(controller.stampPrefs.containsKey(StampAnchor.TOP_RIGHT));
        assertEquals("+", cell(controller, StampAnchor.TOP_RIGHT).getText().toString());

        // Dismissing clears stampDialog and also closes the nested editor dialog.
        controller.dismissDialog();
        assertNull(controller.stampDialog);
        assertFalse(editor.isShowing());
    }

    @Test
    public void eachKindIsEditedSavedAsJsonAndRestored() throws Exception {
        StampController controller = camera();
        StampEditorDialog editor = edit(controller, StampAnchor.TOP_LEFT);
        // Set before the location tab is chosen, so the editor preview and the cell show this
        // text.
        controller.locationText = "Seoul";
        editor.tabHandler.tabs.getTabAt(0).select();
        // The list is measured and laid out by hand so its rows exist; rows are clicked by
        // DatePattern ordinal, so row order must follow the enum's order.
        editor.contentList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        editor.contentList.layout(0, 0, 600, 400);
        editor.contentList.getChildAt(StampFormat.DatePattern.TIME_SECONDS.ordinal()).performClick();
        // A blank title is saved as null, as the check after the restart shows.
        editor.titleInput.setText("  ");
        editor.colorPicker.setSelectedColor(Color.BLACK);
        editor.findViewById(R.id.dialog_ok).performClick();

        editor = edit(controller, StampAnchor.TOP_RIGHT);
        // Tab 1 builds a DdayStamp; tab 2 a LocationStamp and tab 3 a text stamp, in that order.
        editor.tabHandler.tabs.getTabAt(1).select();
        editor.dayPicker.updateDate(2030, Calendar.JANUARY, 2);
        editor.calculationSpinner.setSelection(StampFormat.CalculationType.DayCount.ordinal());
        editor.titleInput.setText("Trip");
        editor.findViewById(R.id.dialog_ok).performClick();

        editor = edit(controller, StampAnchor.BOTTOM_LEFT);
        editor.tabHandler.tabs.getTabAt(2).select();
        assertEquals("Seoul", editor.preview.getText().toString());
        editor.findViewById(R.id.dialog_ok).performClick();

        editor = edit(controller, StampAnchor.BOTTOM_RIGHT);
        editor.tabHandler.tabs.getTabAt(3).select();
        // The text tab needs its queued work to run before text entered below is limited.
        idle();
        editor.textInput.setText("1\n2\n3\n4\n5");
        // A sixth line is refused and the five-line text stays, so a text stamp holds at most five
        // lines.
        editor.textInput.setText("1\n2\n3\n4\n5\n6");
        assertEquals("1\n2\n3\n4\n5", editor.textInput.getText().toString());
        editor.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Seoul", cell(controller, StampAnchor.BOTTOM_LEFT).getText().toString());
        controller.dismissDialog();

        // Each anchor is stored under its enum name as a JSON string whose "type" field names the
        // kind.
        JSONObject json = new JSONObject(StampStore.getPrefs(activity).getString("TOP_RIGHT", null));
        assertEquals("DDay", json.getString("type"));
        assertEquals("Text", new JSONObject(StampStore.getPrefs(activity).getString("BOTTOM_RIGHT", null)).getString("type"));

        // A new controller loads all four stamps back from preferences.
        StampController restarted = camera();
        assertEquals(4, restarted.stampPrefs.size());
        StampFormat.DateStamp time = (StampFormat.DateStamp) restarted.stampPrefs.get(StampAnchor.TOP_LEFT);
        assertEquals(StampFormat.DatePattern.TIME_SECONDS, time.pattern);
        assertNull(time.title);
        assertEquals(Color.BLACK, time.textColor);
        StampFormat.DdayStamp dday = (StampFormat.DdayStamp) restarted.stampPrefs.get(StampAnchor.TOP_RIGHT);
        assertEquals(StampFormat.CalculationType.DayCount, dday.calcType);
        // Compared to the second; the picked day is stored at midnight.
        assertEquals(date(2030, Calendar.JANUARY, 2, 0, 0).getTime() / 1000, dday.date.getTime() / 1000);
        assertEquals("Trip", dday.title);
        assertTrue(restarted.stampPrefs.get(StampAnchor.BOTTOM_LEFT) instanceof StampFormat.LocationStamp);
        assertEquals("1\n2\n3\n4\n5", restarted.stampPrefs.get(StampAnchor.BOTTOM_RIGHT).getDetailText());
        assertTrue(restarted.isStampActive());
    }

    @Test
    public void ddayCountsCalendarDays() {
        Date[] now = {date(2030, Calendar.JANUARY, 5, 23, 0)};
        StampFormat.DdayStamp dday = new StampFormat.DdayStamp(() -> now[0], date(2030, Calendar.JANUARY, 2, 0, 0));
        assertEquals("D+3", dday.getText().toString());
        dday.calcType = StampFormat.CalculationType.DayCount;
        // DayCount counts the target day itself: 3 days apart plus 1 gives "4 days".
        assertEquals("4 days", dday.getText().toString());
        now[0] = date(2029, Calendar.DECEMBER, 30, 1, 0);
        dday.calcType = StampFormat.CalculationType.DayLeft;
        // From 2029-12-30 the count runs across the year end: 3 days to January 2 gives D-3.
        assertEquals("D-3", dday.getText().toString());
        now[0] = date(2030, Calendar.JANUARY, 2, 12, 0);
        // Any time on the target date itself gives "D-Day".
        assertEquals("D-Day", dday.getText().toString());
    }

    @Test
    public void liveOverlayRedrawsOnTicksAndRotation() {
        StampController controller = camera();
        controller.stampPrefs.put(StampAnchor.BOTTOM_RIGHT,
                new StampFormat.DateStamp(controller.stampPrefs.owner, StampFormat.DatePattern.DATE_TIME));
        controller.stampPrefs.put(StampAnchor.TOP_LEFT,
                new StampFormat.DateStamp(controller.stampPrefs.owner, StampFormat.DatePattern.TIME_SECONDS));
        // Each stored stamp gets one renderer in the transform stage, and the toggle is marked
        // selected.
        controller.refreshAll();
        idle();
        assertTrue(stampButton.isSelected());

        assertEquals(2, controller.textureManager.filters.size());
        TextureRenderer minute = null, second = null;
        for (TextureRenderer renderer : controller.textureManager.filters) {
            // Each renderer's provider callback is a StampItemListener holding its anchor, and the
            // provider is placed at that anchor's x and y.
            StampAnchor anchor = ((StampItemListener) renderer.provider.callback).anchor;
            assertEquals(anchor.x, renderer.provider.positionX, 0f);
            assertEquals(anchor.y, renderer.provider.positionY, 0f);
            if (anchor == StampAnchor.BOTTOM_RIGHT) minute = renderer; else second = renderer;
            // Both flags are cleared so the checks below show which events set them again.
            renderer.needsUpload = false;
            renderer.dirty = false;
        }

        // A minute tick marks only the minute-precision DATE_TIME stamp for upload, not the
        // seconds stamp.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(minute.needsUpload);
        assertFalse(second.needsUpload);

        // One second of looper time makes the seconds stamp re-upload, so it runs on its own
        // one-second repeat.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(second.needsUpload);

        // A 90-degree orientation marks both renderers dirty and sets rotation 2; in
        // savedPhotoRenderGetsTheStampsAtFullSize, 270 gives 4.
        SensorHub.getInstance(activity).orientationTracker.update(90);
        assertTrue(minute.dirty && second.dirty);
        assertEquals(2, minute.rotation);

        // After release the minute tick no longer marks the renderer.
        controller.release();
        minute.needsUpload = false;
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertFalse(minute.needsUpload);
    }

    @Test
    public void savedPhotoRenderGetsTheStampsAtFullSize() {
        // Wired by hand with a plain FilterPipeline in place of a GL view, as a saved-photo render
        // uses.
        StampController controller = new StampController(activity, true);
        FilterPipeline preview = new FilterPipeline(activity);
        controller.textureManager = preview.transformStage;
        controller.bindView(new FrameLayout(activity), stampButton);
        controller.stampPrefs.put(StampAnchor.CENTER, new StampFormat.TextStamp(controller.stampPrefs.owner, "hello"));
        controller.refreshAll();
        SensorHub.getInstance(activity).orientationTracker.update(270);

        // The copy keeps the stamp renderer, sharing the same provider object and keeping the
        // rotation set before copying.
        FilterPipeline still = preview.copy();
        assertEquals(1, still.transformStage.filters.size());
        TextureRenderer stamp = still.transformStage.filters.get(0);
        assertSame(preview.transformStage.filters.get(0).provider, stamp.provider);
        assertEquals(4, stamp.rotation);

        // At full photo size, beginDraw builds and uploads the stamp bitmap, clearing needsUpload.
        stamp.setSize(4000, 3000);
        stamp.beginDraw();
        assertFalse(stamp.needsUpload);
        assertTrue(stamp.bitmapWidth > 0);
    }

    @Test
    public void editorStampDateFollowsTheChosenSource() {
        Date taken = date(2020, Calendar.MAY, 1, 10, 30);
        StampController controller = editor(taken);
        controller.stampPrefs.put(StampAnchor.BOTTOM_RIGHT,
                new StampFormat.DateStamp(controller.stampPrefs.owner, StampFormat.DatePattern.DATE_TIME));
        StampFormat.StampItem stamp = controller.stampPrefs.get(StampAnchor.BOTTOM_RIGHT);

        stampButton.performClick();
        idle();
        StampSettingDialog dialog = controller.stampDialog;
        // The date source spinner is shown in editor mode.
        assertEquals(View.VISIBLE, dialog.dateTypeSpinner.getVisibility());
        assertEquals("2020.05.01 10:30", stamp.getText().toString());

        // Position 1 switches dateType to 1 and the stamp to the current time.
        dialog.dateTypeSpinner.setSelection(1);
        idle();
        assertEquals(1, controller.dateType);
        assertEquals(StampFormat.formatDate(new Date()), stamp.getText().toString());

        // The date text opens an AlertDialog whose first child holds a DatePicker and then a
        // TimePicker.
        dialog.dateTextView.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2021, Calendar.JUNE, 3);
        ((TimePicker) pickers.getChildAt(1)).setHour(7);
        ((TimePicker) pickers.getChildAt(1)).setMinute(5);
        // Confirming a picked date moves dateType and the spinner to 2 and shows the picked time
        // in the dialog and the stamp.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, controller.dateType);
        assertEquals(2, dialog.dateTypeSpinner.getSelectedItemPosition());
        assertEquals("2021.06.03 07:05", dialog.dateTextView.getText().toString());
        assertEquals("2021.06.03 07:05", stamp.getText().toString());

        // With the flag true, editor mode writes "stamp_editor" = "P_ON", and dateType 2 is
        // reported as "USER".
        Bundle params = controller.putStampState(new Bundle(), true);
        assertEquals("P_ON", params.getString("stamp_editor"));
        assertEquals("USER", params.getString("stamp_date_type"));
    }

    @Test
    public void analyticsReportTheStampState() {
        StampController controller = camera();
        // No stamps and a false flag give "V_OFF".
        assertEquals("V_OFF", controller.putStampState(new Bundle(), false).getString("stamp_camera"));

        controller.stampPrefs.put(StampAnchor.CENTER, new StampFormat.TextStamp(controller.stampPrefs.owner, "hi"));
        // A stored stamp and a true flag give "P_ON".
        assertEquals("P_ON", controller.putStampState(new Bundle(), true).getString("stamp_camera"));

        controller.stampPrefs.setEnabled(false);
        // Disabling the stored stamps turns the value to "P_OFF".
        assertEquals("P_OFF", controller.putStampState(new Bundle(), true).getString("stamp_camera"));

        controller.setEnabled(false);
        // With the controller itself disabled, the key is not written at all.
        assertFalse(controller.putStampState(new Bundle(), true).containsKey("stamp_camera"));
    }

    @Test
    public void editorLocationStampShowsTheAddressOrTheCoordinates() throws Exception {
        StampController controller = editor(new Date());
        controller.stampPrefs.put(StampAnchor.TOP_LEFT, new StampFormat.LocationStamp(controller.stampPrefs.owner));
        controller.refreshAll();
        android.location.Location location = new android.location.Location("");
        location.setLatitude(37.25);
        location.setLongitude(127.25);
        controller.lastLocation = location;
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Jung-gu, Seoul");
        AddressResolver resolver = new AddressResolver(activity);
        // The runnable's public "resolver" field is set by reflection so the lookup uses this
        // resolver's shadowed Geocoder.
        controller.gpsRunnable.getClass().getField("resolver").set(controller.gpsRunnable, resolver);
        Geocoder geocoder = (Geocoder) resolver.geocoder;
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));

        controller.refreshLocation(false);
        // The address lookup runs on the worker handler's own looper, so that looper, not the main
        // one, is idled.
        shadowOf(controller.workerHandler.getLooper()).idle();
        assertEquals("Jung-gu, Seoul", controller.stampPrefs.get(StampAnchor.TOP_LEFT).getText().toString());

        // An address without a line falls back to the coordinates.
        location.setLatitude(35.1);
        location.setLongitude(129.0);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(new Address(Locale.getDefault())));
        // Cleared before the second refresh; the coordinates expected below come only from that
        // lookup.
        controller.lastGpsTime = 0;
        controller.refreshLocation(false);
        shadowOf(controller.workerHandler.getLooper()).idle();
        // Coordinates show only whole degrees: 35.1, 129.0 becomes "GPS (35, 129)", and in the
        // camera test 35.6 becomes 35, so values are cut, not rounded.
        assertEquals("GPS (35, 129)", controller.stampPrefs.get(StampAnchor.TOP_LEFT).getText().toString());
        controller.release();
        // release also drops the worker handler.
        assertNull(controller.workerHandler);
    }

    /**
     * Empty fragment that only satisfies CameraCallbacks; it is attached with commitNow before it
     * is used as the controller's cameraCallbacks.
     */
    public static class HostFragment extends Fragment implements CameraCallbacks {
    }

    @Test
    public void cameraLocationAsksOnceThenFollowsTheProviders() {
        StampController controller = camera();
        int[] asked = {0};
        // Counts permission requests, and returns no toggle view.
        controller.host = new StampController.StampHost() {
            public View getStampToggle() {
                return null;
            }

            public void requestLocationPermission() {
                asked[0]++;
            }
        };
        controller.stampPrefs.put(StampAnchor.TOP_LEFT, new StampFormat.LocationStamp(controller.stampPrefs.owner));
        stampButton.performClick();
        idle();
        controller.refreshLocation(true);
        idle();
        // Opening the dialog and then refreshing asks for permission exactly once, and the cell
        // shows the no-permission text.
        assertEquals(1, asked[0]);
        assertEquals(activity.getString(R.string.stamp_location_gps_no_permission),
                cell(controller, StampAnchor.TOP_LEFT).getText().toString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_MEDIA_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With permission granted but both providers off, a refresh shows the disabled text, sets
        // gpsDisabledShown and starts an intent-sender request with code 10000.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HostFragment fragment = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "camera").commitNow();
        controller.cameraCallbacks = fragment;
        controller.refreshLocation(true);
        idle();
        assertTrue(controller.gpsDisabledShown);
        assertEquals(10000, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(activity.getString(R.string.stamp_location_gps_disabled), controller.locationText);

        // Enabling only the network provider is enough: the text switches to "searching" until a
        // fix arrives.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.refreshLocation(true);
        assertEquals(activity.getString(R.string.stamp_location_gps_searching), controller.locationText);
        Looper worker = controller.workerHandler.getLooper();
        shadowOf(worker).idle();
        android.location.Location location = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(35.6);
        location.setLongitude(139.7);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        // The simulated fix is handled on the worker looper within 500 ms: 35.6, 139.7 becomes
        // "GPS (35, 139)".
        shadowOf(worker).idleFor(Duration.ofMillis(500));
        assertEquals("GPS (35, 139)", controller.locationText);
    }
}
