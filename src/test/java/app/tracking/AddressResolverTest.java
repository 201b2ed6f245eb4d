/*
 * Tests AddressResolver's reverse geocoding under Robolectric. A connected Wi-Fi network is faked,
 * and the shadow Geocoder returns a set address, so each result can be traced either to the
 * geocoder or to the disk cache.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.cache.CacheRegistry;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AddressResolverTest {

    @Test
    public void secondLookupComesFromTheDiskCache() {
        Context context = RuntimeEnvironment.getApplication();
        // Reports an active Wi-Fi network in the CONNECTED state before any lookup.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "1 Main Street");
        AddressResolver resolver = new AddressResolver(context);
        shadowOf((Geocoder) resolver.geocoder).setFromLocation(Collections.singletonList(address));
        // The first resolver gets the address from its geocoder, and the later resolvers show that
        // it was also stored for these coordinates.
        assertEquals("1 Main Street", resolver.reverseGeocode(37.5, 127.0, true).getAddressLine(0));

        // A new resolver's geocoder finds nothing: the line comes from the cache.
        assertEquals("1 Main Street", new AddressResolver(context).reverseGeocode(37.5, 127.0, true).getAddressLine(0));
        // Coordinates that were never looked up have no cached line, and this geocoder returns
        // nothing, so the result is null.
        assertNull(new AddressResolver(context).reverseGeocode(10.0, 20.0, true));
    }

    @Test
    public void withoutExternalStorageLookupsGoUncached() {
        // CacheRegistry.caches is static, so the entry is removed first; the resolver below then
        // cannot pick up a cache registered by another test.
        CacheRegistry.caches.remove("rev_geocoding");
        Context noStorage = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        // With getExternalCacheDir returning null, the resolver leaves variables null.
        assertNull(new AddressResolver(noStorage).variables);
    }
}
