package dropdown;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Item click of the dropdown's popup: sets the field's text from the item without filtering,
 * tells the field's own item click listener and closes the popup.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ExposedDropdownText owner;

    public ItemClickListener(ExposedDropdownText owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListPopupWindow popup = owner.popup;
        // A negative position means no row was clicked, so the popup's current selection is used.
        Object item = position < 0 ? popup.getSelectedItem() : owner.getAdapter().getItem(position);
        ExposedDropdownText.setTextFromItem(owner, item);
        AdapterView.OnItemClickListener userListener = owner.getOnItemClickListener();
        if (userListener != null) {
            // A click that came without a row (keyboard selection) is reported for the selected row.
            if (view == null || position < 0) {
                view = popup.getSelectedView();
                position = popup.getSelectedItemPosition();
                id = popup.getSelectedItemId();
            }
            // Reported with the popup's list view as the parent.
            userListener.onItemClick(popup.getListView(), view, position, id);
        }
        // Dismissed last, because the selected view, position and id read above are only available
        // while the popup shows.
        popup.dismiss();
    }
}
