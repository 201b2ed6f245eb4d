// Stand-in for Play services' SettingsClient: checks location settings for an activity.
package d8;

import android.app.Activity;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.b_2;

public final class f_2 extends b_2<a_2.c_2.c_3> {
    public f_2(Activity activity) {
        super(activity);
    }
}
