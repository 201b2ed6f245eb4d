/*
 * Checks that FeelkaFilterMenu builds a catalogue. Entry 0 is the unfiltered original, and each
 * other entry ties a Key to a provider that builds a LUT filter. The test runs under Robolectric
 * so that resources and bitmaps load.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.filter.FilterItem;
import app.render.LutFilter;
import peach.app.feelka.R;

@RunWith(RobolectricTestRunner.class)
public class FeelkaFilterMenuTest {

    @Test
    public void catalogueListsTheOriginalAndEveryKeyWithItsLut() {
        Context context = RuntimeEnvironment.getApplication();
        FeelkaFilterMenu menu = new FeelkaFilterMenu(context);

        // There are 23 entries, and each entry's filterId must equal its list index, because the
        // test later uses Key.filterId as the index to look entries up.
        assertEquals(23, menu.filterItems.size());
        for (int i = 0; i < menu.filterItems.size(); i++) {
            assertEquals(i, menu.filterItems.get(i).filterId);
        }
        FilterItem nova = menu.filterItems.get(FeelkaFilterMenu.Key.NOVA.filterId);
        assertEquals("NOVA", nova.name);
        // The stored name is the key's constant name, while getName(context) gives the display
        // form.
        assertEquals("Nova", nova.getName(context));
        // The thumbnail is 96 pixels wide, and a second load returns the same Bitmap instance, so
        // the item keeps the first one.
        Bitmap thumbnail = nova.loadThumbnail(context);
        assertEquals(96, thumbnail.getWidth());
        assertSame(thumbnail, nova.loadThumbnail(context));

        // The original has no provider; a key's provider builds the LUT filter on its lookup.
        assertNull(menu.providers.get(0));
        LutFilter lut = (LutFilter) menu.providers.get(FeelkaFilterMenu.Key.NOVA.filterId).createFilter();
        assertEquals(R.drawable.lut_feelka_miss_etikate, lut.resourceId);
        LutFilter silver = (LutFilter) menu.providers.get(FeelkaFilterMenu.Key.SILVER.filterId).createFilter();
        // A key can share the identity lookup, and its provider still gives a LutFilter.
        assertEquals(R.drawable.lut_identity, silver.resourceId);
        assertTrue(lut.hasIntensity());
        // A key that has not been adjusted reports intensity 1.
        assertEquals(1f, menu.getIntensity(FeelkaFilterMenu.Key.NOVA.filterId), 0f);
    }
}
