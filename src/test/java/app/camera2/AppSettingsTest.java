/*
 * Checks that setStoreType turns a known store name into a numeric type and keeps the earlier type
 * when the name is unknown.
 */
package app.camera2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppSettingsTest {
    @Test
    public void storeTypeIsParsedFromTheStoreName() {
        AppSettings settings = new AppSettings();
        settings.setStoreType("OneStore");
        assertEquals(2, settings.storeType);
        // An unknown name keeps the previous type.
        settings.setStoreType("Elsewhere");
        assertEquals(2, settings.storeType);
    }
}
