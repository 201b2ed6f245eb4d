/*
 * Runs a camera filter picker. It binds click, touch and seek-bar listeners onto a supplied
 * content view, tracks the chosen filter id with its amount and value, and pushes these into a
 * tone-curve renderer before asking for a redraw. Filters come from a shared filter menu and are
 * held as two groups: a favorites list rebuilt from stored ids, and the full list. A stored
 * version number detects favorites changed elsewhere. With editMode on, selections and slider
 * positions are read from and written to shared preferences; otherwise amount and value stay at 1.
 * bind must run before the other methods, because it sets subMenu, loads the groups and applies
 * the first selection.
 */
package peach.camera.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import app.filter.FavoriteFilters;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.filter.BaseFilterMenu;
import app.filter.FilterItem;
import app.filter.FilterMenu;
import app.filter.SharedFilterMenu;

import app.effects.ToneCurveFilterGroup;

import peach.app.feelka.R;
import peach.camera.view.TitleSeekBar;
import peach.camera.view.ToggleTextButton;
import peach.lib.view.GLRenderView;

import app.camera2.CameraSession;

import label.StateLabel;

import ub.CloseButtonListener;
import ub.FadeOutEnd;
import ub.FilterButtonListener;
import ub.FilterCursor;
import ub.FilterPrefs;
import ub.ItemSlideEnd;
import ub.ResetConfirmListener;
import ub.ResetDismissListener;
import ub.SelectionAnimationListener;

/**
 * 필터 선택 패널
 */
