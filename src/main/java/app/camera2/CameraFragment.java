/*
 * Runs the camera screen: it ties a shared video camera controller to the viewfinder and on-screen
 * controls, reconfigures those controls when the preview starts or stops, and passes back presses,
 * key events, permission results and activity results on to them. onCreate builds the popup helper
 * with its ad manager and the permission helper, and onCreateView acquires the engine from
 * CameraHolder and finds the two views. onResume reads any image or video capture request from the
 * host intent, attaches the listeners and binds the preview surface. onPause stops recording,
 * closes the camera and detaches the listeners, and onDestroyView releases the engine. Each step
 * dereferences objects set up by an earlier one, so the fragment lifecycle order is required.
 */
package app.camera2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.camera.CameraHolder;
import app.camera.CameraModule;
import app.camera.CaptureMode;
import app.camera.VideoCameraController;

import app.geometry.Size;

import app.ui.BaseFragment;
import app.ui.PermissionHelper;

import collage.CollageSettingsPanel;
import collage.CollageType;

import events.CameraListener;

import settings.CameraLimits;

import cameradevice.CameraDevice;

import settings.CameraUtils;

import ads.AdManager;
import analytics.Analytics;
import ub.FilterPrefs;
import app.camera.util.EnumCodes;

import peach.app.feelka.R;
import peach.camera.CameraMode;
import peach.camera.stamp.StampController;
import peach.camera.ui.CameraControls;
import peach.camera.ui.PreviewOverlay;
import peach.camera.ui.Viewfinder;
import peach.lib.camera.listener.CameraErrorType;

/**
 * Implements CameraCallbacks so the host can route back presses and key events here; the fields
 * are public and the fragment hands itself to both the viewfinder and the controls in
 * onCreateView.
 */
public class CameraFragment extends BaseFragment implements CameraCallbacks
{
    public static final int TAG_NONE = 0;

    /**
     * Set in onCreate and used by CameraHolder.acquire in onCreateView, so it is non-null only
     * after onCreate has run.
     */
    public Context context;
    public View rootView;
    public Viewfinder viewfinder;
    public CameraControls cameraControls;
    public CameraPopupHelper popupHelper;
    public PermissionHelper permissionHelper;
    /**
     * Acquired in onCreateView and set to null in onDestroyView; the two runnables below check it
     * for null because they can run outside that window.
     */
    public VideoCameraController cameraEngine;

    public CameraFragment()
    {
        super(R.layout.layout_camera);
        // Stays null until onCreate builds the helper, which is why consumeBackPress and the
        // runnables check it.
        popupHelper = null;
    }

    @Override
    public boolean consumeBackPress()
    {
        // Order matters: the controls get the first chance to consume the press; otherwise a
        // showing exit dialog swallows it, and only then is the popup asked to show.
        try
        {
            CameraControls controls = cameraControls;
            if (controls != null && controls.consumeBackPress())
            {
                return true;
            }
            CameraPopupHelper popupHelper = this.popupHelper;
            if (popupHelper != null)
            {
                if (popupHelper.isExitDialogShowing())
                {
                    return true;
                }
                else return popupHelper.showPopup();
            }
        } catch (Exception e)
        {
            // Any exception is logged to analytics and the press is reported as not consumed, so
            // the host handles it normally.
            e.printStackTrace();
            Analytics.logException(new RuntimeException("onBackPressed", e));
        }
        return false;
    }

    /**
     * Receives preview and error events from the engine; onResume attaches it and onPause detaches
     * it by passing null.
     */
    public CameraListener cameraListener = new CameraListener()
    {
        @Override
        public void onPreviewStopped()
        {
            // The controls are dereferenced without a check, so this callback assumes onCreateView
            // has already found them.
            CameraControls controls = cameraControls;

            View progressBar = controls.mProgressBar;
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.GONE);
            }

            controls.setControlsEnabled(true);
            // The torch button is shown only when the parameters exist and their flash mode list
            // contains "flash_torch"; a null parameter set or mode list hides it.
            boolean torchAvailable = false;
            CameraDevice.CameraParameters parameters = controls.mCameraInterface.parameters;
            if (parameters != null && parameters.flashModes != null && parameters.flashModes.contains("flash_torch"))
            {
                torchAvailable = true;
            }
            if (torchAvailable)
            {
                controls.mTorchButton.setVisibility(View.VISIBLE);
            }
            else
            {
                controls.mTorchButton.setVisibility(View.GONE);
            }

