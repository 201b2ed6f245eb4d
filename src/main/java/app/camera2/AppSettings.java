/*
 * Holds shared camera storage settings in one lazily created instance. Some setters keep the value
 * here, while others write straight into StorageManager's singleton or CameraPopupHelper's static
 * ad unit field.
 */
package app.camera2;

import app.camera.util.EnumCodes;

import media.StorageManager;

import peach.camera.CameraMode;

public class AppSettings {
	public CameraMode[] stores = null;
	public int storeType = 1;
	public String storeLabel = null;
	public static volatile AppSettings instance;

	/**
	 * Double-checked locking. The outer null test skips the lock once the instance exists. The
	 * inner test stops two racing threads from each creating one. The volatile field makes a fully
	 * built instance visible to other threads.
	 */
	public static AppSettings getInstance() {
		if (instance == null) {
			synchronized (AppSettings.class) {
				if (instance == null)
					instance = new AppSettings();
			}
		}
		return instance;
	}

	public void setAdUnitId(String adUnitId) {
		CameraPopupHelper.adUnitId = adUnitId;
	}

	public void setStoreName(String albumName) {
		StorageManager storageManager = StorageManager.getInstance();
		storageManager.albumName = albumName;
		// Called after the album name changes, so the manager recomputes its paths from the new
		// name.
		storageManager.updatePaths();
	}

	public String getStoreName() {
		return StorageManager.getInstance().albumPath;
	}

	public void setStoreType(String type) {
		try {
			// If parsing throws, the trace is printed and storeType keeps its previous value,
			// which starts as 1.
			storeType = EnumCodes.parseStoreInfo(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStoreTypeName() {
		return EnumCodes.storeName(storeType);
	}

	public void setStores(CameraMode[] stores) {
		this.stores = stores;
	}

	public void setStoreLabel(String storeLabel) {
		this.storeLabel = storeLabel;
	}
	
}
