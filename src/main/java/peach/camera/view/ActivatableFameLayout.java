/*
 * A FrameLayout whose activated state can be frozen: while activatable is false, every
 * setActivated call is dropped, so the view keeps the activated state it had.
 */
package peach.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ActivatableFameLayout extends FrameLayout
{
    public boolean activatable = true;

    public ActivatableFameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setActivatable(boolean activatable)
    {
        if (activatable == this.activatable)
        {
            return;
        }
        this.activatable = activatable;
    }

    @Override
    public void setActivated(boolean activated)
    {
        // A call skipped here is not replayed when activatable turns true again; the next
        // setActivated call decides the state.
        if (!activatable)
        {
            return;
        }

        super.setActivated(activated);
    }
}
