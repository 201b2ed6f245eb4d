/*
 * Keeps the collage grid type and fill-frames flag, and builds the settings overlay inside
 * cameraControls on first show. Picking a type icon stores its name in preferences and calls
 * applyType, which hands grid size and aspect ratio to the renderer and resets the capture view
 * when the grid changes. Running frameLoader copies the renderer's preview pixels into a bitmap
 * and posts a CollageFrameDrawer to the viewfinder, which paints it into the next cell of the
 * capture view's composite. When onFrameDrawn returns true, the composite goes to a background
 * save task and the capture view is reset.
 */
package collage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.appcompat.view.ContextThemeWrapper;

import anim.ViewFader;

import app.camera.SensorHub;

import app.camera.util.EnumCodes;

import executor.TaskExecutors;

import filter.FilterProcessor;

import image.pipeline.FilterPipeline;

import peach.app.feelka.R;
import peach.camera.ui.CameraControls;
import peach.camera.ui.Viewfinder;
import peach.camera.view.MultiCaptureView;

import pixels.PixelBuffer;

import settings.CameraUtils;

import preview.PreviewFrame;

import task.ByteArraySaveTask;
import task.ImageSaveTask;

public class CollageSettingsPanel {
    /**
     * Shared with CollageFrameLoader, which locks on it while reading the current preview frame;
     * applyType pushes grid size and aspect ratio into it.
     */
    public FilterPipeline renderer;

    public Context context;
    /**
     * Also decides which icon starts selected when the overlay is first inflated; applyType
     * overwrites it even when the type or renderer is null.
     */
    public CollageType selectedType = CollageType.T34_2x2;
    /**
     * Seeds the fill-frames check box when the overlay is first inflated and follows it after each
     * toggle.
     */
    public boolean fillFrames = false;

    public View controlButton;
    public View settingsView;
    public View settingsContent;
    public AppCompatCheckedTextView fillFramesCheck;
    public ViewGroup container34;
    public ViewGroup container11;
    public ViewGroup container;

    public Viewfinder viewfinder;
    public CameraControls cameraControls;
    public MultiCaptureView captureView;
    public long lastTimestamp = 0;

    /**
     * One loader per panel, so the rotation and location it samples during a capture are still on
     * it when the finished collage is saved.
     */
    public Runnable frameLoader = new CollageFrameLoader(this);

    public CollageSettingsPanel(Context context) {
        this.context = context;
    }

    /**
     * An enabled settingsContent marks the overlay as open; only then is the overlay closed and
     * true returned to consume the back press.
     */
    public boolean handleBackPress() {
        if (settingsContent != null && settingsContent.isEnabled()) {
            setSettingsVisible(false);
            return true;
        }
        return false;
    }

    /**
     * False while no capture view is attached.
     */
    public boolean isBusy() {
        return captureView != null && captureView.busy;
    }

    /**
     * Expects captureView to be set whenever renderer is. The larger of the group's width and
     * height values is always passed first to EnumCodes.divide, so swapping the two values gives
     * the same ratio.
     */
    public final void applyType(CollageType type) {
        selectedType = type;
        if (type != null && renderer != null) {
            int aspectGroup = type.aspectGroup;
            int value1 = EnumCodes.getWidthRatio(aspectGroup);
            int value2 = EnumCodes.getHeightRatio(aspectGroup);
            double ratio = value1 > value2 ? EnumCodes.divide(value1, value2) : EnumCodes.divide(value2, value1);
            renderer.setSize(type.cols, type.rows);
            renderer.effectStage.setAspectRatio(ratio);
            MultiCaptureView captureView = this.captureView;
            int cols = type.cols;
            int rows = type.rows;
            // Re-selecting the current layout leaves the capture view alone, so cells already
            // captured are kept; otherwise reset clears them before the new grid is set.
            if (cols == captureView.columnCount && rows == captureView.rowCount && captureView.aspectRatio == ratio)
                return;
            captureView.reset();
            captureView.rowCount = rows;
            captureView.columnCount = cols;
            captureView.aspectRatio = ratio;
        }
    }