public class FilterPanel extends FilterPanelBase
        implements TabLayout.TabListener {

    /**
     * Callback that selection and slider changes use to ask for a redraw; calls are skipped while
     * it is null.
     */
    public interface RenderHost {
        void requestRender();
    }

    public static class FilterValues {
        public int filterId;
        public float amount;
        public float value;
        public float ratio;
    }

    /**
     * Set from bind's refreshContent argument. It decides whether selections and slider values are
     * loaded from and saved to preferences. It also decides whether the show-original button is
     * wired up, which happens only when this is false.
     */
    public boolean editMode = false;
    public RenderHost renderHost;
    /**
     * Receives the loaded filter id, intensity and strength; most call sites skip it while null.
     */
    public ToneCurveFilterGroup renderer = null;
    public GLRenderView renderView = null;
    public TitleSeekBar beautySeekBar;
    public TitleSeekBar filterAmountSeekBar;
    public TitleSeekBar filterValueSeekBar;
    public TextView nameTextView;
    public Animation nameAnimation;
    public AlertDialog resetAlertDialog = null;

    public View favoriteButton;
    public View originalButton;

    /**
     * Outer list of groups, filled once by reloadFavorites: the favoriteFilters object itself,
     * then the menu's full list. Because the favorites list is held by reference, clearing or
     * adding to favoriteFilters shows through that group without rebuilding this list.
     */
    public List<List<FilterItem>> filterItems = new ArrayList<>(2);
    /**
     * Filter id to item, built from the menu's full list; applySelection treats any id missing
     * here as filter 0. If two items share an id, the later one wins.
     */
    public HashMap<Integer, FilterItem> filterMap = new HashMap<>();
    public List<FilterItem> favoriteFilters = new ArrayList<>();
    public int favoritesGroup = 0;

    /**
     * Favorites version last read from storage; checkFavoritesChanged reloads when the stored
     * value differs.
     */
    public long favoritesVersion = 0;

    /**
     * True when the current filter was picked from the favorites row. buildSelection then looks
     * for it there before searching the full list.
     */
    public boolean favoriteSelected = false;
    public int selectedFilterId = 0;
    /**
     * Both values are fractions of a seek bar's maximum, so they run from 0 to 1; 1 is the default
     * when nothing is stored.
     */
    public float filterAmount = 1f;
    public float filterValue = 1.f;
    public boolean frontCamera = false;

    /**
     * Shared singleton, cast to BaseFilterMenu wherever its filter list or providers are read.
     */
    public final FilterMenu filterMenu = SharedFilterMenu.instance;

    public ToggleTextButton beautyToggle;

    /**
     * contentView stays null until bind supplies the real layout.
     */
    public FilterPanel(Context c) {
        super(c);
        this.contentView = null;
    }

    /**
     * Looks up views in contentView and attaches listeners, copies refreshContent into editMode,
     * and restores the saved selection in edit mode. Missing optional views such as the filter,
     * close, reset and beauty controls are skipped. subMenu, however, is cast and used
     * unconditionally.
     */
    @Override
    public void bind(View contentView, boolean refreshContent) {
        SubMenuLayout subMenu = (SubMenuLayout) contentView.findViewById(R.id.submenu_filter);
        View filterButton = contentView.findViewById(R.id.btn_filter);
        View closeButton = contentView.findViewById(R.id.btn_submenu_close);

        this.contentView = contentView;
        this.subMenu = subMenu;

        subMenu.setListener(this);
        TabLayout tabLayout = (TabLayout) subMenu.findViewById(R.id.submenu_tab_layout);
        this.container = (ViewGroup) subMenu.findViewById(R.id.submenu_control_container);
        this.extraView = contentView.findViewById(R.id.submenu_bottom_control);

        if(filterButton != null) {
            filterButton.setOnClickListener(new FilterButtonListener(this));
        }

        if(closeButton != null) {
            // 취소 버튼
            closeButton.setOnClickListener(new CloseButtonListener(this));
        }

        // Without edit mode these defaults stand, so the panel starts on filter 0 and not on the
        // favorites row.
        int filterId = 0;
        boolean isFavoriteSelected = false;

        editMode = refreshContent;
        // Must come before applySelection: filterMap is empty until this runs, and any stored id
        // would otherwise be reset to 0.
        reloadFavorites();
        if (editMode) {
            filterId = FilterPrefs.getFilterId(context);
            isFavoriteSelected = FilterPrefs.preferences(context).getBoolean(
                    "filter_pref_favorite_selected", isFavoriteSelected);
        }
        applySelection(filterId, isFavoriteSelected);
        nameTextView = (TextView)contentView.findViewById(R.id.filter_name);

        // 뷰티모드
        View beautyContainer = contentView.findViewById(R.id.beauty_container);

        if (beautyContainer != null) {
            this.beautySeekBar = (TitleSeekBar) beautyContainer.findViewById(R.id.beauty_seekbar);
            // The bar starts hidden with 0% text; the beauty toggle reveals it and sets its
            // position.
            this.beautySeekBar.setRangeAndListener(100, 0, this.seekBarListener);
            this.beautySeekBar.setPercentValueText(0);
            this.beautySeekBar.setSeekBarVisible(false);

            this.beautyToggle = this.beautySeekBar.getTitleView();
            // A user toggle in edit mode stores the enabled flag in the camera-specific
            // preferences chosen by frontCamera. Turning on restores the stored amount, or 0.5 by
            // default; turning off hides the bar and sets progress to 0.
            this.beautyToggle.setOnSelectedChangeListener(new ToggleTextButton.SelectedStateListener() {
                @Override
                public void onSelectedChanged(boolean selected, boolean fromUser) {
                    int progress = 0;
                    if (fromUser && editMode) {
                        SharedPreferences.Editor editor = FilterPrefs
                                .preferences(context, frontCamera)
                                .edit();
                        editor.putBoolean("filter_pref_beauty_enabled", selected);
                        editor.apply();
                    }
                    if (selected) {
                        float value = 0.5f;
                        if (editMode) {
                            value = FilterPrefs.preferences(context, frontCamera)
                                    .getFloat("filter_pref_beauty_amount", value);
                        }
                        // Converts the stored fraction to a bar position, e.g. max 100 and value
                        // 0.5 give progress 50.
                        progress = (int) (beautySeekBar.getMax() * value);
                    }
                    beautySeekBar.setSeekBarVisible(selected);
                    beautySeekBar.setProgress(progress);
                }
            });

            // In edit mode only the camera session singleton is touched. The show-original button
            // is wired only outside edit mode.
            if (refreshContent) {
                CameraSession.instance();
            } else {
                // 원본보기 버튼
                this.originalButton = beautyContainer.findViewById(R.id.btn_show_original);
                if (this.originalButton != null) {
                    this.originalButton.setVisibility(View.VISIBLE);
                    // Holding the button sets renderer.bypassed so the unfiltered image shows;
                    // release or cancel clears it. A redraw is requested only outside edit mode.
                    // Returning false leaves the touch unconsumed, and nothing happens while
                    // renderView is null.
                    this.originalButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent e) {
                            if (renderView != null) {
                                switch (e.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        renderer.bypassed = true;
                                        if (!editMode) {
                                            renderView.requestRender();
                                        }
                                        break;
                                    case MotionEvent.ACTION_UP:
                                    case MotionEvent.ACTION_CANCEL:
                                        renderer.bypassed = false;
                                        if (!editMode) {
                                            renderView.requestRender();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            return false;
                        }
                    });
                }
            }
        }

        // 초기화 버튼
        if (this.subMenu != null) {
            // Opens a confirm dialog whose OK and dismiss handling live in separate listener
            // classes. The dialog is kept in resetAlertDialog so those listeners can reach it.
            View resetButton = contentView.findViewById(R.id.btn_reset_filter);
            if (resetButton != null) {
                resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        resetAlertDialog = builder
                                .setTitle(R.string.title_reset_filter)
                                .setMessage(R.string.message_reset_filter)
                                .setPositiveButton(android.R.string.ok,
                                        new ResetConfirmListener(FilterPanel.this)).
                                        setNegativeButton(R.string.dialog_cancel, null)
                                .setOnDismissListener(new ResetDismissListener(FilterPanel.this))
                                .create();
                        resetAlertDialog.show();
                    }
                });
            }
        }
    }

    public boolean isFavoritesGroup(int groupPosition) { return groupPosition == favoritesGroup; }

    /**
     * Looks up the tapped item by group and index; List.get throws if either is out of range. It
     * applies the item as the selection, refreshes the sliders and heart button, persists the
     * choice in edit mode, requests a redraw and flashes the filter's name.
     */
    public void selectFilter(int groupPosition, int itemPosition) {
        int filterId = 0;
        List<FilterItem> groupFilters = filterItems.get(groupPosition);
        FilterItem filter = groupFilters.get(itemPosition);
        filterId = filter.filterId;

        // The favorite flag reflects which row was tapped, not whether the filter is stored as a
        // favorite.
        boolean isFavorite = (groupPosition == favoritesGroup);
        applySelection(filterId, isFavorite);
        updateControls();
        if (editMode) {
            SharedPreferences.Editor editor1 = FilterPrefs.preferences(context).edit();
            editor1.putBoolean("filter_pref_favorite_selected", isFavorite);
            editor1.apply();

            SharedPreferences.Editor editor2 = FilterPrefs.preferences(context).edit();
            // The id is stored as a string under its own key; the favorite flag above goes into
            // the same preferences.
            editor2.putString("filter_pref_filter_id", Integer.toString(filterId));
            editor2.apply();
        }
        if (renderHost != null) {
            renderHost.requestRender();
        }

        String name = filter.getName(context);
        if (nameTextView != null) {
            nameTextView.setText(name);
            // Built once and reused. The name scales from 1.3 to 1 around its center over 300 ms.
            // The alpha part holds full opacity for 1000 ms, so the set, and the callback when it
            // ends, last about a second.
            if (nameAnimation == null) {
                ScaleAnimation scale
                        = new ScaleAnimation(1.3F, 1.F, 1.3F, 1.F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                scale.setDuration(300);
                Animation alpha
                        = new AlphaAnimation(1.F, 1.F);
                alpha.setDuration(1000);
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(scale);
                set.addAnimation(alpha);
                nameAnimation = set;
                nameAnimation.setAnimationListener(new SelectionAnimationListener(FilterPanel.this));
            }
            // Reset and clear first, so choosing another filter mid-animation restarts the effect
            // from the beginning.
            nameAnimation.reset();
            nameTextView.clearAnimation();
            nameTextView.startAnimation(nameAnimation);
        }
    }

    /**
     * Adds the filter at itemPosition of the given group to favorites, or removes it if already
     * present. It updates stored ids, the in-memory list, the adapter rows and the heart button,
     * then animates the row or highlights the filter in the full list, and vibrates.
     */
    public void toggleFavorite(@Nullable View targetView, int groupPosition, final int itemPosition) {
        final List<FilterItem> groupFilters =  filterItems.get(groupPosition);
        final FilterItem targetFilter = groupFilters.get(itemPosition);

        // Filter 0 is never made a favorite.
        if (targetFilter == null || targetFilter.filterId == 0) {
            // 선택된 필터가 없으면 선택 안함
            return;
        }

        int selectedPosition = 0;
        // Membership is judged by the in-memory favorites list, which reloadFavorites keeps in
        // stored-id order.
        boolean isAdded = !favoriteFilters.contains(targetFilter);
        if (isAdded) {
            // New ids are appended, so the insert position is the last index, e.g. three stored
            // ids put the new one at index 3. A failed save is printed and swallowed, and the
            // in-memory list is still updated.
            List<Integer> ids = FavoriteFilters.getIds(context);
            try {
                if (targetFilter.filterId == 0) {
                    ids.add(0, Integer.valueOf(targetFilter.filterId));
                    selectedPosition = 0;
                } else {
                    ids.add(Integer.valueOf(targetFilter.filterId));
                    selectedPosition = ids.size() - 1;
                }
                FavoriteFilters.save(context, ids);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            favoritesVersion = FavoriteFilters.getVersion(context);
            // Inserted at the same index as the stored id, keeping the favorites row aligned with
            // storage.
            favoriteFilters.add(selectedPosition, targetFilter);

            refreshSelection();
            SubMenuLayout.SubMenuAdapter adapter = subMenu.adapter;
            // Converts the favorites-group index into the adapter's flat row number for the insert
            // notification.
            int position = adapter.getAbsolutePosition(favoritesGroup, selectedPosition);
            adapter.notifyItemInserted(position);
        } else {
            // The returned index is used as the removed row's position in the favorites group when
            // notifying the adapter.
            selectedPosition = FavoriteFilters.remove(context, targetFilter.filterId);
            favoritesVersion = FavoriteFilters.getVersion(context);

            // 필터 제거
            if (groupPosition == favoritesGroup && selectedFilterId == targetFilter.filterId && editMode) {
                favoriteSelected = false;

                SharedPreferences.Editor editor = FilterPrefs.preferences(context).edit();
                editor.putBoolean("filter_pref_favorite_selected", favoriteSelected);
                editor.apply();
            }

            favoriteFilters.remove(targetFilter);
            refreshSelection();
            SubMenuLayout.SubMenuAdapter adapter = subMenu.adapter;
            int position = adapter.getAbsolutePosition(favoritesGroup, selectedPosition);
            adapter.notifyItemRemoved(position);
        }

        // 컨트롤 갱신
        if (targetFilter.filterId == selectedFilterId && favoriteButton != null) {
            favoriteButton.setSelected(isAdded);
        }

        // Used when there is no row view to animate or the toggle came from the favorites row. It
        // highlights the same filter in the full list. Starting at group 1 skips the favorites
        // group, and the search stops at the first match.
        if(groupPosition == favoritesGroup || targetView == null) {
            // 애니메이션 없이 선택하기
            boolean doneSearch = false;
            for(int i = 1 ; i < filterItems.size() ; i ++){
                List<FilterItem> children = filterItems.get(i);
                for(int j = 0 ; j < children.size() ; j ++){
                    FilterItem item = children.get(j);
                    if(item.filterId == targetFilter.filterId ){
                        SubMenuLayout.SubMenuAdapter adapter = subMenu.adapter;
                        adapter.highlight(adapter.getAbsolutePosition(i, j));
                        doneSearch = true;
                        break;
                    }
                }
                if(doneSearch){
                    break;
                }
            }
        } else {
            // 애니메이션 실행
            SubMenuLayout layout = subMenu;
            ImageView favoriteIcon = (ImageView) targetView.findViewById(R.id.favorite_icon);
            if (favoriteIcon != null) {
                if (isAdded) {
                    // Added: the row slides left by its right edge over 500 ms, which moves it
                    // past the parent's left side, and ItemSlideEnd takes over when the slide
                    // ends. Removed: the heart icon fades to 0 and FadeOutEnd receives its
                    // starting alpha.
                    float translationX = -targetView.getRight();
                    targetView.animate().setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator())
                            .translationX(translationX).withEndAction(new ItemSlideEnd(layout, targetView)).start();
                    favoriteIcon.setVisibility(View.VISIBLE);
                } else {
                    float alpha = favoriteIcon.getAlpha();
                    favoriteIcon.animate().setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator())
                            .alpha(0.0F).withEndAction(new FadeOutEnd(layout, favoriteIcon, alpha)).start();
                }
            }
        }

        // 하틱피드백
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // API 26 and later use a 100 ms one-shot effect at default amplitude; older versions use
        // vibrate(long) for the same duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(100);
        }
    }

    /**
     * Moves the selection one step and wraps at the ends. With last at 4, stepping up from 4 goes
     * to 0 and stepping down from 0 goes to 4.
     */
    public void stepFilter(boolean upward) {
        FilterCursor cursor = buildSelection();
        if (upward) {
            // groupCount is the number of filters over all groups: with one filter or fewer
            // (last <= 0) there is nothing to step to and the cursor stays put.
            int last = cursor.groupCount() - 1;
            if (last > 0) {
                int next = cursor.position + 1;
                cursor.moveTo(next > last ? 0 : next);
            }
        } else {
            int last = cursor.groupCount() - 1;
            if (last > 0) {
                int prev = cursor.position - 1;
                cursor.moveTo(prev >= 0 ? prev : last);
            }
        }
        // With group items the submenu selects the row itself, by flat position. Otherwise the
        // group and item from the cursor go straight to selectFilter.
        if (subMenu.hasGroupItems()) {
            subMenu.selectItem(null, cursor.position);
        } else {
            selectFilter(cursor.group, cursor.item);
        }
    }

    /**
     * Builds and returns a new Bundle; outState is not written to. Any exception is printed and
     * the bundle is returned as filled so far. For example, a null beautyToggle leaves only the
     * filter keys in it.
     */
    public Bundle saveState(Bundle outState) {
        Bundle state = new Bundle();
        try {
            int filterId = this.selectedFilterId;
            FilterItem filter = filterMap.get(filterId);
            String filterName = null;
            if (filter != null && filterId != 0) {
                // Prefers the item's name field and falls back to getName. With no filter, or
                // filter 0, "NONE" is stored and the amount is omitted.
                filterName = filter.name != null ? filter.name : filter.getName(context);
            }
            state.putString("filter_name", filterName != null ? filterName : "NONE");
            if (filterId != 0) {
                state.putFloat("filter_amount", filterAmount);
            }
            boolean beautyEnabled = beautyToggle.isSelected();
            String info = StateLabel.of(beautyEnabled);
            state.putString(
                    "beauty_enabled",
                    editMode ? (frontCamera ? "F_" : "B_") + info : info);
            if (beautyEnabled) {
                state.putFloat("beauty_amount", renderer.curveGroup.strength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Finds where the selected id sits. The favorites list is checked first, and only when
     * favoriteSelected is set; otherwise, or on a miss, the first other group containing the id is
     * used. If nothing matches, group and position stay -1.
     */
    public final FilterCursor buildSelection() {
        int pos = -1;
        int groupCount = filterItems.size();
        int group = -1;

        if (favoriteSelected) {
            pos = indexOfItem(favoriteFilters, this.selectedFilterId);
            if (pos >= 0) {
                group = this.favoritesGroup;
            }
        }

        if (pos < 0) {
            for (int i = 0 ; i < groupCount ; ++i) {
                if (i != this.favoritesGroup) {
                    List<FilterItem> items = filterItems.get(i);
                    int found = indexOfItem(items, selectedFilterId);
                    if (found >= 0) {
                        group = i;
                        pos = found;
                        break;
                    }
                }
            }
        }

        FilterCursor cursor = new FilterCursor(filterItems);
        cursor.set(group, pos);
        return cursor;
    }

    /**
     * An id unknown to filterMap becomes 0 and drops the favorite flag. In edit mode the amount
     * comes from FilterPrefs and the value from the per-id key, both defaulting to 1; outside edit
     * mode both are 1. The renderer, if present, then loads the filter and both settings.
     */
    public final void applySelection(int filterId, boolean isFavoriteSelected) {
        if(!filterMap.containsKey(filterId)){
            filterId = 0;
            isFavoriteSelected = false;
        }
        this.selectedFilterId = filterId;
        this.favoriteSelected = isFavoriteSelected;
        if (editMode) {
            this.filterAmount = FilterPrefs.getFilterAmount(context, filterId);
            SharedPreferences preferences = FilterPrefs.preferences(context);
            String key = "filter_pref_filter_value_" + filterId;
            ((BaseFilterMenu) SharedFilterMenu.instance).getIntensity(filterId);
            this.filterValue = preferences.getFloat(key, 1f);
        } else {
            this.filterAmount = 1f;
            ((BaseFilterMenu) filterMenu).getIntensity(filterId);
            this.filterValue = 1f;
        }

        if (renderer != null) {
            renderer.loadFilter(selectedFilterId);
            renderer.setIntensity(filterAmount);
            renderer.setStrength(filterValue);
        }
    }

    /**
     * Does nothing until the submenu has group items. The amount bar is made INVISIBLE, keeping
     * its space, for filter 0. Its position is max times amount, e.g. 100 and 0.75 give 75. The
     * value bar is hidden with GONE.
     */
    public final void updateControls() {
        if (!subMenu.hasGroupItems()) {
            return;
        }

        if (filterAmountSeekBar != null) {
            boolean isVisible = (selectedFilterId != 0);
            filterAmountSeekBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            int progress = (int) (filterAmountSeekBar.getMax() * filterAmount);
            filterAmountSeekBar.setProgress(progress);
        }

        if(filterValueSeekBar != null) {
            BaseFilterMenu menu = (BaseFilterMenu) filterMenu;
            try {
                menu.providers.get(selectedFilterId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            filterValueSeekBar.setVisibility(View.GONE);
        }

        // The heart button lights when the favorites row was used or when the selected id appears
        // anywhere in the favorites list.
        if (favoriteButton != null) {
            boolean selected = favoriteSelected;
            if (!selected) {
                int filterId = selectedFilterId;
                for (FilterItem filter : favoriteFilters) {
                    if (filter != null && filter.filterId == filterId) {
                        selected = true;
                        break;
                    }
                }
            }
            favoriteButton.setSelected(selected);
        }
    }

    /**
     * Copies the computed group and item into the submenu's own cursor, including -1 when the
     * filter was not found.
     */
    public final void refreshSelection() {
        if (!subMenu.hasGroupItems()) {
            return;
        }

        FilterCursor selection = buildSelection();
        FilterCursor current = subMenu.selection;
        if (current != null) {
            current.set(selection.group, selection.item);
        }
    }

    /**
     * Works out which bar moved by comparing the bar it wraps and computes progress over max as
     * the ratio, e.g. 30 of 100 gives 0.3. The beauty bar sets the curve group's strength and any
     * blend mix ratio. The amount and value bars update the field and renderer. A redraw is
     * requested for any bar.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            float ratio = (float) progress / seekBar.getMax();
            // 필터 Amount 조절, 기본값 1로 필터효과 100% 적용
            // 필터 Mixing 조절, 기본값 1로 필터값 사용
            if (beautySeekBar != null && beautySeekBar.seekBar == seekBar) {
                if (renderer != null) {
                    renderer.curveGroup.strength = ratio;
                    if (renderer.curveGroup.blendFilter != null) {
                        renderer.curveGroup.blendFilter.mixRatio = ratio;
                    }
                }
                beautySeekBar.setPercentValueText(progress);
            } else if (filterAmountSeekBar != null && filterAmountSeekBar.seekBar == seekBar) {
                filterAmount = ratio;
                if (renderer != null) {
                    renderer.setIntensity(ratio);
                }
                filterAmountSeekBar.setPercentValueText(progress);
             } else if (filterValueSeekBar != null && filterValueSeekBar.seekBar == seekBar) {
                filterValue = ratio;
                if (renderer != null) {
                    renderer.setStrength(ratio);
                }
                filterValueSeekBar.setPercentValueText(progress);
            }
            if (renderHost != null) {
                renderHost.requestRender();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Saves only in edit mode, once when the drag ends rather than on each progress step.
        // Beauty goes to the camera-specific preferences; amount and value go under keys suffixed
        // with the selected filter id.
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar == null) {
                return;
            }
            if (editMode) {
                if (beautySeekBar != null && beautySeekBar.seekBar == seekBar) {
                    float value = (float) seekBar.getProgress() / seekBar.getMax();
                    SharedPreferences.Editor editor = FilterPrefs
                            .preferences(context, frontCamera)
                            .edit();
                    editor.putFloat("filter_pref_beauty_amount", value);
                    editor.apply();
                    return;
                }
                if (filterAmountSeekBar != null && filterAmountSeekBar.seekBar == seekBar) {
                    float value = (float) seekBar.getProgress() / seekBar.getMax();
                    SharedPreferences.Editor editor = FilterPrefs.preferences(context)
                            .edit();
                    editor.putFloat("filter_pref_filter_amount_" + selectedFilterId, value);
                    editor.apply();
                    return;
                }
                if (filterValueSeekBar != null && filterValueSeekBar.seekBar == seekBar) {
                    float value = (float) seekBar.getProgress() / seekBar.getMax();
                    SharedPreferences.Editor editor = FilterPrefs.preferences(context)
                            .edit();
                    editor.putFloat("filter_pref_filter_value_" + selectedFilterId, value);
                    editor.apply();
                }
            }
        }
    };

    /**
     * Reloads and refreshes when the stored favorites version differs from the one last read. If
     * the submenu is visible, it also rebinds every adapter row and scrolls to the cursor's
     * position. Returns whether a reload happened.
     */
    public final boolean checkFavoritesChanged() {
        boolean changed = (FavoriteFilters.getVersion(context) != favoritesVersion);
        if (changed) {
            reloadFavorites();
            refreshSelection();
            updateControls();

            if (subMenu.getVisibility() == View.VISIBLE) {
                RecyclerView.Adapter adapter = subMenu.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                FilterCursor selection = subMenu.selection;
                if (selection != null) {
                    int pos = selection.position;
                    subMenu.recyclerView.smoothScrollToPosition(pos);
                }
            }
        }
        return changed;
    }

    /**
     * The first successful call builds filterMap and the two groups from the menu's list. A null
     * list returns early with filterItems still empty, so a later call tries again.
     */
    public final void reloadFavorites() {
        if (filterItems.isEmpty()) {
            List<FilterItem> filters = ((BaseFilterMenu) filterMenu).filterItems;
            if (filters == null) {
                return;
            }

            for (FilterItem filter : filters) {
                filterMap.put(filter.filterId, filter);
            }
            filterItems.add(favoriteFilters);
            filterItems.add(filters);
            // The favorites list is always added first, so favoritesGroup resolves to 0 and "group
            // 0" means the favorites row throughout this class.
            favoritesGroup = filterItems.indexOf(favoriteFilters);
        }
        // Cleared in place rather than replaced, so the reference held as the favorites group
        // stays valid.
        favoriteFilters.clear();

        // Rebuilds favorites in stored order. Ids with no matching filter are deleted from
        // storage, and an error on one id is printed without stopping the loop.
        List<Integer> ids = FavoriteFilters.getIds(context);
        for (int i = 0 ; i < ids.size() ; ++i) {
            try {
                Integer id = ids.get(i);
                FilterItem filter = filterMap.get(id);
                if (filter != null) {
                    favoriteFilters.add(filter);
                } else {
                    FavoriteFilters.remove(context, id);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Read after any deletions above, so removals made here are not later seen as an outside
        // change.
        favoritesVersion = FavoriteFilters.getVersion(context);
    }
}
