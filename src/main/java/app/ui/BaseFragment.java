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
	
	public BaseFragment(int layout) {
		this.f0 = layout;
		tag = getClass().getSimpleName();
	}

	@Override
	public void R(Bundle savedInstanceState) {
		// Each lifecycle override sets Q without calling super, which the base class appears to
		// check after the callback.
		Q = true;
	}

	@Override
	public void V(Bundle savedInstanceState) {
		super.V(savedInstanceState);
	}

	@Override
	public View W(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A layout id of 0 means the fragment has no view, so null is returned.
		return f0 != 0 ? inflater.inflate(f0, container, false) : null;
	}

	@Override
	public void Y() {
		Q = true;
	}

	@Override
	public void g0(Bundle outState) {
	}

	@Override
	public void h0() {
		Q = true;
	}

	@Override
	public void i0() {
		Q = true;
	}

	@Override
	public void d0() {
		Q = true;
	}

	@Override
	public void f0() {
		Q = true;
	}

	@Override
	public void j0(View view, Bundle savedInstanceState) {
		// Override in subclasses
	}

	public void handleNewIntent(Intent intent) {
		// Override in subclasses
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Returning true stops the activity's default back handling.
	 */
	public boolean consumeBackPress() {
		return false; // Default: allow the activity to handle back press normally
	}

	public void closeHost() {
		// If there is no host activity, the exception is swallowed and nothing happens.
		try {
			r().finish();
		} catch (Exception ignored) {}
	}

	public Intent getHostIntent() {
		try {
			return r().getIntent();
		} catch (Exception ignored) {
			return null;
		}
	}
	
}
