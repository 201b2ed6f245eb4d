/*
 * Robolectric tests for AdManager's load sequence. The online() helper gives the shadow
 * connectivity manager a connected Wi-Fi network before it builds the manager. One test runs a
 * single configured network through the main looper and checks state and index before and after.
 * The other runs a handler whose load throws and checks the states of the handler and of the
 * manager.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    static AdManager online() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return new AdManager(context);
    }

    @Test
    public void neverFillingAdFailsOnceAndStartsOverFromTheFirstNetwork() {
        AdManager manager = online();
        manager.adConfigLoader.addNetwork("AdMob", "unit");
        assertTrue(manager.loadNextAd());
        // Right after loadNextAd, the index has already moved past the one network being tried.
        assertEquals(2, manager.state);
        assertEquals(1, manager.adIndex);

        // Idling the main looper runs the load to its failure. With only one network, the index
        // wraps back to 0.
        shadowOf(getMainLooper()).idle();
        assertEquals(4, manager.state);
        assertEquals(0, manager.adIndex);
        // An idle looper afterwards shows that no further load was queued after the failure.
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }

    @Test
    public void loaderThatThrowsIsReportedAsAFailedLoad() {
        AdManager manager = online();
        manager.state = 2;
        // run() must turn the thrown exception into handler state 1 and report to the manager, its
        // listener, which moves from 2 to 4.
        AdRequestHandler handler = new AdRequestHandler(manager.context) {
            public boolean load() {
                throw new IllegalStateException("no sdk");
            }

            public void destroy() {
            }
        };
        handler.listener = manager;
        handler.run();
        assertEquals(1, handler.state);
        assertEquals(4, manager.state);
    }
}
