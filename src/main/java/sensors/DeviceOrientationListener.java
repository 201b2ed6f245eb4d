/*
 * Turns accelerometer and magnetometer events into azimuth, pitch and roll as whole degrees from 0
 * to 359. Each event is low-pass filtered into either gravity or geomagnetic. When the two stored
 * vectors yield a rotation matrix, the angles are recomputed into the public int fields, all under
 * the listener's own lock. hasRequiredSensors reports whether both sensors exist, using
 * SensorAvailability's cached lookups.
 */
package sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class DeviceOrientationListener implements SensorEventListener {

    public SensorManager sensorManager;

    /**
     * These stay -1 until the first successful rotation matrix, and after that hold 0..359.
     */
    public int azimuth = -1;
    public int pitch = -1;
    public int roll = -1;

    /**
     * Both vectors start at zero, so early filtered values are pulled toward zero until enough
     * events have been blended in.
     */
    public final float[] gravity = new float[3];
    public final float[] geomagnetic = new float[3];
    /**
     * Uses the 4x4 layout; getOrientation reads the angles from it just as from a 3x3 matrix.
     */
    public final float[] rotationMatrix = new float[16];
    public final float[] orientationAngles = new float[3];

    public Sensor accelerometer;
    public Sensor magnetometer;

    /**
     * A failure here is printed and leaves sensorManager null, which hasRequiredSensors then
     * reports as false.
     */
    public DeviceOrientationListener(Context context) {
        try {
            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public boolean hasRequiredSensors() {
        boolean hasMagnetometer = sensorManager != null && SensorAvailability.hasMagnetometer(sensorManager);
        // The accelerometer is only queried once a magnetometer is found, so the result is true
        // only when both exist.
        boolean hasAccelerometer = hasMagnetometer && sensorManager != null && SensorAvailability.hasAccelerometer(sensorManager);
        return hasAccelerometer && hasMagnetometer;
    }

    /**
     * Converts radians to degrees, truncates toward zero, then folds negatives up: -0.5 rad is
     * -28.6 degrees, which truncates to -28 and returns 332.
     */
    public final int normalizeDegrees(double rads) {
        int deg = (int)(rads * 180.0 / Math.PI) % 360;
        return deg < 0 ? deg + 360 : deg;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized(this) {
            final float[] readings;
            // Pressure readings are read and dropped, and unknown types are logged; both return
            // before the filter and the angle update.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_PRESSURE:
                    final float pressure = event.values[0];
                    return;

                case Sensor.TYPE_ACCELEROMETER:
                    readings = this.gravity;
                    break;

                case Sensor.TYPE_MAGNETIC_FIELD:
                    readings = this.geomagnetic;
                    break;

                default:
                    Log.w("SensorListener", String.format("Unexpected sensor type %s", event.sensor.getName()));
                    return;
            }
            // Low-pass filter the new readings into the stored values
            for (int i = 0; i < 3; i++) {
                float previous = readings[i] * 0.97F;
                readings[i] = event.values[i] * 0.029999971F + previous;
            }
            final float[] angles = this.orientationAngles;
            // No inclination matrix is requested. When this returns false, the previous azimuth,
            // pitch and roll stay as they were.
            if (SensorManager.getRotationMatrix(this.rotationMatrix, null, this.gravity, geomagnetic)) {
                SensorManager.getOrientation(this.rotationMatrix, angles);
                azimuth = normalizeDegrees(angles[0]);
                pitch = normalizeDegrees(angles[1]);
                roll = normalizeDegrees(angles[2]);
            }
        }
    }
}
