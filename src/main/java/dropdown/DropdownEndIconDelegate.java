/*
 * End-icon delegate whose setup clears the layout's end icon click listener, drawable and content
 * description, so the layout shows no end icon of its own.
 */
package dropdown;

import com.google.android.material.textfield.TextInputLayout;

public class DropdownEndIconDelegate extends EndIconDelegate {

    public DropdownEndIconDelegate(TextInputLayout inputLayout) {
        super(inputLayout, 0);
    }

    @Override
    public void setUp() {
        this.textInputLayout.setEndIconOnClickListener(null);
        this.textInputLayout.setEndIconDrawable(null);
        this.textInputLayout.setEndIconContentDescription(null);
    }
}
