/*
 * Draws stamp overlays through a texture pipeline and is shared by a camera mode and an editor
 * mode. Stamp items held in a StampStore become TextBitmapRenderer markers keyed by StampAnchor:
 * refreshAll rebuilds every marker, and updateMarker creates one marker or flags it for re-upload.
 * In camera mode, setLocationUpdates attaches a minute-tick receiver (refreshRunnable), a
 * per-second main-thread chain and an orientation listener. Location text is resolved on a worker
 * HandlerThread by gpsRunnable and swapped under lock. The settings dialog is built lazily on the
 * stamp button click, and its callback feeds date-type, list and location changes back into
 * refreshAll or refreshLocation.
 */
package peach.camera.stamp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.camera.SensorHub;
import app.camera2.CameraCallbacks;
import concurrent.TaskRunnable;
import app.dialog.DateSupplier;
import app.dialog.DateTextClickListener;
import app.dialog.StampEnabledListener;
import app.tracking.AddressResolver;
import label.StateLabel;
import sensors.LocationCache;
import location.OrientationTracker;
import sensors.LocationRequestTask;
import receiver.TimeTickReceiver;
import render.TextBitmapRenderer;
import render.TextureManager;
import render.TextureRenderer;
import app.camera.util.EnumCodes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import peach.app.feelka.R;
import peach.lib.view.GLRenderView;

/**
 * 스탬프 오버레이 및 설정 다이얼로그를 담당하는 컨트롤러
 * 카메라/에디터 양쪽에서 공유하여 사용한다.
 */
public class StampController {

    /**
     * Fixed at construction. It gates every location, tick and permission path; editor mode
     * instead needs renderView set, because refreshAll calls requestRender on it.
     */
    public final boolean cameraMode;
    public final Context context;

    /**
     * Markers are added here. Its instance is also the monitor held whenever the filters list is
     * walked, both here and in the orientation listener.
     */
    public TextureManager textureManager;
    public Handler mainHandler;
    public StampStore stampPrefs;
    /**
     * One renderer per anchor. refreshAll clears the map right after flushing the texture
     * manager's filters, so the map and the renderers stay in step.
     */
    public Map<StampAnchor, TextBitmapRenderer> markers;
    public CameraCallbacks cameraCallbacks;

    /**
     * Created lazily by refreshLocation and quit by release. release and the gpsRunnable retry
     * path touch it under lock.
     */
    public Handler workerHandler;
    /**
     * Guards the swap of lastLocation and locationText, and the worker handler's retry and
     * teardown.
     */
    public final Object lock = new Object();

    public Location lastLocation;
    public String locationText;

    public SensorHub locationSource;
    public TimeTickReceiver receiver;

    public GLRenderView renderView;

    /**
     * Date handed to stamps in the default (taken) mode. The tick runnables reset it, and it is
     * nulled when updates stop so the next read takes a fresh time.
     */
    public Date lastDate;

    /**
     * 0 uses lastDate, 1 uses the current time, 2 uses userDate; putStampState reports these as
     * TAKEN, TODAY and USER.
     */
    public int dateType = 0;

    public StampSettingDialog stampDialog;
    /**
     * Quadrant from the orientation tracker, given to new markers. It stays at 1 until the
     * camera-mode updates seed it.
     */
    public int rotation = 1;

    public ViewGroup container;
    public View stampButton;
    public StampHost host;
    public Date userDate;
    /**
     * Master switch: when false, isStampActive is false whatever the store holds.
     */
    public boolean enabled = true;

