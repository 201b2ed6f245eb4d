/*
 * Holds the preview, picture and video sizes chosen for the camera, all starting at the 0x0
 * defaultSize, and picks a video size from supportedVideoSizes. Callers fill supportedVideoSizes
 * and may call filterSupportedSizes, which reorders it so the best match for each preferredSizes
 * height comes first. chooseVideoSize then caps the height by the screen's short side or a stored
 * preference.
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import app.geometry.Size;

import settings.CameraLimits;

import screen.ScreenUtils;

import cameradevice.CameraDevice.CameraSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to select preview size.
 */
public class PreviewSizeSelector {
	
	public final Context context;
	public List<CameraSize> supportedVideoSizes;
	public List<CameraSize> supportedPictureSizes;
	
	/**
	 * Selected sizes.
	 */
	public CameraSize previewSize;
	public CameraSize pictureSize;
	public CameraSize videoSize;
	
	public int screenShortSide;
	
	public static final CameraSize defaultSize = new CameraSize(0, 0);
	
	/**
	 * Only the heights are compared, in this descending order, which becomes the order of the
	 * front of the filtered list.
	 */
	public static final CameraSize[] preferredSizes = {
		new CameraSize(3840, 2160), // UHD
		new CameraSize(2560, 1440), // QHD 
		new CameraSize(1920, 1080), // 1080p video
		new CameraSize(1280, 720), // 720p
		new CameraSize(800, 450), // 450p
	};

	public PreviewSizeSelector(Context context) {
		this.context = context;
		this.previewSize = defaultSize;
		this.pictureSize = defaultSize;
		this.videoSize = defaultSize;
		
		Point screen = ScreenUtils.getScreenSize(context);
		screenShortSide = Math.min(screen.x, screen.y);
	}
	
	/**
	 * @return Desired size for preview.
	 */
	public synchronized CameraSize getPreviewSize() {
		return previewSize;
	}
	/**
	 * @return Desired size for video recording.
	 */
	public synchronized CameraSize getVideoSize() {
		return this.videoSize;
	}
	
	/**
	 * Moves the best match for each preferred height to the front of the supported sizes.
	 */
	public final void filterSupportedSizes() {
		if (supportedVideoSizes == null || supportedVideoSizes.isEmpty()) {
			return;
		}
		
		List<CameraSize> supportedSizes = new ArrayList<CameraSize>();
		for (Size desired : preferredSizes) {
			CameraSize matchedSize = null;
			for (CameraSize value : supportedVideoSizes) {
				if (value.height == desired.height) {
					matchedSize = value;
					break;
				} else if (value.height > desired.height) {
					matchedSize = value;
				} else if (value.height < desired.height) {
					break;
				}
			}
			if (matchedSize != null) {
				supportedSizes.add(matchedSize);

				// Removes every entry up to and including the match, compared by identity, so
				// taller sizes passed over are dropped too: for heights 1080, 900, 720, the pass
				// for 720 removes both 900 and 720.
				Iterator<CameraSize> i = supportedVideoSizes.iterator();
				while (i.hasNext()) {
					CameraSize value = i.next();
					i.remove();
					if (value == matchedSize) {
						break;
					}
				}
			}
		}
		// Unmatched sizes follow the matches in their old order; the old list is cleared, so any
		// other holder of it sees it empty.
		supportedSizes.addAll(supportedVideoSizes);
		supportedVideoSizes.clear();
		supportedVideoSizes = supportedSizes;
	}
	
	/**
	 * Select size for video recording.
	 */
	public final CameraSize chooseVideoSize(CameraModule camera) {
		if (supportedVideoSizes == null || supportedVideoSizes.isEmpty()) {
			return defaultSize;
		}
		Size videoSize = null;
		if (camera.cameraSettings.isVideoMode()) {
			SharedPreferences cameraPrefs = CameraLimits.getCameraPreferences(context, camera.isFrontFacing());
			videoSize = CameraLimits.getSizePreference(cameraPrefs, "pref_video_size");
		}
		// On a 720x1280 screen the cap is min(720, 1080) = 720; a stored pref_video_size, read
		// only in video mode for the current facing, replaces the cap with its own height.
		int maxHeight = Math.min(screenShortSide, 1080);
		if (videoSize != null) {
			maxHeight = videoSize.height;
		}
		return ScreenUtils.findClosestSize(supportedVideoSizes, maxHeight);
	}
	
	
}
