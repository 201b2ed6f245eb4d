/*
 * Checks computeSunTimes at Seoul's latitude and longitude at midsummer: from local noon, sunrise
 * falls within ten minutes of 04:41 and before noon, sunset falls after noon, and state reads 0,
 * while eleven hours later state reads 1.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.ZonedDateTime;

public class SunTimesTest {

    @Test
    public void seoulMidsummerDawnComesBeforeDusk() {
        long noon = ZonedDateTime.parse("2024-06-21T12:00+09:00").toInstant().toEpochMilli();
        SunTimes sun = new SunTimes();
        sun.computeSunTimes(noon, 37.57, 126.98);

        long dawn = ZonedDateTime.parse("2024-06-21T04:41+09:00").toInstant().toEpochMilli();
        assertTrue(sun.sunriseMillis < noon && noon < sun.sunsetMillis);
        assertTrue(Math.abs(sun.sunriseMillis - dawn) < 10 * 60000);
        assertEquals(0, sun.state);

        // Noon plus 11 hours is 23:00 local time, after the computed sunset.
        sun.computeSunTimes(noon + 11 * 3600000L, 37.57, 126.98);
        assertEquals(1, sun.state);
    }
}
