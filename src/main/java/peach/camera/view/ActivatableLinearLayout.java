/*
 * A LinearLayout that ignores setActivated while activatable is false, so its current activated
 * state stays as it is until activation is allowed and set again.
 */
package peach.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ActivatableLinearLayout extends LinearLayout
{
    public boolean activatable = true;

    public ActivatableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setActivatable(boolean activatable)
    {
        this.activatable = activatable;
    }

    @Override
    public void setActivated(boolean activated)
    {
        // Re-enabling activation does not restore a skipped state.
        if (!activatable)
        {
            return;
        }

        super.setActivated(activated);
    }
}
