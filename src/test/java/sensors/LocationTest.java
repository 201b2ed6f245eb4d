/*
 * Exercises LocationCache and DeviceOrientationListener against Robolectric's location and sensor
 * shadows. The location tests grant permissions, toggle updates and push simulated fixes through
 * the main looper. They then read the per-provider listeners held in the cache's LocationState
 * callback, and one test wraps the context to hide the location service until a flag is set. The
 * compass test registers both sensors, feeds the same readings repeatedly and checks the resulting
 * azimuth, pitch and roll.
 */
package sensors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    Application app;
    LocationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Sets both the wall-clock time and the elapsed-realtime nanos from the running clocks, so
     * each simulated fix reads as just taken.
     */
    static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void updatesTurnOnAndOffKeepingTheLastFix() {
        LocationCache cache = new LocationCache(app);
        // Without location permission, turning updates on is expected to return false. After the
        // permissions are granted on the next line, the same call succeeds.
        assertFalse(cache.toggleUpdates(true));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_MEDIA_LOCATION);

        assertTrue(cache.toggleUpdates(true));
        assertTrue(cache.enabled);
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.5, 127.0));
        // Two seconds pass before the fix at 0, 0 is sent. The assertion below expects
        // lastLocation to keep 37.5 all the same.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 0, 0));
        shadowOf(getMainLooper()).idle();
        // Index 0 is the GPS listener; the other test reads index 1 for the network provider.
        LocationState.ProviderListener gps = ((LocationState) cache.callback).listeners[0];
        assertTrue(gps.hasFix);
        assertEquals(37.5, gps.lastLocation.getLatitude(), 0);

        assertTrue(cache.toggleUpdates(false));
        assertFalse(cache.enabled);
        // With updates off, a new fix must not reach the listener, so the latitude stays at 37.5.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 1, 2));
        shadowOf(getMainLooper()).idle();
        assertEquals(37.5, gps.lastLocation.getLatitude(), 0);
    }

    @Test
    public void failedRegistrationIsRetriedOnTheNextToggle() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_MEDIA_LOCATION);
        final boolean[] ready = {false};
        // Returns null for the location service until ready[0] is set, so the first toggle cannot
        // register and returns false. Every other service passes through unchanged.
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return ready[0] || !LOCATION_SERVICE.equals(name) ? super.getSystemService(name) : null;
            }
        };
        LocationCache cache = new LocationCache(context);
        assertFalse(cache.toggleUpdates(true));

        ready[0] = true;
        // With the service now available, the second toggle is expected to register where the
        // first one failed.
        assertTrue(cache.toggleUpdates(true));
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 5, 6));
        shadowOf(getMainLooper()).idle();
        assertTrue(((LocationState) cache.callback).listeners[1].hasFix);
    }

    @Test
    public void compassAnglesFollowAccelerometerAndMagnetometer() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        DeviceOrientationListener updater = new DeviceOrientationListener(app);
        // The first check runs with no sensors added. The static magnetometerAvailable is then
        // cleared before the sensors are added and the check is repeated.
        assertFalse(updater.hasRequiredSensors());
        SensorAvailability.magnetometerAvailable = null;
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accelerometer);
        shadow.addSensor(magnetometer);
        assertTrue(updater.hasRequiredSensors());

        sensors.registerListener(updater, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensors.registerListener(updater, magnetometer, SensorManager.SENSOR_DELAY_UI);
        // One pair of readings: gravity along z, as for a device lying flat, and a field of 30 on
        // x and -40 on z.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build(), accelerometer);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{30, 0, -40}).build(), magnetometer);
        // One reading is filtered down to 3 %: too weak for a rotation matrix yet.
        assertEquals(-1, updater.azimuth);
        // Lying flat with magnetic north along the device's x axis: the top points west.
        for (int i = 0; i < 100; i++) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build(), accelerometer);
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{30, 0, -40}).build(), magnetometer);
        }
        // After 100 more pairs the angles are expected as these whole-degree values.
        assertEquals(270, updater.azimuth);
        assertEquals(0, updater.pitch);
        assertEquals(0, updater.roll);
    }
}
