/*
 * Builds and runs a dialog for editing one camera stamp, chosen from four kinds (timestamp, day
 * count, location, free text), each with a title and a text color. StampTypeTabs adds one tab per
 * StampType and, on selection, calls showContentFor to show the editing views for that kind.
 * DatePatternAdapter lists a live preview of every DatePattern and records the tapped one. When OK
 * is pressed, onClick reads the current tab and inputs, builds a StampFormat item from stampSource
 * and hands it to the listener with stampSlot. Delete hands over null instead, and every button
 * dismisses the dialog.
 */
package peach.camera.stamp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

import app.dialog.DateSupplier;
import app.dialog.BaseDialog;
import peach.app.feelka.R;
import peach.ui.widget.ColorPicker;

public class StampEditorDialog extends BaseDialog implements View.OnClickListener {

	public Context context;

	public static final StampFormat.DatePattern defaultKind = StampFormat.DatePattern.DATE_TIME;
	public static final int defaultMode = StampType.DDay.ordinal();


	public RecyclerView contentList;
	public DatePicker dayPicker;
	public AppCompatSpinner calculationSpinner;
	public StampTextView preview;
	public AppCompatEditText textInput;
	public View contentContainer;

	public View deleteButton;
	public StampCallback listener;

	public ColorPicker colorPicker;
	public AppCompatEditText titleInput; // title

	/**
	 * Palette colors (ARGB hex).
	 */
	public static final int[] colorPalette = new int[] {
		0xFFFFFFFF, 0xFF000000, 0xFFFFAB91, 0xFFF48FB1,
		0xFFCE93D8, 0xFFB39DDB, 0xFF9FA8DA, 0xFF90CAF9,
		0xFF81D4FA, 0xFF80DEEA, 0xFF80CBC4, 0xFFC5E1A5,
		0xFFE6EE9C, 0xFFFFF59D, 0xFFFFE082, 0xFFFFCC80
	};

	public StampEditorDialog(Context context, StampCallback listener) {
		super(context, R.layout.layout_stamp_editor);

		this.context = context;
		this.listener = listener;

		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_delete).setOnClickListener(this);
		deleteButton = findViewById(R.id.dialog_delete);

