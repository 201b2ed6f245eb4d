/*
 * Dialog base that shows a given layout in a transparent, untitled window stretched to full width
 * while its height wraps the content.
 */
package app.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, int layoutId) {
        super(context, 0);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDelegate().setContentView(layoutId);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