    public void setSettingsVisible(boolean visible) {
        // Does nothing until container has been assigned.
        if (container == null)
            return;
        if (visible) {
            // Inflated once and reused; later calls only re-show it, so icons and listeners are
            // added a single time.
            if (settingsView == null) {
                settingsView = View.inflate(context, R.layout.layout_collage_setting, null);
                // MATCH_PARENT both ways, so the host covers the controls and a tap outside the
                // content closes the panel.
                cameraControls.addView(settingsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                settingsView.setOnClickListener(new CollagePanelCloseListener(this));

                settingsContent = settingsView.findViewById(R.id.collage_setting_view);
                container34 = settingsContent.findViewById(R.id.collage_3to4_container);
                container11 = settingsContent.findViewById(R.id.collage_1to1_container);
                fillFramesCheck = settingsContent.findViewById(R.id.btn_fill_frames);

                settingsContent.findViewById(R.id.btn_close).setOnClickListener(panelClickListener);
                fillFramesCheck.setOnClickListener(panelClickListener);
                fillFramesCheck.setChecked(fillFrames);

                // One icon per CollageType, tagged with its type so typeClickListener can read it
                // back.
                for (CollageType type : CollageType.values()) {
                    AppCompatImageView item = new AppCompatImageView(new ContextThemeWrapper(context, R.style.CollageIcon), null);
                    item.setTag(type);
                    item.setOnClickListener(typeClickListener);
                    item.setImageResource(type.iconRes);
                    int aspectGroup = type.aspectGroup;
                    // Group 2 icons go to container34 and group 3 icons to container11; an icon of
                    // any other group would be created but never shown.
                    if (aspectGroup == 2) {
                        container34.addView(item);
                    } else if (aspectGroup == 3) {
                        container11.addView(item);
                    }
                    if (type == selectedType) {
                        item.setSelected(true);
                    }
                }
            }
            // Enabling first makes handleBackPress treat the overlay as open even while it fades
            // in over 300 ms.
            settingsContent.setEnabled(true);
            settingsView.setVisibility(View.VISIBLE);
            ViewFader.fade(settingsContent, true, 300, null);
        } else if (settingsContent != null) {
            // Disabled at once so a back press during the fade-out is not consumed; settingsView
            // becomes GONE only when the fade finishes.
            settingsContent.setEnabled(false);
            ViewFader.fade(settingsContent, false, 300, new Runnable() {
                @Override
                public void run() {
                    settingsView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Handles the close button and the fill-frames check box inside the overlay content.
     */
    public View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_close) {
                setSettingsVisible(false);
            } else if (id == R.id.btn_fill_frames) {
                // CheckedTextView does not flip its own state on click, so it is toggled here
                // before the new state is read.
                fillFramesCheck.toggle();
                boolean checked = fillFramesCheck.isChecked();
                // With captureAtOnce set, CollageFrameDrawer paints one frame into every cell; the
                // choice is also persisted under collage_pref_fill_frames.
                captureView.setCaptureAtOnce(checked);
                SharedPreferences.Editor edit = CameraUtils.getPreferences(context).edit();
                edit.putBoolean("collage_pref_fill_frames", checked);
                edit.apply();
                fillFrames = checked;
            }
        }
    };

    /**
     * Persists the tapped type's enum name, applies it, then marks only the tapped icon selected
     * across both rows, since one selection spans both containers.
     */
    public View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof CollageType) {
                CollageType type = (CollageType) view.getTag();
                String name = type.name();
                SharedPreferences.Editor edit = CameraUtils.getPreferences(context).edit();
                edit.putString("collage_pref_collage_type", name);
                edit.apply();
                applyType(type);
                for (int index = 0; index < container34.getChildCount(); index++) {
                    View childAt = container34.getChildAt(index);
                    childAt.setSelected(childAt == view);
                }
                for (int index = 0; index < container11.getChildCount(); index++) {
                    View childAt = container11.getChildAt(index);
                    childAt.setSelected(childAt == view);
                }
            }
        }
    };

    /**
     * Work that grabs the renderer's current preview frame; its rotation and location fields hold
     * the sensor values for the whole collage until it is saved.
     */
    public static class CollageFrameLoader implements Runnable {
        public final CollageSettingsPanel settingsPanel;
        public int rotation;
        public Location location;

        public CollageFrameLoader(CollageSettingsPanel panel) {
            this.settingsPanel = panel;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            FilterPipeline renderer = settingsPanel.renderer;
            PixelBuffer pixels;
            // The lock covers only reading the frame reference; the bitmap conversion runs after
            // it is released.
            synchronized (renderer) {
                PreviewFrame previewFrame = renderer.previewFrame;
                pixels = previewFrame != null ? previewFrame.pixels : null;
            }
            // Without a preview frame nothing is posted and no cell is filled.
            if (pixels != null) {
                bitmap = FilterProcessor.toBitmap(pixels);
                // The new bitmap belongs to the drawer from here on, which recycles it whether or
                // not it gets drawn.
                settingsPanel.viewfinder.post(new CollageFrameDrawer(this, bitmap));
            }
        }

        /**
         * Runs on the viewfinder's thread, writes one frame into the capture view's composite, and
         * saves the composite when onFrameDrawn returns true.
         */
        public static class CollageFrameDrawer implements Runnable {
            public final CollageFrameLoader loader;
            public final Bitmap frame;

            public CollageFrameDrawer(CollageFrameLoader loader, Bitmap frame) {
                this.loader = loader;
                this.frame = frame;
            }

