package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AddressResolverTest {

    @Test
    public void secondLookupComesFromTheDiskCache() {
        Context context = ApplicationProvider.getApplicationContext();
        Geocoder geocoder = new Geocoder(context);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "1 Main Street");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));

        AddressResolver resolver = new AddressResolver(context);
        assertEquals("1 Main Street", resolver.nullToEmpty(resolver.reverseGeocode(37.5, 127.0, true).getAddressLine(0)));

        shadowOf(geocoder).setFromLocation(Collections.emptyList());
        Address cached = new AddressResolver(context).reverseGeocode(37.5, 127.0, true);
        assertEquals("1 Main Street", cached.getAddressLine(0));
        assertEquals(null, new AddressResolver(context).reverseGeocode(10.0, 20.0, true));
    }
}