    public StampController(Context context, boolean cameraMode) {
        this.context = context;
        this.cameraMode = cameraMode;
        // Re-posts itself on the main handler aligned to the next whole second and redraws only
        // items whose interval is 2. When stamps are inactive, the chain ends.
        secondTickRunnable = new TaskRunnable() {
            @Override
            public void runTask() {
                if (isStampActive()) {
                    long now = System.currentTimeMillis();
                    // 스탬프 날짜 업데이트는 1초 단위로 수행된다.
                    long delay = now / 1000L * 1000L + 1000L - now;
                    // Removing before re-posting keeps at most one pending copy. Example: at now =
                    // 12345 ms the delay is 12000 + 1000 - 12345 = 655, so the next run lands at
                    // 13000.
                    mainHandler.removeCallbacks(secondTickRunnable);
                    mainHandler.postDelayed(secondTickRunnable, delay);
                    lastDate = new Date();

                    for (StampAnchor stampAnchor : stampPrefs.keySet()) {
                        StampFormat.StampItem stampItem = stampPrefs.get(stampAnchor);
                        if (stampItem == null || stampItem.getInterval() != 2)
                            continue;
                        updateMarker(stampAnchor);
                    }
                } else {
                    mainHandler.removeCallbacks(secondTickRunnable);
                }
            }
        };
        // Assigned after the runnable is built; the runnable reads it only when run.
        mainHandler = new Handler(Looper.getMainLooper());
        textureManager = new TextureManager(context);
        // Stamps call get for their date and getLocationText for the location line, so both always
        // reflect the controller's current fields.
        stampPrefs = new StampStore(context, new DateSupplier() {
            @Override
            public Date get() {
                // The editor's date type picks the date: 1 today, 2 the user's date (when set).
                if (dateType == 1)
                    return new Date();
                if (dateType == 2 && userDate != null)
                    return userDate;
                // In the default mode lastDate is created lazily, so repeated reads between ticks
                // return the same instant.
                if (lastDate == null)
                    lastDate = new Date();
                return lastDate;
            }

            @Override
            public String getLocationText() {
                return locationText;
            }
        }, cameraMode);
        markers = new HashMap();
        receiver = null;

        // Only camera mode gets a SensorHub. In editor mode locationSource stays null, which skips
        // the orientation seeding and listener calls.
        if (cameraMode) {
            locationSource = SensorHub.getInstance(context);
        }
    }

    /**
     * Writes a "P_" or "V_" prefix plus StateLabel of the active state under a camera or editor
     * key. In editor mode it also adds the date type, but only when active. Nothing is written
     * while enabled is false, and the same bundle is returned.
     */
    public Bundle putStampState(Bundle params, boolean isPhoto) {
        if (enabled) {
            boolean stampActive = isStampActive();
            String value = (isPhoto ? "P_" : "V_") + StateLabel.of(stampActive);
            if (cameraMode) {
                params.putString("stamp_camera", value);
            } else {
                params.putString("stamp_editor", value);
                if (stampActive) {
                    String prop;
                    switch (dateType) {
                        case 1:
                            prop = "TODAY";
                            break;
                        case 2:
                            prop = "USER";
                            break;
                        default:
                            prop = "TAKEN";
                            break;
                    }
                    params.putString("stamp_date_type", prop);
                }
            }

        }
        return params;
    }

