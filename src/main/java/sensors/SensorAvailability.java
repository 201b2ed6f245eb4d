/*
 * Caches in static fields whether a magnetometer and an accelerometer exist, so each SensorManager
 * list lookup runs at most once per process once it succeeds.
 */
package sensors;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorAvailability {

    /**
     * Null until first asked. The value is shared by every caller, whichever SensorManager they
     * pass.
     */
    public static Boolean magnetometerAvailable;
    public static Boolean accelerometerAvailable;

    public static boolean hasMagnetometer(SensorManager sensorManager) {
        try {
            if (SensorAvailability.magnetometerAvailable == null) {
                SensorAvailability.magnetometerAvailable = Boolean.valueOf(!sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).isEmpty());
            }
            return SensorAvailability.magnetometerAvailable;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    public static boolean hasAccelerometer(SensorManager sensorManager) {
        try {
            if (SensorAvailability.accelerometerAvailable == null) {
                SensorAvailability.accelerometerAvailable = Boolean.valueOf(!sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty());
            }
            return SensorAvailability.accelerometerAvailable;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

}