		findViewById(R.id.dialog_ok).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_delete).setOnClickListener(this);
		deleteButton = findViewById(R.id.dialog_delete);

		TabLayout tabs = findViewById(R.id.tab_layout);
		tabHandler = new StampTypeTabs(tabs);
		titleInput = findViewById(R.id.stamp_title);

		colorPicker = findViewById(R.id.stamp_color);
		colorPicker.setColors(colorPalette);

		contentList = findViewById(R.id.stamp_content_timestamp);
		RecyclerView.LayoutManager layoutManager =
				new GridLayoutManager(this.context, 3);
		contentList.setLayoutManager(layoutManager);
		contentList.addItemDecoration(new StampItemSpacing(context));
		patternAdapter = new DatePatternAdapter(this.context);
		contentList.setAdapter(patternAdapter);

		dayPicker = findViewById(R.id.stamp_content_dday);
		calculationSpinner = findViewById(R.id.calculation_type_spinner);
		preview = findViewById(R.id.stamp_content_preview);

		contentContainer = findViewById(R.id.stamp_content_container);
		textInput = findViewById(R.id.stamp_content_text);
		// The text box gets the same base style as stamp views, so typed text looks like the final
		// stamp.
		StampTextView.applyDefaultStyle(textInput);

		// Reverts any edit that makes the text longer than five lines.
		TextWatcher textWatcher = new TextWatcher() {
			// Holds the last text that fit in five lines. It stays null until the first accepted
			// edit, so an early oversized edit restores null, which shows an empty box.
			public String lastText;
			public int lastCursor = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (textInput != null) {
					// This is recorded before every change so the cursor can be put back where it
					// was if the edit is reverted.
					lastCursor = textInput.getSelectionStart();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textInput == null)
					return;

				// The listener is detached while it may call setText, so the restore does not fire
				// this watcher again. It is reattached at the end even when an exception was
				// caught.
				textInput.removeTextChangedListener(this);

				try {
					if (textInput.getLineCount() > 5) {
						textInput.setText(lastText);
						textInput.setSelection(lastCursor);
					} else {
						// Only accepted text is saved, so each revert always goes back to the last
						// version that fit.
						lastText = textInput.getText() != null ? textInput.getText().toString() : null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				textInput.addTextChangedListener(this);
			}
		};

		textInput.addTextChangedListener(textWatcher);
	}

	/**
	 * Supplies the date or location data that every preview and the built stamp are made from.
	 */
	public DateSupplier stampSource;
	/**
	 * Passed back to the listener unchanged, so the caller knows which stamp position was edited.
	 */
	public StampAnchor stampSlot;

	/**
	 * Returns the original, untrimmed input when it has at least one non-whitespace character, and
	 * null for null, empty or blank input. For example, " hi " is returned as " hi ", while "   "
	 * gives null.
	 */
	public final String parseTextOrNull(String input) {
		try {
			String trimmed = input != null ? input.trim() : null;

			if (trimmed != null && !trimmed.isEmpty()) {
				return input;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public StampTypeTabs tabHandler;
	public DatePatternAdapter patternAdapter;

	/**
	 * Show or hide the Location tab.
	 */
	public void setLocationTabVisible(boolean visible) {
		TabLayout tabs = tabHandler.tabs;
		// Index 2 matches the Location tab because StampTypeTabs adds tabs in StampType
		// declaration order.
		TabLayout.Tab tab = tabs.getTabAt(2); // Location is 3rd tab
		View tabView = tab.view;
		tabView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void showContentFor(StampType kind) {
		// The timestamp list, date picker and spinner use INVISIBLE, so they keep their layout
		// space when switching kinds. The preview, text box and container use GONE and free
		// theirs.
		contentList.setVisibility(kind == StampType.TimeStamp
				? View.VISIBLE
				: View.INVISIBLE);
		dayPicker.setVisibility(kind == StampType.DDay
				? View.VISIBLE
				: View.INVISIBLE);
		calculationSpinner.setVisibility(kind == StampType.DDay
				? View.VISIBLE
				: View.INVISIBLE);
		preview.setVisibility(kind == StampType.Location
				? View.VISIBLE
				: View.GONE);

		if (kind == StampType.Location) {
			// The location preview is rebuilt each time the tab is shown, so it reflects the
			// current stampSource.
			StampFormat.StampItem prev = new StampFormat.LocationStamp(stampSource);
			SpannableString content = prev.buildText();
			preview.setStampText(content);
		}

		textInput.setVisibility(kind == StampType.Text ? View.VISIBLE : View.GONE);
		if (kind == StampType.Text) {
			// This is posted so that it runs after layout, when getWidth returns the real width.
			// It would return 0 before then.
			textInput.post(new Runnable() {
				@Override
				public void run() {
					int width = textInput.getWidth();
					// Text size and padding scale with box width against a 200 px base. For
					// example, a 400 px wide box gets twice NORMAL's pixel size and 400*10/200 =
					// 20 px of top and bottom padding.
					float size = StampFormat.TextSize.NORMAL.pixelSize * width / 200f;

					textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

					int spacing = width * 10 / 200;

					textInput.setPadding(0, spacing, 0, spacing);
				}
			});
		}


		boolean custom = kind == StampType.Location || kind == StampType.Text;
		contentContainer.setVisibility(custom ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		StampFormat.StampItem result = null;

		if (v.getId() == R.id.dialog_ok) {
			StampType type = tabHandler.selectedKind();
			String title = parseTextOrNull(titleInput.getText() != null ? titleInput.getText().toString() : null);

			// Cancel matches neither branch, so it only dismisses and never calls the listener.
			if (type == StampType.TimeStamp) {
				result = new StampFormat.DateStamp(stampSource, patternAdapter.selectedKind);
			} else if (type == StampType.DDay) {
				Calendar cal = Calendar.getInstance();
				// The picked date is set to midnight so the day count depends only on the day.
				cal.set(dayPicker.getYear(), dayPicker.getMonth(),
						dayPicker.getDayOfMonth(), 0, 0, 0);

				StampFormat.DdayStamp dday =
						new StampFormat.DdayStamp(this.stampSource, cal.getTime());

				result = dday;

				int pos = calculationSpinner.getSelectedItemPosition();
				// The spinner's entries are assumed to be in the same order as
				// CalculationType.values(), since the position is used directly as an index.
				dday.calcType = StampFormat.CalculationType.values()[pos];
			} else if (type == StampType.Location) {
				result = new StampFormat.LocationStamp(stampSource);
			} else if (type == StampType.Text) {
				String text = parseTextOrNull(textInput.getText() != null ? textInput.getText().toString() : null);

				// A text stamp with both title and text blank leaves result null. The listener
				// then receives null, the same as pressing Delete.
				if (title != null || text != null) {
					result = new StampFormat.TextStamp(stampSource, text);
				}
			}

			// Title and color are set on every kind of stamp. A null title means no title was
			// entered.
			if (result != null) {
				result.title = title;
				result.textColor = colorPicker.getSelectedColor();
			}

			if (this.listener != null) {
				this.listener.putStamp(this.stampSlot, result);
			}
		} else if (v.getId() == R.id.dialog_delete) {
			if (this.listener != null) {
				this.listener.putStamp(this.stampSlot, null);
			}
		}

		this.dismiss();
	}

	public static class StampItemSpacing extends RecyclerView.ItemDecoration {
		public final int padding;

		public StampItemSpacing(Context context) {
			Resources res = context.getResources();

			// Each side gets half of the dimension, so two neighboring items are one full padding
			// apart. For example, 16 px gives 8 px per side, 16 px between items and 8 px at the
			// outer edges.
			this.padding = res.getDimensionPixelSize(R.dimen.stamp_layout_padding) / 2;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
			layoutParams.getViewLayoutPosition();

			// The rect is reset first, so offsets from earlier calls don't add up.
			outRect.set(0, 0, 0, 0);

			final int pad = this.padding;

			outRect.left += pad;
			outRect.top += pad;
			outRect.right += pad;
			outRect.bottom += pad;
		}


	}

	/**
	 * The declaration order fixes each tab's position and the ordinal used by defaultMode. Only
	 * the string resource is kept from the arguments.
	 */
	public enum StampType {
		TimeStamp(1, R.string.stamp_timestamp_title),
		DDay(2, R.string.stamp_dday_title),
		Location(3, R.string.stamp_location_title),
		Text(4, R.string.stamp_text_title);

		public int labelRes;

		StampType(Object obj, int resId) {
			this.labelRes = resId;
		}
	}

	public class StampTypeTabs implements TabLayout.OnTabSelectedListener {
		public TabLayout tabs;

		public StampTypeTabs(TabLayout tabs) {
			this.tabs = tabs;

			for (StampType kind : StampType.values()) {
				TabLayout.Tab tab = tabs.newTab();

				tab.setTag(kind);

				int resId = kind.labelRes;

				// A tab from newTab already refers to its TabLayout, which is a
				// HorizontalScrollView, and its resources are used to load the label.
				HorizontalScrollView scrollView = tab.parent;
				if (scrollView == null) {
					throw new IllegalArgumentException("Tab not attached to a TabLayout");
				}
				CharSequence text = scrollView.getResources().getText(resId);

				tab.setText(text);

				// Only the first tab added is selected at once, so the dialog opens on TimeStamp.
				tabs.addTab(tab, tabs.getTabCount() == 0);
			}

			tabs.addOnTabSelectedListener(this);
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			/**
			 * Hide keyboard
			 */
			if (titleInput != null) {
				// Switching tabs drops focus from the title and hides the keyboard, so the next
				// tab's views are not covered.
				titleInput.clearFocus();

				/**
				 * Keyboard hide
				 */
				InputMethodManager imm = (InputMethodManager) context.
						getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
			}
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			CharSequence title = tab.getText();

			if (title != null) {
				String text = title.toString();
			}

			// The tag set in the constructor is the StampType, so no lookup by label is needed.
			StampType kind = (StampType) tab.getTag();

			showContentFor(kind);
		}

		public StampType selectedKind() {
			// With no selected tab the position is -1, getTabAt returns null, and this returns
			// null. onClick then builds no stamp.
			int selectedPos = this.tabs.getSelectedTabPosition();
			TabLayout.Tab tab = this.tabs.getTabAt(selectedPos);

			return tab != null ? (StampType) tab.getTag() : null;
		}
	}

	public class DatePatternAdapter extends RecyclerView.Adapter {
		public Context context;
		/**
		 * Stays null until the user taps a pattern. Its ordinal is also the list position of that
		 * pattern.
		 */
		public StampFormat.DatePattern selectedKind;

		public DatePatternAdapter(Context context) {
			this.context = context;
		}

		public class DatePatternHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			public StampTextView preview;

			public DatePatternHolder(StampTextView itemView) {
				super(itemView);

				preview = itemView;

				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					return;
				}

				DatePatternAdapter adapter = DatePatternAdapter.this;
				if (adapter.selectedKind != null) {
					// The old item is rebound only after selectedKind changes below, so
					// onBindViewHolder draws it as unselected.
					adapter.notifyItemChanged(adapter.selectedKind.ordinal());
				}

				int pos = getBindingAdapterPosition();

				// The adapter position maps straight to DatePattern.values(), which matches the
				// order used in onBindViewHolder and getItemCount.
				DatePatternAdapter.this.selectedKind = StampFormat.DatePattern.values()[pos];

				v.setSelected(true);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			StampTextView preview = new StampTextView(context, null);

			preview.setBackgroundResource(R.drawable.bg_stamp_content);

			return new DatePatternHolder(preview);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			DatePatternHolder stampHolder = (DatePatternHolder) holder;
			StampFormat.DatePattern kind = StampFormat.DatePattern.values()[position];
			// Each cell previews its pattern with the real stampSource, so the user sees the
			// actual output.
			StampFormat.StampItem prev = new StampFormat.DateStamp(stampSource, kind);

			SpannableString content = prev.buildText();

			stampHolder.preview.setStampText(content);
			stampHolder.preview.setSelected(kind == this.selectedKind);
		}

		@Override
		public int getItemCount() {
			return StampFormat.DatePattern.values().length;
		}
	}
}
