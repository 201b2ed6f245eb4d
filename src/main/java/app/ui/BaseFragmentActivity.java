/*
 * Activity base that hosts one BaseFragment in the container of its single layout. Subclasses
 * supply the fragment through createFragment, and ensureFragment either picks up a fragment the
 * fragment manager restored or creates and commits a new one. Once currentFragment is set, key
 * events, back presses and new intents reach it before the activity's default handling. onCreate
 * also creates the process-wide shared filter menu if no earlier activity has.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.filter.SharedFilterMenu;
import app.menu.FeelkaFilterMenu;
import peach.app.feelka.R;

public abstract class BaseFragmentActivity extends AppCompatActivity {
    public BaseFragment currentFragment;

    public abstract BaseFragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The camera or the editor (started alone by another app's intent) may come first: the
        // filter panels read the shared menu when the fragment's views are made.
        if (SharedFilterMenu.instance == null) {
            // Built on the application context so the shared instance is not tied to this
            // activity's lifetime; it is set before super.onCreate, which can restore fragments.
            SharedFilterMenu.instance = new FeelkaFilterMenu(getApplicationContext());
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);
    }

    /**
     * onCreate does not call this; the caller decides when. With restore true, a fragment
     * re-created by the fragment manager is reused, but only the first one in its list and only if
     * it is a BaseFragment; otherwise a new fragment replaces whatever the container holds.
     */
    public boolean ensureFragment(boolean restore) {
        if (restore && currentFragment == null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                Fragment first = fragments.get(0);
                if (first instanceof BaseFragment)
                    currentFragment = (BaseFragment)first;
            }
        }
        if (currentFragment == null) {
            currentFragment = createFragment();
            if (currentFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // commit is asynchronous, so the fragment's views do not exist yet when this
                // method returns.
                transaction.replace(R.id.fragment_container, currentFragment, null);
                transaction.commit();
            }
        }
        // False only when createFragment returned null.
        return currentFragment != null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls, including BaseFragment.getHostIntent, see the newest
        // intent rather than the launching one.
        setIntent(intent);
        if (currentFragment != null) {
            currentFragment.handleNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first; true from it skips the activity's default handling.
        if (currentFragment != null && currentFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (currentFragment != null && currentFragment.handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The fragment may swallow the back press, e.g. to close an open panel of its own.
        if (currentFragment != null && currentFragment.consumeBackPress()) {
            return;
        }
        // The dispatcher runs any registered back callbacks before falling back to the default
        // behaviour.
        getOnBackPressedDispatcher().onBackPressed();
    }
}
