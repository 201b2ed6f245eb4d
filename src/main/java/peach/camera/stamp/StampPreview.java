/*
 * Lays out one tappable StampTextView per StampAnchor over a ConstraintLayout and opens an editor
 * for the tapped anchor. The views are built in a posted Runnable, each sized as a fraction of the
 * preview width and pinned to a corner or the center. bindStamp then fills each view from the
 * StampStore, showing the item's text and color or a white "+" when the anchor is empty.
 * updateStamps rebinds the views for one category. onClick treats the listener as a
 * StampSettingDialog, creates its StampEditorDialog once, and prefills it from the dialog's
 * stampStore before showing it.
 */
package peach.camera.stamp;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.dialog.DateSupplier;
import app.camera.util.EnumCodes;

public class StampPreview extends ConstraintLayout implements View.OnClickListener {
    public StampStore preference;
    public StampPreviewListener listener;

    public StampPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Populate anchor stamp views
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the loop runs after the constructor returns and getWidth() can report
                // a laid-out size; each view's width is computed from it once and is not updated
                // if the preview later resizes.
                for (StampAnchor anchor : StampAnchor.values()) {
                    // Create stamp view
                    StampTextView stampView = new StampTextView(getContext(), null);
                    // A width of 1000 with anchor.scale 0.3 gives a view 300 px wide; the cast
                    // truncates any fraction.
                    StampPreview.this.addView(stampView, (int) (StampPreview.this.getWidth() * anchor.scale), ViewGroup.LayoutParams.WRAP_CONTENT);

                    // ConstraintSet keys constraints by view id, so each new view needs a unique
                    // id before it is connected.
                    stampView.setId(View.generateViewId());
                    stampView.setPosition(anchor);
                    stampView.setOnClickListener(StampPreview.this);
                    stampView.setBackgroundResource(peach.app.feelka.R.drawable.shape_rect_dash);

                    // Constrain the view to the parent for its anchor
                    int viewId = stampView.getId();
                    ConstraintSet cs = new ConstraintSet();
                    // Cloned from the current layout on each pass so that views added earlier keep
                    // their constraints when applyTo rewrites the set.
                    cs.clone(StampPreview.this);

                    int par = ConstraintSet.PARENT_ID;
                    // Ordinals 1 to 4 pin the view to the top-start, bottom-start, top-end and
                    // bottom-end corners; ordinal 0 and any other value center it on both axes.
                    switch (anchor.ordinal()) {
                        case 1:
                            cs.connect(viewId, ConstraintSet.START, par, ConstraintSet.START);
                            cs.connect(viewId, ConstraintSet.TOP, par, ConstraintSet.TOP);
                            break;

                        case 2:
                            cs.connect(viewId, ConstraintSet.START, par, ConstraintSet.START);
                            cs.connect(viewId, ConstraintSet.BOTTOM, par, ConstraintSet.BOTTOM);
                            break;

                        case 3:
                            cs.connect(viewId, ConstraintSet.END, par, ConstraintSet.END);
                            cs.connect(viewId, ConstraintSet.TOP, par, ConstraintSet.TOP);
                            break;

                        case 4:
                            cs.connect(viewId, ConstraintSet.END, par, ConstraintSet.END);
                            cs.connect(viewId, ConstraintSet.BOTTOM, par, ConstraintSet.BOTTOM);
                            break;

                        default:
                            cs.connect(viewId, ConstraintSet.START, par, ConstraintSet.START);
                            cs.connect(viewId, ConstraintSet.END, par, ConstraintSet.END);
                            cs.connect(viewId, ConstraintSet.TOP, par, ConstraintSet.TOP);
                            cs.connect(viewId, ConstraintSet.BOTTOM, par, ConstraintSet.BOTTOM);
                            break;
                    }

                    // Apply the constraints
                    cs.applyTo(StampPreview.this);
                    // Clears any stored ConstraintSet so the next layout uses the params just
                    // written by applyTo.
                    StampPreview.this.setConstraintSet(null);
                    StampPreview.this.requestLayout();

                    // Apply preference
                    StampStore pref = StampPreview.this.preference;
                    // With no store, every anchor starts as the placeholder.
                    StampFormat.StampItem item = pref != null ? pref.get(anchor) : null;
                    StampPreview.this.bindStamp(stampView, item);
                }
            }
        });
    }

    /**
     * Category 0 rebinds every anchor that has a stored item; any other value rebinds only items
     * whose type id equals it, so category 2 leaves items of other types untouched. Anchors
     * without an item keep their current text.
     */
    public void updateStamps(int category) {
        for (int i = 0; i < getChildCount(); ++i) {
            // Every child is assumed to be a StampTextView, since the constructor adds only those.
            StampTextView stampView = (StampTextView) getChildAt(i);

            StampAnchor stampAnchor = stampView.getPosition();
            if (stampAnchor == null)
                continue;

            StampFormat.StampItem item = preference != null ? preference.get(stampAnchor) : null;

            if (item != null) {
                if (category == 0 || category == item.getTypeId()) {
                    bindStamp(stampView, item);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof StampTextView))
            return;

        StampTextView view = (StampTextView) v;
        StampAnchor stampAnchor = view.getPosition();

        if (listener != null) {
            // The listener must be a StampSettingDialog; the editor is created once per dialog,
            // and its location tab visibility is fixed at creation.
            StampSettingDialog dialog = (StampSettingDialog) listener;
            if (dialog.editDialog == null) {
                (dialog.editDialog = new StampEditorDialog(dialog.getContext(), dialog)).setLocationTabVisible(dialog.locationAvailable);
            }

            // The item is read from the dialog's stampStore, not from this view's preference, so
            // the editor shows what the dialog holds.
            HashMap preferences = dialog.stampStore;
            if (preferences != null) {
                StampEditorDialog editor = dialog.editDialog;
                StampFormat.StampItem item = (StampFormat.StampItem) preferences.get(stampAnchor);
                DateSupplier dateSupplier = dialog.dateSupplier;
                // The editor records which anchor and which date source this edit targets.
                editor.stampSlot = stampAnchor;
                editor.stampSource = dateSupplier;

                // Select the tab of the current stamp type
                StampEditorDialog.StampType type = StampEditorDialog.StampType.TimeStamp;
                if (item != null) {
                    // The stored type id is mapped to an enum name, and valueOf throws
                    // IllegalArgumentException if that name is not a StampType constant; an empty
                    // anchor defaults to TimeStamp.
                    type = StampEditorDialog.StampType.valueOf(EnumCodes.stampTypeName(item.getTypeId()));
                }
                TabLayout tabLayout = editor.tabHandler.tabs;
                // Tab positions must follow StampType declaration order, since the ordinal picks
                // the tab.
                tabLayout.selectTab(tabLayout.getTabAt(type.ordinal()), true);
                editor.patternAdapter.notifyDataSetChanged();
                editor.showContentFor(type);

                View removeButton = editor.deleteButton;
                if (removeButton != null) {
                    // The delete button appears only when the anchor already has a stamp.
                    removeButton.setVisibility(item != null ? View.VISIBLE : View.GONE);
                }

                // New stamps start with no title and white text.
                if (item != null) {
                    editor.titleInput.setText(item.title);
                    editor.colorPicker.setSelectedColor(item.textColor);
                } else {
                    editor.titleInput.setText(null);
                    editor.colorPicker.setSelectedColor(Color.WHITE);
                }

                if (item instanceof StampFormat.DateStamp) {
                    StampEditorDialog.DatePatternAdapter adapter = editor.patternAdapter;
                    StampFormat.DatePattern preset = ((StampFormat.DateStamp) item).pattern;
                    // The adapter is redrawn only when the selected pattern actually changes;
                    // non-date items fall back to defaultKind.
                    if (adapter.selectedKind != preset) {
                        adapter.selectedKind = preset;
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.selectedKind = preset;
                    }
                } else {
                    StampEditorDialog.DatePatternAdapter adapter = editor.patternAdapter;
                    StampFormat.DatePattern preset = StampEditorDialog.defaultKind;
                    if (adapter.selectedKind != preset) {
                        adapter.selectedKind = preset;
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.selectedKind = preset;
                    }
                }

                // D-day items use their calcType ordinal plus one (ordinal 0 gives 1), and all
                // other items use defaultMode; EnumCodes.toIndex turns the result into a spinner
                // position.
                int dateFormat = StampEditorDialog.defaultMode;
                Date date;
                if (item instanceof StampFormat.DdayStamp) {
                    StampFormat.DdayStamp dateItem = (StampFormat.DdayStamp) item;
                    date = dateItem.date;
                    dateFormat = dateItem.calcType.ordinal() + 1;
                } else {
                    date = null;
                }

                // Without a D-day date the picker shows today; Calendar.MONTH is zero-based and is
                // passed unchanged.
                Calendar calendar = Calendar.getInstance();
                if (date != null) {
                    calendar.setTime(date);
                }
                editor.dayPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                editor.calculationSpinner.setSelection(EnumCodes.toIndex(dateFormat));

                if (item instanceof StampFormat.TextStamp) {
                    // Only text stamps carry detail text; for other types the field is cleared so
                    // earlier input does not stay.
                    editor.textInput.setText(item.getDetailText());
                } else {
                    editor.textInput.setText(null);
                }
                editor.show();
            }
        }
    }

    /**
     * Stores the config without rebinding; views already built need updateStamps to show it.
     */
    public void setPreference(StampStore config) {
        preference = config;
    }

    public final void bindStamp(StampTextView stampView, StampFormat.StampItem item) {
        CharSequence text;

        if (item != null) {
            text = item.buildText();
            stampView.setTextColor(item.textColor);
        } else {
            // The "+" placeholder is drawn at 1.5 times the normal size, created once, and shared
            // through StampFormat.cachedSpan by every empty anchor.
            if (StampFormat.cachedSpan == null) {
                StampFormat.cachedSpan = new SpannableString("+");
                StampFormat.cachedSpan.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            text = StampFormat.cachedSpan;
            stampView.setTextColor(Color.WHITE);
        }

        stampView.setStampText(text);
    }

    public interface StampPreviewListener {
    }
}