            @Override
            public void run() {
                MultiCaptureView captureView = loader.settingsPanel.captureView;
                // With no capture view attached the frame is just freed.
                if (captureView == null) {
                    if (frame != null && !frame.isRecycled()) {
                        frame.recycle();
                    }
                    return;
                }
                Bitmap bitmap = frame;
                boolean isDraw = false;
                // With captureCount 0 no cell is filled and the frame is only freed; otherwise
                // captureCount - 1 picks the cell below.
                if (bitmap != null && captureView.captureCount > 0) {
                    captureView.captured = true;
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    // The composite is created at the first drawn cell with the frame's
                    // proportions and reused while it stays set.
                    if (captureView.capturedBitmap == null) {
                        float scale = 1.0f;
                        int min = Math.min(width, height);
                        // Square grids with a short side under 1440 are upscaled by 2, capped so
                        // the short side reaches 1440: a 720x960 frame gives 1440x1920, a
                        // 1000x1333 frame gives scale 1.44 and 1440x1919. Non-square grids keep
                        // the frame size.
                        if (captureView.columnCount == captureView.rowCount && min < 1440) {
                            scale = 2.0f;
                            if (min * 2.0f > 1440.0f) {
                                scale = 1440.0f / min;
                            }
                        }
                        captureView.capturedBitmap = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), bitmap.getConfig());
                    }

                    Rect rect = new Rect(0, 0, width, height);
                    // Cells of the whole composite; captureCount - 1 indexes them, so captureCount
                    // must not exceed the cell count.
                    Rect[] cellRects = MultiCaptureView.splitRect(new Rect(0, 0, captureView.capturedBitmap.getWidth(), captureView.capturedBitmap.getHeight()), captureView.rowCount, captureView.columnCount, false);
                    Rect cellRect = cellRects[captureView.captureCount - 1];

                    // crop the middle part of the frame when the grid is not square
                    if (captureView.columnCount != captureView.rowCount) {
                        // For example, a 1080x1440 frame in a 2-column, 1-row grid gives nw 540
                        // and nl 270, so the source is the centered strip 270..810 by 0..1440,
                        // drawn into its cell instead of squeezing the full frame in.
                        int nh = height / captureView.rowCount;
                        int nt = (height - nh) / 2;
                        int nw = width / captureView.columnCount;
                        int nl = (width - nw) / 2;
                        rect.top = nt;
                        rect.bottom = nt + nh;
                        rect.left = nl;
                        rect.right = nl + nw;
                    }
                    Canvas canvas = new Canvas(captureView.capturedBitmap);
                    // Fill-frames mode repeats the same source area in every cell, so one frame
                    // fills the whole grid.
                    if (captureView.captureAtOnce) {
                        for (int index = 0; index < cellRects.length; index++) {
                            canvas.drawBitmap(bitmap, rect, cellRects[index], null);
                        }
                    } else {
                        canvas.drawBitmap(bitmap, rect, cellRect, null);
                    }
                    captureView.invalidate();
                    // The capture view's return value decides whether the composite is saved
                    // below.
                    isDraw = captureView.onFrameDrawn();
                }
                // The frame's pixels are already copied into the composite, so it is freed once
                // drawing is over.
                if (!frame.isRecycled()) {
                    frame.recycle();
                }
                // Sensor orientation and location are sampled when the count reads 1 and kept on
                // the shared loader, so the saved file carries those values rather than ones from
                // a later cell.
                if (loader.settingsPanel.captureView.getCaptureCount() == 1) {
                    SensorHub collector = SensorHub.getInstance(loader.settingsPanel.context);
                    loader.rotation = collector.getSensorOrientation();
                    loader.location = collector.getLocation();
                }
                if (isDraw) {
                    long time = System.currentTimeMillis();
                    Bitmap capturedBitmap = loader.settingsPanel.captureView.getCapturedBitmap();
                    // A capture intent gets JPEG bytes back through pictureSaveCallback via
                    // ByteArraySaveTask; otherwise ImageSaveTask stores the image and reports its
                    // Uri to mediaSavedCallback. The same time serves as timestamp and as both
                    // date-taken and date-modified.
                    if (loader.settingsPanel.viewfinder.getCameraInterface().captureIntent) {
                        ByteArraySaveTask saveTask = new ByteArraySaveTask(loader.settingsPanel.context, null, loader.settingsPanel.viewfinder.getCameraInterface().pictureSaveCallback);
                        saveTask.bitmap = capturedBitmap;
                        saveTask.timestamp = time;
                        saveTask.location = loader.location;
                        saveTask.orientation = loader.rotation;
                        // With a null handler, CallbackTask.dispatchResult runs the callback
                        // directly on the background thread.
                        TaskExecutors.background.execute(saveTask);
                    } else {
                        ImageSaveTask saveTask = new ImageSaveTask(loader.settingsPanel.context, null, time, time, null, loader.settingsPanel.viewfinder.getCameraInterface().mediaSavedCallback);
                        saveTask.bitmap = capturedBitmap;
                        saveTask.orientation = loader.rotation;
                        saveTask.location = loader.location;
                        TaskExecutors.background.execute(saveTask);
                    }
                    // The composite now belongs to the save task, which here recycles it after
                    // encoding, so the capture view is reset for the next collage.
                    loader.settingsPanel.captureView.reset();
                }
            }
        }
    }
}