            // Picture mode shows the picture size and any other mode shows the video size; a null
            // size leaves the previous text in place.
            Size size = null;
            if (controls.isPictureMode())
            {
                size = controls.mCameraInterface.getPictureSize();
            }
            else
            {
                size = controls.mCameraInterface.getVideoSize();
            }
            if (size != null)
            {
                controls.mSizeText.setText(size.toString());
            }

            Viewfinder viewfinder = CameraFragment.this.viewfinder;

            CameraModule cameraInterface = viewfinder.cameraInterface;
            CameraDevice.CameraParameters zoomParameters = cameraInterface.parameters;
            // The zoom ratios are in hundredths, so an entry of 250 at the current index gives a
            // level of 2.5; unsupported zoom, or any exception such as an index outside the list,
            // falls back to 1.
            float level;
            try
            {
                if (zoomParameters != null && zoomParameters.zoomSupported)
                {
                    level = zoomParameters.zoomRatios.get(zoomParameters.zoomIndex) / 100f;
                }
                else
                {
                    level = 1;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                level = 1;
            }

            // The overlay listener is reattached and the offset reset to 0, so the overlay starts
            // from the current zoom level with no leftover offset.
            PreviewOverlay overlay = viewfinder.previewOverlay;
            overlay.overlayListener = viewfinder.overlayListener;

            PreviewOverlay.OverlayState state = overlay.overlayState;
            state.level = level;
            state.offset = 0f;

            viewfinder.exposureControl.setExposureVisible(false);

            // Cancelling the pending hide task first stops it from running twice; the cover then
            // waits 500 ms, fades over 300 ms and runs the same task when the fade ends, about 800
            // ms in total.
            viewfinder.previewCover.removeCallbacks(viewfinder.hideCoverTask);
            viewfinder.previewCover.animate().setStartDelay(500)
                    .setDuration(300).alpha(0).withEndAction(viewfinder.hideCoverTask).start();
        }

