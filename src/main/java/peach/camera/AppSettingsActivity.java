/*
 * Settings screen that puts a preference fragment into its container and wires two preferences to
 * open documents through DocLinkListener.
 */
package peach.camera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import app.camera2.DocLinkListener;

import peach.app.feelka.R;

/**
 * The camera's settings screen: camera preferences and links to the two documents.
 */
public class AppSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.camera_preferences, rootKey);
            // Both keys must be declared in camera_preferences, or findPreference returns null
            // here. The index passed tells DocLinkListener which document to open.
            findPreference("doc_first").setOnPreferenceClickListener(new DocLinkListener(this, 0));
            findPreference("doc_second").setOnPreferenceClickListener(new DocLinkListener(this, 1));
        }
    }
}
