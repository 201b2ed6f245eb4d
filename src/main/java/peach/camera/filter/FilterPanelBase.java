/*
 * Base class for a filter panel that expands and collapses a SubMenuLayout and moves the camera
 * shutter to match. setExpanded is the core of it. On the first expansion it casts itself to
 * FilterPanel, fills the submenu with that panel's filterItems and inflates the seek-bar controls
 * into container once. It then slides the submenu and extraView in or out and, through the
 * listener cast to CameraControls.CameraControlsFilterListener, shrinks or restores the shutter
 * button. Subclasses supply bind, and indexOfItem maps a filterId to its list position.
 */
package peach.camera.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.filter.FilterItem;

import peach.camera.ui.CameraControls;
import peach.camera.view.TitleSeekBar;

public abstract class FilterPanelBase implements SubMenuLayout.SubMenuListener {
    public View contentView;
    public Context context;
    public ViewGroup container;
    public FilterPanelListener listener;
    /**
     * When null, setExpanded skips all submenu and control work and only animates the shutter.
     */
    public SubMenuLayout subMenu;
    public View extraView;

    public FilterPanelBase(Context context) {
        this.context = context;
    }

    public abstract void bind(View contentView, boolean refreshContent);

    /**
     * Returns the position of the first item with the given filterId, or -1 when the list
     * is null or has no match.
     */
    public int indexOfItem(List<FilterItem> items, int filterId) {
        // For filterIds [3, 7, 7] and filterId 7 the loop returns 1; an empty list falls through
        // to -1.
        int i = 0;
        if (items == null)
            return -1;

        for (FilterItem item : items) {
            if (item.filterId == filterId)
                return i;
            i++;
        }

        return -1;
    }

    public void setExpanded(boolean expand) {
        // Create filter control if not created
        if (subMenu != null) {
            // Runs only while the submenu has no group items, so the controls are built on the
            // first expansion and later expansions go straight to the animation.
            if (expand && !subMenu.hasGroupItems()) {
                // Expanding a panel whose submenu is empty requires this object to be a
                // FilterPanel; any other subclass throws ClassCastException here.
                FilterPanel fp = (FilterPanel) this;

                if (!fp.subMenu.hasGroupItems()) {
                    fp.subMenu.setGroupItems(fp.filterItems);
                }

                if (fp.filterAmountSeekBar == null) {
                    View controls = null;
                    if (fp.container != null) {
                        fp.container.setVisibility(View.VISIBLE);
                        // With attachToRoot true, inflate returns container itself, so the
                        // findViewById calls below search the whole container.
                        controls = LayoutInflater.from(fp.context).inflate(peach.app.feelka.R.layout.layout_filter_control, fp.container, true);
                    }

                    if (controls != null) {
                        fp.filterAmountSeekBar = (TitleSeekBar) controls.findViewById(peach.app.feelka.R.id.filter_amount_seekbar);

                        if (fp.filterAmountSeekBar != null) {
                            // Both seek bars share seekBarListener and start with a 0 percent
                            // label.
                            fp.filterAmountSeekBar.setRangeAndListener(100, 0, fp.seekBarListener);
                            fp.filterAmountSeekBar.setPercentValueText(0);
                        }

                        fp.filterValueSeekBar = (TitleSeekBar) controls.findViewById(peach.app.feelka.R.id.filter_value_seekbar);

                        if (fp.filterValueSeekBar != null) {
                            fp.filterValueSeekBar.setRangeAndListener(100, 0, fp.seekBarListener);
                            fp.filterValueSeekBar.setPercentValueText(0);
                        }

                        // The favorite button is the amount seek bar's tail button; it is shown
                        // and given a click listener only in editMode.
                        fp.favoriteButton = fp.filterAmountSeekBar.getTailButton();
                        if (fp.editMode) {
                            fp.favoriteButton.setVisibility(View.VISIBLE);
                            fp.favoriteButton.setOnClickListener(new filterui.FavoriteClickListener(fp));
                        } else {
                            fp.favoriteButton.setVisibility(View.GONE);
                        }

                        View filterControls = controls.findViewById(peach.app.feelka.R.id.filter_controls);
                        if (filterControls != null) {
                            // Copies the submenu's activated state onto the new controls.
                            filterControls.setActivated(fp.subMenu.isActivated());
                        }
                    }
                }
                fp.refreshSelection();
                fp.updateControls();
            }

            SubMenuLayout layout = subMenu;

            // Expanding makes the submenu visible before sliding it in and refreshes its adapter
            // so the list redraws; collapsing starts the slide out and then hides it.
            if (expand) {
                layout.setVisibility(View.VISIBLE);
                layout.startSlideAnimation(true);

                if (layout.adapter != null) {
                    layout.adapter.notifyDataSetChanged();
                }

                // Scroll to selected position
                layout.post(layout.scrollRunnable);
            } else {
                layout.startSlideAnimation(false);
                layout.setVisibility(View.GONE);
            }

            // Show the extra view only while expanded
            if (extraView != null) {
                extraView.setVisibility(expand ? View.VISIBLE : View.GONE);
            }
        }

        if (listener != null) {
            // The listener must be a CameraControls.CameraControlsFilterListener; this block runs
            // even when subMenu is null.
            CameraControls.CameraControlsFilterListener cc = (CameraControls.CameraControlsFilterListener) listener;
            ImageView shutter = cc.controls.mShutterButton;
            if (shutter != null) {
                if (expand) {
                    // Worked example: shutter height 200, parent height 300 and
                    // submenu_capture_height 120 give scale 0.6 and translationY (150 - 60) + 120
                    // = 210; the halves use integer division, so odd heights round down.
                    int shutterSize = shutter.getHeight();
                    int controlsSize = ((View) shutter.getParent()).getHeight();
                    int dimensionPixelSize = cc.controls.mContext.getResources().getDimensionPixelSize(peach.app.feelka.R.dimen.submenu_capture_height);
                    float scale = (float) dimensionPixelSize / (float) shutterSize;
                    float translationY = (float) ((controlsSize / 2) - (dimensionPixelSize / 2)) + dimensionPixelSize;

                    // The shutter slides down and shrinks, and mShowSmallShutterRunnable runs when
                    // the animation ends.
                    cc.controls.mShutterButton.animate()
                            .translationY(translationY)
                            .scaleX(scale)
                            .scaleY(scale)
                            .withEndAction(cc.controls.mShowSmallShutterRunnable)
                            .withLayer();
                } else {
                    shutter.animate()
                            .translationY(0)
                            .scaleX(1)
                            .scaleY(1)
                            .withLayer();

                    // Collapsing restores the original position and size and hides the small
                    // shutter at once.
                    if (cc.controls.mShutterButtonSmall != null) {
                        cc.controls.mShutterButtonSmall.setVisibility(View.GONE);
                    }
                }

                // Runs on both paths and passes the current recording state.
                cc.controls.updateVisibility(cc.controls.mCameraInterface.isRecordingActive());
            }
        }
    }

    public interface FilterPanelListener {
        void onFilterChanged();

        void onPanelVisibilityChanged();
    }
}