    /**
     * 버튼 및 다이얼로그 등의 초기 설정을 수행한다
     */
    public void bindView(ViewGroup container, View stampButton) {
        // The constructor always sets textureManager, so this only stops binding if the field was
        // later nulled.
        if (textureManager == null)
            return;

        this.container = container;
        this.stampButton = stampButton;

        if (stampButton != null) {
            stampButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built once per showing. onDismissed and dismissDialog null it,
                    // so the next click builds a fresh one.
                    if (stampDialog == null) {
                        // 스탬프 설정 다이얼로그를 구성한다
                        stampDialog = new StampSettingDialog(context);
                        boolean editorMode = !cameraMode;
                        stampDialog.stampStore = stampPrefs;
                        stampDialog.callback = dialogListener;
                        stampDialog.dateSupplier = stampPrefs.owner;
                        stampDialog.stampView.setPreference(stampPrefs);
                        stampDialog.setOnDismissListener(stampDialog);
                        stampDialog.findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(stampDialog));
                        stampDialog.findViewById(R.id.stamp_reset).setOnClickListener(new ResetClickListener(stampDialog));
                        // Editor mode shows the date-type spinner and date text; camera mode shows
                        // the enabled switch in their place.
                        if (editorMode) {
                            stampDialog.dateTypeSpinner = (AppCompatSpinner) stampDialog.findViewById(R.id.stamp_date_type_spinner);
                            stampDialog.dateTextView = (AppCompatTextView) stampDialog.findViewById(R.id.date_text_view);
                            stampDialog.dateTypeSpinner.setVisibility(View.VISIBLE);
                            stampDialog.dateTextView.setVisibility(View.VISIBLE);
                            stampDialog.dateTextView.setOnClickListener(new DateTextClickListener(stampDialog));
                        } else {
                            stampDialog.enabledSwitch = (SwitchCompat) stampDialog.findViewById(R.id.stamp_enabled);
                            stampDialog.enabledSwitch.setVisibility(View.VISIBLE);
                            boolean stampEnabled = stampDialog.stampStore.isEnabled(stampDialog.getContext());
                            stampDialog.enabledSwitch.setChecked(stampEnabled);
                            stampDialog.enabledSwitch.setOnCheckedChangeListener(new StampEnabledListener(stampDialog));
                        }

                        if (editorMode) {
                            if (stampDialog.dateTypeSpinner != null) {
                                // The dialog's user date starts at the controller's userDate, or
                                // the current time if none is set.
                                stampDialog.userDate = userDate != null ? userDate : new Date();
                                stampDialog.setDateType(dateType);
                                stampDialog.dateTypeSpinner.setOnItemSelectedListener(stampDialog.dateTypeListener);
                            }
                            TextView dateText = stampDialog.dateTextView;
                            if (dateText != null) {
                                dateText.setText(StampFormat.formatDate(stampDialog.dateSupplier.get()));
                            }

                            // The location tab is shown only once a location has been obtained.
                            stampDialog.locationAvailable = lastLocation != null;
                            StampEditorDialog editDialog = stampDialog.editDialog;
                            if (editDialog != null) {
                                editDialog.setLocationTabVisible(stampDialog.locationAvailable);
                            }
                        }

                        stampDialog.show();
                    }
                }
            });
        }

        // 저장된 스탬프 목록을 불러온다
        if (stampPrefs.persistent) {
            // Persistent stores are reloaded from SharedPreferences on every bind. Clearing first
            // keeps entries removed since the last load from lingering.
            if (!stampPrefs.isEmpty()) {
                stampPrefs.clear();
            }
            // stamp_pref_ 로 시작하는 설정 값은 스탬프 아이템이 아니므로 제외한다.
            SharedPreferences prefs = StampStore.getPrefs(stampPrefs.context);
            Map<String, ?> map = prefs.getAll();
            Set<String> ids = map.keySet();
            // Each remaining key is an anchor name whose value is a JSON string carrying a "type"
            // field.
            for (String id : ids) {
                if (id.startsWith("stamp_pref_"))
                    continue;

                Object objVal = map.get(id);
                if (objVal instanceof String) {
                    StampFormat.StampItem stampItem = null;
                    try {
                        JSONObject json = new JSONObject((String) objVal);
                        // Index 0 maps to a date stamp, 1 to a d-day, 2 to a location and 3 to
                        // text. Any other index leaves item null, so the entry is skipped.
                        int type = EnumCodes.toIndex(EnumCodes.stampTypeValueOf(json.getString("type")));
                        StampFormat.StampItem item = null;
                        if (type == 0) {
                            item = new StampFormat.DateStamp(stampPrefs.owner);
                        } else if (type == 1) {
                            item = new StampFormat.DdayStamp(stampPrefs.owner);
                        } else if (type == 2) {
                            item = new StampFormat.LocationStamp(stampPrefs.owner);
                        } else if (type == 3) {
                            item = new StampFormat.TextStamp(stampPrefs.owner);
                        }
                        if (item != null) {
                            item.load(json);
                            stampItem = item;
                        }
                    } catch (Exception e) {
                        // A malformed entry is printed and skipped, and loading carries on with
                        // the rest.
                        e.printStackTrace();
                    }
                    if (stampItem != null) {
                        // This is outside the try, so a key that is not a StampAnchor name throws
                        // from valueOf.
                        StampAnchor anchor = StampAnchor.valueOf(id);
                        stampPrefs.restore(anchor, stampItem);
                    }
                }
            }
        }

        // Builds markers from the store just loaded and syncs the tick and location updates.
        refreshAll();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refreshAll();
    }

    /**
     * Requires the master switch, a non-empty store and the store's own enabled setting.
     */
    public boolean isStampActive() {
        return enabled && stampPrefs != null && !stampPrefs.isEmpty() && stampPrefs.isEnabled(context);
    }

    /**
     * Closes the editor sub-dialog before its parent and nulls the reference even when nothing was
     * showing.
     */
    public void dismissDialog() {
        if (stampDialog != null) {
            StampEditorDialog editDialog = stampDialog.editDialog;
            if (editDialog != null && editDialog.isShowing()) {
                stampDialog.editDialog.dismiss();
                stampDialog.editDialog = null;
            }
            if (stampDialog.isShowing()) {
                stampDialog.dismiss();
            }
            stampDialog = null;
        }
    }

    /**
     * Stops ticks and orientation only while active, since otherwise they are already off.
     * Quitting the worker looper drops any queued GPS lookup or retry.
     */
    public void release() {
        if (isStampActive())
            setLocationUpdates(false);

        synchronized (lock) {
            if (workerHandler != null) {
                workerHandler.removeCallbacksAndMessages(null);
                workerHandler.getLooper().quitSafely();
                workerHandler = null;
            }
        }
    }

    /**
     * A no-op in editor mode. Enabling registers the receiver and orientation listener only when
     * no receiver exists, but restarts the per-second chain on every call.
     */
    public final void setLocationUpdates(boolean enable) {
        if (!cameraMode)
            return;

        if (enable) {
            if (receiver == null) {
                receiver = new TimeTickReceiver(context);
                // The broadcast is registered only while the receiver has no callbacks, so a
                // receiver is not registered twice.
                if (receiver.callbacks.size() == 0) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_TIME_TICK);
                    receiver.context.registerReceiver(receiver, filter);
                }
                if (!receiver.callbacks.contains(refreshRunnable)) {
                    receiver.callbacks.add(refreshRunnable);
                }

                if (locationSource != null) {
                    // Seeding from the last event lets markers added before the next orientation
                    // change get a real rotation.
                    OrientationTracker tracker = locationSource.orientationTracker;
                    // Seed rotation from the last known event before listening, so new markers
                    // get a value right away.
                    rotation = EnumCodes.degreesToQuadrant(tracker.lastEvent.orientation);
                    OrientationTracker.OrientationChangeListener listener = rotationListener;
                    if (!tracker.listeners.contains(listener))
                        tracker.listeners.add(listener);
                }
            }
            // Cancel first, then post once if any item ticks per second, so repeated calls never
            // stack chains.
            mainHandler.removeCallbacks(secondTickRunnable);
            for (StampFormat.StampItem stampItem : stampPrefs.values()) {
                if (stampItem != null && stampItem.getInterval() == 2) {
                    mainHandler.post(secondTickRunnable);
                    break;
                }
            }
        } else {
            // The receiver is unregistered only when the last callback leaves it. The receiver,
            // the per-second chain, lastDate and the orientation listener are all dropped
            // together.
            TimeTickReceiver timeBroadCastReceiver = receiver;
            if (timeBroadCastReceiver != null) {
                if (timeBroadCastReceiver.callbacks.contains(refreshRunnable)) {
                    timeBroadCastReceiver.callbacks.remove(refreshRunnable);
                    if (timeBroadCastReceiver.callbacks.size() == 0) {
                        timeBroadCastReceiver.context.unregisterReceiver(timeBroadCastReceiver);
                    }
                }
                receiver = null;
                mainHandler.removeCallbacks(secondTickRunnable);
                lastDate = null;

                if (locationSource != null) {
                    OrientationTracker tracker = locationSource.orientationTracker;
                    tracker.listeners.remove(rotationListener);
                }
            }
        }
    }

    /**
     * Runs on each minute tick. Interval 1 triggers a location lookup for a location-type item, 4
     * redraws only when the day has rolled over, and 2 is left to the per-second chain. Any other
     * interval redraws every minute.
     */
    public final Runnable refreshRunnable = new TaskRunnable() {
        @Override
        public void runTask() {
            if (isStampActive()) {
                boolean changed = false;
                Boolean today = null;
                Date previousDate = lastDate;
                lastDate = new Date();

                for (StampAnchor anchor : stampPrefs.keySet()) {
                    StampFormat.StampItem stampItem = stampPrefs.get(anchor);
                    if (stampItem == null)
                        continue;
                    int interval = stampItem.getInterval();
                    if (interval == 1) {
                        // 위치 스탬프는 위치 정보를 다시 요청한다
                        if (!changed && stampItem.getTypeId() == 3) {
                            // The changed flag limits this to one refreshLocation per tick,
                            // however many location stamps exist.
                            synchronized (lock) {
                                refreshLocation(true);
                                changed = true;
                            }
                        }
                    } else if (interval == 4) {
                        // 날짜가 바뀐 경우에만 갱신한다
                        if (today == null) {
                            // Computed once per tick. A null previous date, as on the first tick
                            // after enabling, counts as today, so there is no redraw. Example:
                            // previous 23:59 yesterday gives false, so daily items redraw at
                            // 00:00.
                            today = (previousDate != null ? DateUtils.isToday(previousDate.getTime()) : Boolean.TRUE);
                        }
                        if (!today) {
                            updateMarker(anchor);
                        }
                    } else if (interval == 2) {
                        // 초 단위 스탬프는 secondTickRunnable 에서 갱신한다
                    } else {
                        updateMarker(anchor);
                    }
                }
            } else {
                // Inactive stamps stop updates, which also detaches this runnable from the
                // receiver.
                setLocationUpdates(false);
            }
        }
    };

    /**
     * Runs on the worker thread. In camera mode it turns the location cache on (giving up if that
     * fails) and polls for a fix, retrying every 500 ms up to 20 times, about 10 s. A fix is
     * reverse-geocoded into text; the new text is stored under lock, and stamps refresh only if it
     * changed.
     */
    public final Runnable gpsRunnable = new TaskRunnable() {
        public AddressResolver resolver = null;

        @Override
        public void runTask() {
            boolean changed;
            String newLocationText = null;

            Location newLocation = lastLocation;
            if (cameraMode) {
                // Stamped at the start so refreshLocation's 10-second throttle also counts from
                // lookups that end up retrying.
                lastGpsTime = System.currentTimeMillis();
                LocationCache sensor = locationSource.locationCache;
                if (!sensor.enabled) {
                    if (!sensor.toggleUpdates(true))
                        return;
                }

                newLocation = locationSource.getLocation();
                if (newLocation == null) {
                    // After 20 retries it falls through with no location, and the text becomes the
                    // no-GPS string.
                    if (gpsRetries < 20) {
                        gpsRetries++;
                        // 위치를 얻지 못한 경우 잠시 후 다시 시도한다
                        synchronized (lock) {
                            if (workerHandler != null) {
                                workerHandler.removeCallbacks(gpsRunnable);
                                workerHandler.postDelayed(gpsRunnable, 500);
                            }
                            // Returns even when release has already removed the handler, ending
                            // the lookup.
                            return;
                        }
                    }
                }
                // This lookup is over, found or given up: the next refresh retries afresh.
                gpsRetries = 0;
            }

            if (newLocation != null) {
                if (resolver == null) {
                    resolver = new AddressResolver(context);
                }
                Address address = resolver.reverseGeocode(newLocation.getLatitude(),
                        newLocation.getLongitude(),
                        true);
                // A failed lookup reuses the static last address shared by all resolvers; a
                // successful one replaces it.
                if (address == null) {
                    address = AddressResolver.lastAddress;
                } else {
                    AddressResolver.lastAddress = address;
                }

                if (address != null) {
                    newLocationText = resolver.nullToEmpty(address.getAddressLine(0));
                }
                // Example: latitude 37.56 and longitude 126.97 cast to int give "GPS (37, 126)".
                if (newLocationText == null || newLocationText.isEmpty()) {
                    // 주소를 가져오는데 실패한 경우
                    newLocationText = String.format("GPS (%d, %d)", (int) newLocation.getLatitude(), (int) newLocation.getLongitude());
                }
            }

            // 주소정보가 변경된 경우, 스탬프 정보를 업데이트한다
            synchronized (lock) {
                String prevLocationText = locationText;
                lastLocation = newLocation;
                if (newLocation != null) {
                    locationText = newLocationText;
                } else {
                    locationText = context.getString(R.string.stamp_location_no_gps);
                }
                // Compared under the same lock as the write, so a concurrent refreshLocation
                // cannot slip between them.
                changed = isChanged(prevLocationText, locationText);
            }

            if (changed) {
                refreshStamps();
            }
        }
    };

    /**
     * Counts consecutive empty reads for the current lookup.
     */
    public int gpsRetries = 0;
    /**
     * Time of the last lookup start; refreshLocation skips a lookup within 10 s of it.
     */
    public long lastGpsTime = 0;
    /**
     * These flags are only set to true in this class, so each prompt is made at most once per
     * controller.
     */
    public boolean noPermissionShown = false;
    public boolean gpsDisabledShown = false;

    /**
     * Converts degrees to a quadrant and pushes it to every renderer, marking each dirty. It locks
     * textureManager before each renderer, the same order updateMarker uses.
     */
    public OrientationTracker.OrientationChangeListener rotationListener = new OrientationTracker.OrientationChangeListener() {
        @Override
        public void onOrientationChanged(OrientationTracker tracker, OrientationTracker.OrientationEvent event) {
            // Orientation events carry the rotation pushed to every renderer.
            rotation = EnumCodes.degreesToQuadrant(event.orientation);
            int level = rotation;
            synchronized (textureManager) {
                if (!textureManager.filters.isEmpty()) {
                    for (Iterator iterator = textureManager.filters.iterator(); iterator.hasNext(); ) {
                        TextureRenderer renderer = (TextureRenderer) iterator.next();
                        synchronized (renderer) {
                            renderer.rotation = level;
                            renderer.dirty = true;
                        }
                    }
                }
            }
        }
    };

    /**
     * In camera mode it first picks a status text: no permission, both GPS and network providers
     * off, or searching while no location is known yet. A changed status replaces locationText and
     * redraws when refreshOnChange is set. A lookup follows only when a provider is on; editor
     * mode goes straight to the throttle.
     */
    public final void refreshLocation(boolean refreshOnChange) {
        if (cameraMode) {
            boolean update = false;
            String newLocationText = null;

            if (!LocationCache.hasLocationPermission(context)) {
                newLocationText = context.getString(R.string.stamp_location_gps_no_permission);
                // The permission request is made only once, and only while the dialog is open and
                // a host is set.
                if (!noPermissionShown && host != null && stampDialog != null) {
                    noPermissionShown = true;
                    host.requestLocationPermission();
                }
            } else {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    newLocationText = context.getString(R.string.stamp_location_gps_disabled);
                    if (!gpsDisabledShown && cameraCallbacks != null && stampDialog != null) {
                        // cameraCallbacks must be a Fragment attached to an activity, since it is
                        // cast and asked for its activity. A single accurate-location settings
                        // request is sent, and failures go to LocationRequestTask on the main
                        // thread.
                        gpsDisabledShown = true;
                        // 위치 설정을 켜도록 요청한다
                        FragmentActivity activity = ((Fragment) cameraCallbacks).requireActivity();
                        LocationRequest request = new LocationRequest();
                        request.setWaitForAccurateLocation(true);
                        ArrayList<LocationRequest> requests = new ArrayList<>();
                        requests.add(request);
                        com.google.android.gms.common.api.GoogleApi<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> settingsClient = new SettingsClient(activity);
                        LocationSettingsRequest settingsRequest = new LocationSettingsRequest(requests, false, false, null);
                        TaskApiCall.Builder builder = new TaskApiCall.Builder<>(null);
                        builder.a = new d8.c_2(settingsRequest);
                        builder.d = 2426;
                        Task task = settingsClient.b(0, builder.build());
                        LocationRequestTask resultListener = new LocationRequestTask(activity, 10000);
                        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, resultListener);
                    }
                } else {
                    update = true;
                }
            }

            if (newLocationText == null && lastLocation == null) {
                newLocationText = context.getString(R.string.stamp_location_gps_searching);
            }

            if (newLocationText != null) {
                if (isChanged(newLocationText, locationText)) {
                    locationText = newLocationText;
                    if (refreshOnChange)
                        refreshStamps();
                }
            }

            if (!update)
                return;
        }

        long now = System.currentTimeMillis();
        long diff = now - lastGpsTime;

        // Example: lastGpsTime 0 lets the first call through; a call 4 s after the previous lookup
        // started is dropped.
        if (diff > 10000L) {
            lastGpsTime = now;
            // The worker thread is created once and reused; a queued lookup is replaced rather
            // than duplicated.
            if (workerHandler == null) {
                HandlerThread thread = new HandlerThread("StampController");
                thread.start();
                workerHandler = new Handler(thread.getLooper());
            } else {
                workerHandler.removeCallbacks(gpsRunnable);
            }
            workerHandler.post(gpsRunnable);
        }
    }

    /**
     * Can be called from the worker thread, so marker flags are set on the caller thread while
     * dialog work is posted to the main thread. Only markers for type id 3 are redrawn.
     */
    public final void refreshStamps() {
        // 위치 정보를 다시 표시한다
        for (StampAnchor anchor : stampPrefs.keySet()) {
            if (stampPrefs.get(anchor).getTypeId() == 3) {
                updateMarker(anchor);
            }
        }

        if (stampDialog != null) {
            mainHandler.post(new TaskRunnable() {
                @Override
                public void runTask() {
                    // Re-read at run time because the dialog may be dismissed between posting and
                    // running.
                    StampSettingDialog dialog = stampDialog;
                    if (dialog == null)
                        return;
                    dialog.stampView.updateStamps(3);
                    StampEditorDialog editDialog = dialog.editDialog;
                    if (editDialog != null && editDialog.isShowing()) {
                        if (editDialog.tabHandler.selectedKind() == StampEditorDialog.StampType.Location) {
                            // Rebuilds the location preview from the editor's stamp source so it
                            // shows the new text.
                            SpannableString text = new StampFormat.LocationStamp(editDialog.stampSource).getText();
                            editDialog.preview.setStampText(text);
                        }
                    }
                }
            });
        }
    }

    public final Runnable secondTickRunnable;

    /**
     * Bridges the settings dialog back to the controller; onDateTimeTaken does nothing here.
     */
    public final StampSettingDialog.SettingCallback dialogListener
            = new StampSettingDialog.SettingCallback() {
        @Override
        public void onModeChanged(int mode, Date date) {
            dateType = mode;
            if (date != null)
                userDate = date;
            refreshAll();
        }

        @Override
        public void onLocationRefreshClicked() {
            requestLocation(false);
        }

        @Override
        public void onLocationRequested() {
            if (cameraMode) {
                setLocationUpdates(true);
            }
        }

        @Override
        public void onDateTimeTaken() {
        }

        @Override
        public void onListChanged() {
            refreshAll();
        }

        @Override
        public void onDismissed() {
            if (cameraMode) {
                setLocationUpdates(false);
            }

            // Cleared so the next button click builds a fresh dialog.
            stampDialog = null;
        }
    };

    /**
     * Works only while the dialog is open; waitForChange defers the refresh by 100 ms on the main
     * thread.
     */
    public void requestLocation(boolean waitForChange) {
        if (stampDialog != null) {
            if (waitForChange) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLocation(true);
                    }
                }, 100);
            } else {
                refreshLocation(true);
            }
        }
    }

    /**
     * A new marker takes the anchor's scale and position plus the current rotation. An existing
     * marker is matched by identity among the filters' providers, flagged for re-upload, and the
     * search stops at the first match.
     */
    public final void updateMarker(StampAnchor anchor) {
        TextBitmapRenderer marker = markers.get(anchor);
        if (marker == null) {
            marker = new TextBitmapRenderer(new StampItemListener(this, anchor));
            marker.scale = anchor.scale;
            marker.positionX = anchor.x;
            marker.positionY = anchor.y;

            // New markers are added with the current rotation.
            textureManager.addStamp(marker, rotation);
            markers.put(anchor, marker);
        } else {
            // 이미 등록된 마커는 다시 그리도록 표시한다
            synchronized (textureManager) {
                if (!textureManager.filters.isEmpty()) {
                    for (int i = 0; i < textureManager.filters.size(); i++) {
                        TextureRenderer renderer = textureManager.filters.get(i);
                        if (marker == renderer.provider) {
                            synchronized (renderer) {
                                renderer.needsUpload = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The order matters: flushing filters and clearing markers before the loop makes every
     * updateMarker call create a fresh marker instead of flagging a flushed one. With stamps
     * inactive, none are rebuilt.
     */
    public final void refreshAll() {
        boolean active = isStampActive();
        setLocationUpdates(active);
        if (stampButton != null) {
            stampButton.setSelected(active);
        }
        synchronized (textureManager) {
            textureManager.flushFilters();
        }
        markers.clear();
        if (active) {
            for (StampAnchor anchor : stampPrefs.keySet()) {
                updateMarker(anchor);
            }
        }

        // Editor mode renders on demand, so it must request a frame explicitly.
        if (!cameraMode) {
            renderView.requestRender();
        }

        if (host != null) {
            View toggle = host.getStampToggle();
            if (toggle != null)
                toggle.setActivated(active);
        }
    }

    /**
     * 두 변수의 내용을 비교한다.
     *
     * @return 서로 다른 경우 true 를 반환한다.
     */
    static private boolean isChanged(String prev, String now) {
        // The reference check makes two nulls equal. Example: (null, "A") gives true, ("A", "A")
        // gives false and (null, null) gives false.
        return prev != now && (prev == null || !prev.equals(now));
    }

    /**
     * Supplies the toggle mirrored by refreshAll and the permission request made from
     * refreshLocation.
     */
    public interface StampHost {
        View getStampToggle();

        void requestLocationPermission();
    }
}
