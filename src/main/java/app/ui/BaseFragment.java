/*
 * Base fragment that inflates the layout resource given to its constructor, or no view when that
 * id is zero. The hosting BaseFragmentActivity forwards new intents, key events and back presses
 * to the hook methods here, which by default ignore them or decline so the activity's own handling
 * runs.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
	
	public final String tag;
	public int layoutId;
	
	public BaseFragment(int layout) {
		this.layoutId = layout;
		// Taken from the runtime class, so each subclass gets its own simple name.
		tag = getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Override in subclasses
	}

	public void handleNewIntent(Intent intent) {
		// Override in subclasses
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// False tells the activity to go on with its default key handling.
		return false;
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean consumeBackPress() {
		return false; // Default: allow the activity to handle back press normally
	}

	public void closeHost() {
		// requireActivity throws when the fragment is not attached; the catch turns closeHost into
		// a no-op then.
		try {
			requireActivity().finish();
		} catch (Exception ignored) {}
	}

	public Intent getHostIntent() {
		try {
			return requireActivity().getIntent();
		} catch (Exception ignored) {
			// Null when no activity is attached.
			return null;
		}
	}
	
}
