package peach.camera;

import android.os.Bundle;

import app.camera2.CameraFragment;
import app.ui.BaseFragment;
import app.ui.BaseFragmentActivity;

/**
 * The program's start: hosts the camera screen.
 */
public class CameraActivity extends BaseFragmentActivity {

    @Override
    public BaseFragment createFragment() {
        return new CameraFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true only when the activity is rebuilt from saved state.
        ensureFragment(savedInstanceState != null);
    }

    // PermissionHelper asks through the activity, so the result is handed to the fragment.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With no fragment yet, the result is dropped.
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
