package dropdown;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Sets up the end icon of a TextInputLayout for one end icon mode.
 */
public abstract class EndIconDelegate {
    public final TextInputLayout textInputLayout;
    /**
     * Kept for subclasses; this class never reads it.
     */
    public final int customEndIcon;

    public EndIconDelegate(TextInputLayout textInputLayout, int customEndIcon) {
        this.textInputLayout = textInputLayout;
        this.customEndIcon = customEndIcon;
    }

    /**
     * Subclasses do their setup here, working on textInputLayout.
     */
    public abstract void setUp();
}