        @Override
        public void onPreviewStarted()
        {
            // Runs when the preview starts: it syncs the mode picker, the filter, collage and
            // stamp state, the aspect ratio and the icons with the engine's current settings.
            CameraControls controls = cameraControls;

            CameraMode mode = CameraMode.PHOTO;
            controls.setControlsEnabled(false);
            CameraLimits settings = controls.mCameraInterface.cameraSettings;
            // Still capability decides which modes a capture request may show: photo and collage
            // when true, video when false.
            boolean pictureMode = settings.isStillCapable();
            CaptureMode captureMode = settings.captureMode;
            boolean collageMode = captureMode == CaptureMode.COLLAGE;
            controls.mModePicker.selectCaptureMode(captureMode);
            // With captureIntent set (an image or video capture request from onResume), only modes
            // matching the request stay visible; photo and collage versus video depend on still
            // capability, and edit and notification are hidden.
            if (controls.mCameraInterface.captureIntent)
            {
                controls.mModePicker.setModeVisible(CameraMode.COLLAGE, pictureMode);
                controls.mModePicker.setModeVisible(mode, pictureMode);
                controls.mModePicker.setModeVisible(CameraMode.VIDEO, !pictureMode);
                controls.mModePicker.setModeVisible(CameraMode.EDIT, false);
                controls.mModePicker.setModeVisible(CameraMode.NOTIFICATION, false);
            }
            else
            {
                controls.mModePicker.setVisible(true);
            }

            // Filter preferences are kept per camera facing, and beauty defaults to on for the
            // front camera and off for the back camera when no value is stored.
            boolean frontCamera = controls.mCameraInterface.isFrontFacing();
            controls.mFilterController.frontCamera = frontCamera;
            SharedPreferences prefs = FilterPrefs.preferences(controls.mFilterController.context, frontCamera);
            boolean beauty = prefs.getBoolean("filter_pref_beauty_enabled", frontCamera);
            controls.mFilterController.beautyToggle.setSelected(beauty);

            // Collage views are built only when entering collage mode with no container yet and
            // torn down only when leaving it with one, so repeated preview starts in the same mode
            // do nothing here.
            CollageSettingsPanel collage = controls.mCollageController;
            Viewfinder collageViewfinder = collage.viewfinder;
            if (collageViewfinder != null)
            {
                if (collageMode)
                {
                    if (collage.container == null)
                    {
                        // Tap focus is turned off while the collage layout covers the viewfinder,
                        // and it is turned back on when the layout is removed.
                        collageViewfinder.setIsFocusEnabled(false);
                        if (collage.container == null && collage.viewfinder != null)
                        {
                            // The collage layout is inflated directly into the viewfinder, and the
                            // control button is looked up in the camera controls rather than in
                            // the new layout.
                            View layout = View.inflate(collage.context, R.layout.layout_collage, collage.viewfinder);
                            collage.container = layout.findViewById(R.id.collage_layout);
                            collage.captureView = collage.container.findViewById(R.id.multi_capture_view);
                            collage.controlButton = collage.cameraControls.findViewById(R.id.btn_sub_control);
                            collage.controlButton.setSelected(false);
                            // A stored name that matches no enum constant makes valueOf throw
                            // IllegalArgumentException; the catch then keeps T34_2x2, which is
                            // also used when nothing is stored.
                            CollageType type = CollageType.T34_2x2;
                            try
                            {
                                String selectedType = CameraUtils.getPreferences(collage.context).getString("collage_pref_collage_type", null);
                                if (selectedType != null)
                                {
                                    type = CollageType.valueOf(selectedType);
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            collage.applyType(type);
                            boolean fillFrames;
                            try
                            {
                                // Fill-frames defaults to false and is copied both to the panel
                                // and to the capture view's capture-at-once setting, which keeps
                                // the two in step.
                                fillFrames = CameraUtils.getPreferences(collage.context).getBoolean("collage_pref_fill_frames", false);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                                fillFrames = false;
                            }
                            collage.fillFrames = fillFrames;
                            collage.captureView.setCaptureAtOnce(fillFrames);
                        }
                        // The timestamp is set only while it is still zero, so it records the
                        // first collage entry and not each later one.
                        if (collage.lastTimestamp == 0)
                        {
                            collage.lastTimestamp = System.currentTimeMillis();
                        }
                    }
                }
                else
                {
                    // Leaving collage undoes the setup: focus comes back on, the renderer size and
                    // aspect are zeroed, the capture view is reset and the inflated container is
                    // removed from the viewfinder.
                    if (collage.container != null)
                    {
                        collageViewfinder.setIsFocusEnabled(true);
                        if (collage.renderer != null)
                        {
                            collage.renderer.setSize(0, 0);
                            collage.renderer.effectStage.setAspectRatio(0);
                        }
                        collage.captureView.reset();
                        collage.captureView = null;
                        collage.controlButton = null;
                        collage.viewfinder.removeView(collage.container);
                        collage.container = null;
                    }
                    // The settings view is removed separately because it lives in the camera
                    // controls, not in the collage container.
                    if (collage.settingsView != null)
                    {
                        collage.cameraControls.removeView(collage.settingsView);
                        collage.settingsView = null;
                        collage.settingsContent = null;
                    }
                }
            }

            StampController stampController = controls.mStampController;
            // Stamps are turned off in collage mode and back on in every other mode.
            stampController.setEnabled(!collageMode);

            // The stored ratio mode is mapped through EnumCodes.toIndex for the picker, while the
            // raw value itself decides whether the bottom bar is activated.
            int index = controls.mCameraInterface.cameraSettings.ratioMode;
            controls.mPictureAspectRatio.setSelectIndex(EnumCodes.toIndex(index));
            boolean squareFormat = index == 1;
            controls.mBottomBarContainer.setActivated(squareFormat);

            // update action button icon

            controls.updateShutterIcon();
            controls.updateVisibility(controls.mCameraInterface.isRecordingActive());

            // update sub control icon

            Object lastMode = controls.mPauseButton.getTag();
            CameraMode lastCameraMode = null;
            if (lastMode != null)
            {
                // The cast relies on this method being the only place shown that sets the tag, and
                // it always sets a CameraMode.
                lastCameraMode = ((CameraMode) lastMode);
            }
            CameraMode currentMode = controls.mModePicker.getSelectedMode();

            if (currentMode != lastCameraMode && currentMode != null && currentMode != CameraMode.PHOTO)
            {
                switch (currentMode)
                {
                    case COLLAGE:
                    {
                        controls.mPauseButton.setImageResource(R.drawable.btn_collage_menu);
                        break;
                    }

                    case VIDEO:
                    {
                        controls.mPauseButton.setImageResource(R.drawable.btn_pause);
                        break;
                    }

                    default:
                    {
                        controls.mPauseButton.setImageDrawable(null);
                        break;
                    }
                }
                controls.mPauseButton.setTag(currentMode);
            }

            Viewfinder viewfinder = CameraFragment.this.viewfinder;

            // The cover is shown right away and hidden 2000 ms later unless onPreviewStopped fades
            // it sooner; removing the pending task first keeps only one hide scheduled.
            viewfinder.previewCover.removeCallbacks(viewfinder.hideCoverTask);
            viewfinder.previewCover.postDelayed(viewfinder.hideCoverTask, 2000);
            viewfinder.previewCover.setVisibility(View.VISIBLE);

            int selectIndex = viewfinder.cameraInterface.cameraSettings.ratioMode;
            // The width and height ratios for the stored ratio mode are divided into one value,
            // and layout is requested only when that value changes, so a repeated start with the
            // same ratio does not trigger a relayout.
            double ratio = EnumCodes.divide(EnumCodes.getWidthRatio(selectIndex), EnumCodes.getHeightRatio(selectIndex));

            if (viewfinder.aspectRatio != ratio)
            {
                viewfinder.aspectRatio = ratio;
                viewfinder.requestLayout();
            }
        }

        @Override
        public void onError(CameraErrorType errorType)
        {
            // Errors without a type, or arriving before the controls exist, are ignored; otherwise
            // the type's message is shown as a hint.
            CameraControls controls = cameraControls;
            if (controls != null && errorType != null)
            {
                controls.showErrorHint(errorType.message);
            }
        }

    };

    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent event)
    {
        // Long presses of search or menu are consumed here, so they never reach the controls.
        if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU)
            && event.isLongPress())
        {
            return true;
        }
        return cameraControls.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleKeyUp(final int keyCode, final KeyEvent event)
    {
        return cameraControls.onKeyUp(keyCode, event);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Uses the context stored in onCreate; CameraHolder.release in onDestroyView balances this
        // call.
        this.cameraEngine = CameraHolder.acquire(this.context);
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.viewfinder = this.rootView.findViewById(Viewfinder.getResourceId());
        this.cameraControls = this.rootView.findViewById(CameraControls.getResourceId());
        // Both views get a back reference to this fragment so they can reach its public fields and
        // callbacks.
        this.viewfinder.setCameraFragment(this);
        this.cameraControls.setCameraFragment(this);
        return this.rootView;
    }

    @Override
    public void onDestroyView()
    {
        // The popup helper outlives the view, so its ad state is reset here rather than discarded.
        super.onDestroyView();

        CameraPopupHelper popupHelper = this.popupHelper;
        AdManager adManager = popupHelper.nativeAd;
        if (adManager != null)
        {
            // Zeroing lastLoadTime makes the 30-minute check in the next onResume pass at once,
            // because the current time minus 0 is far above 1800000 ms, so a fresh ad load starts.
            adManager.state = 5;
            if (adManager.currentAd != null)
            {
                adManager.currentAd.destroy();
                adManager.currentAd = null;
            }
            adManager.adIndex = 0;
            adManager.lastLoadTime = 0L;
        }
        if (popupHelper.adContainer != null)
        {
            // Removing the ad views empties the container that onCreate built, so it can be filled
            // again once a new view exists.
            popupHelper.adContainer.removeAllViews();
        }

        this.cameraControls.mStampController.dismissDialog();

        // Releases the engine acquired in onCreateView; the field is cleared so runnables see null.
        CameraHolder.release();
        this.cameraEngine = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        new Handler(Looper.getMainLooper());

        // The exit popup calls finishRunnable on confirm and startRunnable on cancel; the helper,
        // its ad container and its ad manager are built once per fragment, not once per view.
        CameraPopupHelper popupHelper = new CameraPopupHelper(this.context);
        this.popupHelper = popupHelper;
        popupHelper.onExitConfirm = this.finishRunnable;
        popupHelper.onExitCancel = this.startRunnable;
        popupHelper.adContainer = new FrameLayout(popupHelper.context);
        AdManager adManager = new AdManager(popupHelper.context);
        popupHelper.nativeAd = adManager;
        adManager.listener = popupHelper.adListener;
        adManager.adConfigLoader.addNetwork("AdMob", CameraPopupHelper.adUnitId);

        this.permissionHelper = new PermissionHelper(getActivity());

        Analytics.logScreen(this.context, "screen_camera", getHostIntent());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        {
            this.permissionHelper.requestPermissions(2, 5, R.string.camera_permission_message);
        }

        {
            VideoCameraController cameraInteface = this.cameraEngine;
            Intent intent = getHostIntent();
            // Limits are read before the request extras below, so any duration, size or quality
            // those extras give are assigned after them.
            cameraInteface.readRecordingLimits();

            // Only the standard image and video capture actions count as a capture request; any
            // other action leaves captureIntent unchanged and skips all of the extras.
            boolean captureIntent = intent != null && (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction()));
            if (captureIntent)
            {
                String action = intent.getAction();

                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action))
                {
                    cameraInteface.setCameraMode(CaptureMode.PHOTO, false);
                    cameraInteface.captureIntent = true;
                }
                else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(action))
                {
                    cameraInteface.setCameraMode(CaptureMode.VIDEO, false);
                    cameraInteface.captureIntent = true;
                }

                // A request without an output extra stores null here.
                cameraInteface.outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

                if (intent.hasExtra(MediaStore.EXTRA_VIDEO_QUALITY))
                {
                    // Any quality above 0 selects high and 0 or below selects low, matching the
                    // MediaStore convention of 1 for high and 0 for low.
                    if (intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0) > 0)
                    {
                        cameraInteface.quality = CamcorderProfile.QUALITY_HIGH;
                    }
                    else
                    {
                        cameraInteface.quality = CamcorderProfile.QUALITY_LOW;
                    }
                }

                if (intent.hasExtra(MediaStore.EXTRA_DURATION_LIMIT))
                {
                    // The limit arrives in seconds, so 30 becomes 30000 ms; the multiply is done
                    // in int, so values above 2147483 seconds wrap around.
                    cameraInteface.maxDurationMs = 1000 * intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
                }

                if (intent.hasExtra(MediaStore.EXTRA_SIZE_LIMIT))
                {
                    // The size is clamped to between 1000000 bytes and CameraLimits.maxSizeBytes,
                    // so a request for 500000 bytes becomes 1000000; an extra stored with a type
                    // other than long reads as the current limit.
                    long size = intent.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, cameraInteface.maxFileSizeBytes);
                    if (size < 1000000)
                    {
                        size = 1000000;
                    }
                    else if (size > CameraLimits.maxSizeBytes)
                    {
                        size = CameraLimits.maxSizeBytes;
                    }
                    cameraInteface.maxFileSizeBytes = size;
                }
            }

            // Hooks the listener and the controls into the engine and starts orientation tracking;
            // onPause reverses all three with null listeners and disableOrientation.
            this.cameraEngine.attach(this.cameraListener, tag);
            this.cameraEngine.setListener(this.cameraControls, tag);
            this.cameraEngine.enableOrientation();
        }

        {
            Viewfinder viewfinder = this.viewfinder;

            if (viewfinder.preview != null)
            {
                viewfinder.preview.onResume();
            }

            CameraModule camera = viewfinder.cameraInterface;
            if (camera != null)
            {
                camera.paused = true;
                camera.listener = viewfinder.focusListener;
            }

            // Also called again from onRequestPermissionsResult for request code 1, once the
            // helper has handled the result.
            viewfinder.bindSurface();
        }

        {
            CameraControls controls = this.cameraControls;
            VideoCameraController cameraInterface = controls.mCameraInterface;
            if (cameraInterface != null)
            {
                // A recording that is still active on return restores the recording UI and shutter
                // icon.
                if (cameraInterface.isRecordingActive())
                {
                    controls.updateShutterIcon();
                    controls.setRecordingUi(true);
                }
                controls.mCameraInterface.checkStorageSpace();
            }
            controls.mFilterController.checkFavoritesChanged();

            StampController stampController = controls.mStampController;
            if (stampController.isStampActive())
            {
                stampController.setLocationUpdates(true);
            }
        }

        AdManager adManager = this.popupHelper.nativeAd;
        if (adManager != null)
        {
            try
            {
                // reload the ad once it is older than 30 minutes, unless a load is already running
                if (System.currentTimeMillis() - adManager.lastLoadTime > 1800000L)
                {
                    int state = adManager.state;
                    if (state != 2)
                    {
                        // The ad index is reset to 0 before loading, so loading starts again from
                        // the first entry.
                        adManager.adIndex = 0;
                        adManager.loadNextAd();
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Analytics.logException(new RuntimeException("onResume", ex));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        // Results the helper does not handle are ignored, as are handled codes other than 1 and 3.
        boolean handled = this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (handled)
        {
            switch (requestCode)
            {
                case 1:
                {
                    this.viewfinder.bindSurface();
                    break;
                }

                case 3:
                {
                    this.cameraControls.mStampController.requestLocation(false);
                    break;
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        AdManager adManager = this.popupHelper.nativeAd;

        {
            Viewfinder viewfinder = this.viewfinder;

            viewfinder.exposureControl.setExposureVisible(false);

            VideoCameraController cameraInterface = viewfinder.cameraInterface;
            if (cameraInterface != null)
            {
                // An active recording is stopped while keeping its state before the camera is
                // closed, and the listener is cleared so no focus callbacks reach the viewfinder
                // while paused.
                if (cameraInterface.isRecordingActive())
                {
                    cameraInterface.stopRecordingKeepState(true);
                }
                cameraInterface.closeCameraOnThread();
                cameraInterface.paused = false;
                cameraInterface.listener = null;
            }

            if (viewfinder.preview != null)
            {
                viewfinder.preview.onPause();
            }
        }

        {
            CameraControls controls = this.cameraControls;

            // Transient UI is reset so the screen comes back clean: the torch toggle is
            // deselected, a running countdown is cancelled and an open reset dialog is dismissed.
            if (controls.mTorchButton.isSelected())
            {
                controls.mTorchButton.setSelected(false);
            }

            if (controls.mCountDownView.isCountingDown())
            {
                controls.mCountDownView.cancel();
            }

            if (controls.mFilterController.resetAlertDialog != null)
            {
                controls.mFilterController.resetAlertDialog.dismiss();
            }

            controls.mStampController.release();
        }

        {
            // Detaching here pairs with the attach in onResume, so engine events stop reaching
            // this fragment while it is paused.
            this.cameraEngine.attach(null, tag);
            this.cameraEngine.setListener(null, tag);
            this.cameraEngine.disableOrientation();
        }

        CameraPopupHelper popupHelper = this.popupHelper;
        // An exit dialog left open is dismissed on pause.
        if (popupHelper != null && popupHelper.isExitDialogShowing())
        {
            Dialog dialog = popupHelper.exitDialog;
            if (dialog != null && dialog.isShowing())
            {
                popupHelper.exitDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Results are forwarded only when the controls exist, that is after onCreateView has found
        // them.
        CameraControls controls = this.cameraControls;
        if (controls != null)
        {
            controls.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exit confirm: stops any active recording, ignoring failures, then closes the host and sets
     * the analytics flag to false.
     */
    public Runnable finishRunnable = new Runnable()
    {
        public void run()
        {
            try
            {
                if (cameraEngine != null && cameraEngine.isRecordingActive())
                {
                    cameraEngine.stopRecording();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            closeHost();

            Analytics.setFlag(context, Boolean.FALSE);
        }
    };

    /**
     * Exit cancel: returns without closing while recording or when more than 1000 ms have passed
     * since the popup was last shown; a call 400 ms after showing closes the host and sets the
     * flag to true, and an exception during these checks also leads to closing.
     */
    public Runnable startRunnable = new Runnable()
    {
        public void run()
        {
            try
            {
                if (cameraEngine != null && cameraEngine.isRecordingActive())
                {
                    return;
                }
                if (popupHelper != null)
                {
                    long delta = (System.currentTimeMillis() - popupHelper.lastShownTime);
                    if (delta > 1000)
                    {
                        return;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            closeHost();

            Analytics.setFlag(context, Boolean.TRUE);
        }
    };
}
