/*
 * Horizontal RecyclerView of camera mode labels kept in enum order. selectedMode is the single
 * source of the highlighted label. A tap on a label, or a drag that snaps to a label, calls
 * selectMode as a user choice. Only that kind of choice, and only when the mode really changes,
 * reaches the ModeListener. Programmatic selection through selectCaptureMode moves and highlights
 * the strip silently.
 */
package peach.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CaptureMode;

import java.util.ArrayList;
import java.util.List;

import peach.app.feelka.R;
import peach.camera.CameraMode;
import peach.camera.view.PickerLayoutManager;

/**
 * Horizontal strip of mode labels; a tap or a swipe that settles on a label selects its mode.
 */
public class CameraModePicker extends RecyclerView {
    public interface ModeListener {
        void onModeSelected(CameraMode mode);
    }

    /**
     * Visible modes in ordinal order, and also the adapter's data. A position in the strip indexes
     * this list.
     */
    public final List<CameraMode> modes = new ArrayList<>();
    public CameraMode selectedMode = CameraMode.PHOTO;
    public ModeListener listener;
    /**
     * Set when a drag starts and cleared when the scroll settles, so that programmatic smooth
     * scrolls do not select anything.
     */
    public boolean dragged;
    public final PickerLayoutManager layoutManager;
    public final LinearSnapHelper snapHelper = new LinearSnapHelper();

    public CameraModePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // NOTIFICATION is never offered at start. setModeVisible can add it later.
        for (CameraMode mode : CameraMode.values()) {
            if (mode != CameraMode.NOTIFICATION) {
                modes.add(mode);
            }
        }
        layoutManager = new PickerLayoutManager() {
        };
        setLayoutManager(layoutManager);
        setAdapter(new ModeAdapter());
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a settle after the user's own drag picks a mode.
                if (newState == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (newState == SCROLL_STATE_IDLE && dragged) {
                    dragged = false;
                    View snapped = snapHelper.findSnapView(layoutManager);
                    if (snapped != null && isEnabled()) {
                        // The snapped child's adapter position maps back to its mode. Nothing is
                        // selected while the picker is disabled.
                        selectMode(modes.get(getChildAdapterPosition(snapped)), true);
                    }
                }
            }
        });
    }

    public static int labelOf(CameraMode mode) {
        switch (mode) {
            case VIDEO: return R.string.mode_video;
            case COLLAGE: return R.string.mode_collage;
            case EDIT: return R.string.mode_edit;
            // PHOTO and NOTIFICATION both use the photo label.
            default: return R.string.mode_photo;
        }
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    public CameraMode getSelectedMode() {
        return selectedMode;
    }

    public void selectMode(CameraMode mode, boolean byUser) {
        // The change is measured before the assignment, so choosing the current mode again scrolls
        // and rebinds but fires no callback.
        boolean changed = mode != selectedMode;
        selectedMode = mode;
        // Every label is rebound so that the old mode loses the accent colour and the new one gets
        // it.
        getAdapter().notifyDataSetChanged();
        int index = modes.indexOf(mode);
        // A mode hidden from the list is still stored as selected, but nothing is scrolled.
        if (index >= 0) {
            smoothScrollToPosition(index);
        }
        if (byUser && changed && listener != null) {
            listener.onModeSelected(mode);
        }
    }

    public void selectCaptureMode(CaptureMode captureMode) {
        // VIDEO and COLLAGE map to their own modes. Every other capture mode shows as PHOTO.
        CameraMode mode = captureMode == CaptureMode.VIDEO ? CameraMode.VIDEO
                : captureMode == CaptureMode.COLLAGE ? CameraMode.COLLAGE : CameraMode.PHOTO;
        selectMode(mode, false);
    }

    public void setModeVisible(CameraMode mode, boolean visible) {
        // Removing first prevents duplicates, whether the mode is being shown or hidden.
        modes.remove(mode);
        if (visible) {
            int at = 0;
            // Inserts before the first mode with a larger ordinal. For example, COLLAGE added to
            // [PHOTO, VIDEO, EDIT] stops at EDIT and gives [PHOTO, VIDEO, COLLAGE, EDIT].
            while (at < modes.size() && modes.get(at).ordinal() < mode.ordinal()) {
                at++;
            }
            modes.add(at, mode);
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public class ModeAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView label = new TextView(parent.getContext());
            label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            label.setGravity(Gravity.CENTER);
            label.setPadding(24, 0, 24, 0);
            // RecyclerView.ViewHolder is abstract, so the plain label is wrapped in an empty
            // anonymous subclass.
            return new ViewHolder(label) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final CameraMode mode = modes.get(position);
            TextView label = (TextView) holder.itemView;
            label.setText(labelOf(mode));
            // Only the selected mode is drawn in the accent colour. All others are white.
            label.setTextColor(mode == selectedMode ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the picker is disabled, matching the snap path.
                    if (isEnabled()) {
                        selectMode(mode, true);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return modes.size();
        }
    }
}
