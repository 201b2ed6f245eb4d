/*
 * Autocomplete text view used as an exposed dropdown inside a TextInputLayout. It keeps its own
 * modal ListPopupWindow fed with the same adapter as the built-in dropdown, and shows that popup
 * instead when touch exploration is on. The surrounding TextInputLayout is looked up through the
 * parent chain each time it is needed: for the hint, for a hint adjustment on attach, and for
 * measuring. When measuring, the width grows to fit the widest of up to 15 adapter items plus
 * popup padding and the end icon.
 */
package dropdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import peach.app.feelka.R;

public class ExposedDropdownText extends AppCompatAutoCompleteTextView {

    public final ListPopupWindow popup;
    public final AccessibilityManager accessibilityManager;

    public ExposedDropdownText(Context context, AttributeSet attributeSet) {
        // The context is wrapped with the material theme overlay before it reaches the superclass,
        // so getContext() afterwards returns the themed context used for attributes, services and
        // the popup.
        super(MaterialThemeOverlay.wrap(context, attributeSet, R.attr.autoCompleteTextViewStyle, 0), attributeSet, R.attr.autoCompleteTextViewStyle);
        final Context themedContext = this.getContext();
        final TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, R.styleable.MaterialAutoCompleteTextView, R.attr.autoCompleteTextViewStyle, R.style.Widget_AppCompat_AutoCompleteTextView);

        // When the styleable's first attribute is set to 0 the key listener is dropped, so the
        // keyboard cannot edit the text and it changes only when code sets it.
        if (typedArray.hasValue(0) && typedArray.getInt(0, 0) == 0) {
            this.setKeyListener(null);
        }

        this.accessibilityManager = (AccessibilityManager) themedContext.getSystemService(Context.ACCESSIBILITY_SERVICE);

        this.popup = new ListPopupWindow(themedContext, null, R.attr.listPopupWindowStyle, 0);
        this.popup.setModal(true);
        this.popup.setAnchorView(this);
        // The popup is modal, anchored to this view and never asks for the input method, so
        // opening it does not bring up the keyboard.
        this.popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        this.popup.setAdapter(this.getAdapter());
        this.popup.setOnItemClickListener(new ItemClickListener(this));

        typedArray.recycle();
    }

    public final TextInputLayout findTextInputLayout() {
        // Walks upward; instanceof is false for null, so the loop stops at the top of the
        // hierarchy and returns null when no ancestor is a TextInputLayout.
        for (
                ViewParent parent = this.getParent(); parent instanceof ViewParent;
                parent = parent.getParent()
        ) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
        }
        return null;
    }

    @Override
    public CharSequence getHint() {
        final TextInputLayout textInputLayout = this.findTextInputLayout();
        // While the layout provides the hint, the hint comes from the layout rather than from this
        // view.
        if (textInputLayout != null && textInputLayout.isProvidingHint()) {
            return textInputLayout.getHint();
        }
        return super.getHint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final TextInputLayout textInputLayout = this.findTextInputLayout();
        // Applies only on devices whose manufacturer string lowercases to meizu, and only when the
        // layout provides the hint and this view has none of its own; the view's own hint then
        // becomes an empty string.
        if (textInputLayout != null
                && textInputLayout.isProvidingHint()
                && super.getHint() == null
                && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
            this.setHint("");
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Width is recomputed only under an AT_MOST spec; EXACTLY and UNSPECIFIED keep the
        // superclass result.
        if (View.MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST) {
            int inputFieldWidth = this.getMeasuredWidth();
            int itemWidth = 0;
            final ListAdapter myAdapter = this.getAdapter();
            final TextInputLayout textInputLayout = this.findTextInputLayout();
            if (myAdapter != null && textInputLayout != null) {
                int parentSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.UNSPECIFIED);
                int myHeightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
                final ListPopupWindow listPopupWindow = this.popup;
                // Measures a window of at most 15 items that ends at or past the selection; e.g.
                // 40 items with item 30 selected gives maxIndex 40 and start 25, while no
                // selection (-1) counts from item 0.
                int inputIndex = Math.max(0, listPopupWindow.getSelectedItemPosition());
                int maxIndex = Math.min(myAdapter.getCount(), inputIndex + 15);
                int index = Math.max(0, maxIndex - 15);
                View view = null;
                int viewType = 0;

                while (index < maxIndex) {
                    final int viewTypeOfAdapter = myAdapter.getItemViewType(index);

                    if (viewTypeOfAdapter != viewType) {
                        viewType = viewTypeOfAdapter;
                        view = null; // View should not be reused if the type is different.
                    }

                    view = myAdapter.getView(index, view, textInputLayout);
                    // Items returned without layout params get WRAP_CONTENT ones before they are
                    // measured.
                    if (view.getLayoutParams() == null) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    // Both specs are UNSPECIFIED, so each item reports its natural width rather
                    // than one limited by the field.
                    view.measure(parentSpec, myHeightSpec);
                    itemWidth = Math.max(itemWidth, view.getMeasuredWidth());
                    ++index;
                }

                // Adds the popup background's left and right padding, read into the reused
                // popupBounds.
                final Drawable popupDrawable = this.popup.getBackground();
                if (popupDrawable != null) {
                    popupDrawable.getPadding(this.popupBounds);
                    itemWidth += this.popupBounds.left + this.popupBounds.right;
                }

                // Adds the measured width of the layout's end icon view on top of the widest item.
                itemWidth = textInputLayout.findViewById(R.id.text_input_end_icon).getMeasuredWidth() + itemWidth;
            }

            // Final width is the larger of the field's own width and the item width, capped at the
            // spec size; e.g. field 300, items 420 and limit 400 give 400.
            this.setMeasuredDimension(Math.min(Math.max(inputFieldWidth, itemWidth), MeasureSpec.getSize(widthSpec)), this.getMeasuredHeight());
        }
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Points the popup at the adapter the superclass now holds, so both dropdowns list the
        // same items.
        this.popup.setAdapter(this.getAdapter());
    }

    @Override
    public void showDropDown() {
        // With touch exploration enabled, the modal popup is shown instead of the superclass
        // dropdown.
        if (this.accessibilityManager != null && this.accessibilityManager.isTouchExplorationEnabled()) {
            this.popup.show();
            return;
        }
        super.showDropDown();
    }

    /**
     * Scratch rectangle that onMeasure fills with the popup background's padding.
     */
    public final Rect popupBounds = new Rect();

    /**
     * Converts the item through the view's selection conversion and sets it with filtering off, so
     * setting the text does not start a new filter pass.
     */
    public static void setTextFromItem(ExposedDropdownText view, Object item) {
        final CharSequence text = view.convertSelectionToString(item);
        view.setText(text, false);
    }
}
