/*
 * Shared holder of the orientation tracker, location cache and motion sensor, created once through
 * getInstance and read for the last location fix and the sensor orientation.
 */
package app.camera;

import android.content.Context;
import android.location.Location;

import sensors.LocationCache;
import location.OrientationTracker;
import sensors.LocationState;
import sensors.DeviceOrientationListener;

public class SensorHub {
	
	public static volatile SensorHub instance = null; 

	public OrientationTracker orientationTracker;
	public LocationCache locationCache;
	public DeviceOrientationListener motionSensor;
	
	public SensorHub(Context context) {
		this.orientationTracker = new OrientationTracker(context);
		this.locationCache = new LocationCache(context);
		this.motionSensor = new DeviceOrientationListener(context);
		
	}

	/** 
	 * Обеспечение в любой момент только одного экземпляра данного класса
	 */
	public static SensorHub getInstance(Context context) {
		if (instance == null) {
			synchronized (SensorHub.class) {
				if (instance == null) {
					// Built from the application context, so the shared instance keeps no caller's
					// activity; later calls ignore their context argument.
					instance = new SensorHub(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	public Location getLocation() {
		if (locationCache != null) {
			LocationState lstate = (LocationState) locationCache.callback;
			// Only while updates are requested; the first listener in array order that has a fix
			// gives the location, else the result is null.
			if (lstate.requesting) {
				for (int i = 0; i < lstate.listeners.length; i++) {
					LocationState.ProviderListener entry = lstate.listeners[i];
					Location location = entry.hasFix ? entry.lastLocation : null;
					if (location != null) {
						return location;
					}
				}
			}
		}
		return null;
	}
	
	public int getSensorOrientation() {
		if (orientationTracker != null) {
			return orientationTracker.data.orientation;
		}
		return 0;
	}
	
}
