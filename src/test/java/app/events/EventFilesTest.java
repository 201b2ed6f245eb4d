/*
 * Checks the file filters and comparator for event files. EventFileFilter keeps the three event
 * files and drops the session file, and EventFileNameComparator sorts them by their number
 * although they were created out of order. UnfinishedEventFilter also drops the file whose name
 * ends in a bare underscore.
 */
package app.events;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

public class EventFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eventFilesAreSelectedAndOrderedByTheirNumber() throws Exception {
        for (String name : new String[] {"event0000000300_b", "event0000000100_", "event0000000200",
                "session0000000001"}) {
            folder.newFile(name);
        }
        File dir = folder.getRoot();

        File[] all = dir.listFiles(EventFileFilter.INSTANCE);
        Arrays.sort(all, EventFileNameComparator.INSTANCE);
        // Sorted by the number, 100, 200 and 300 come in that order whatever suffix follows.
        assertArrayEquals(new String[] {"event0000000100_", "event0000000200", "event0000000300_b"},
                Arrays.stream(all).map(File::getName).toArray());

        File[] finished = dir.listFiles(UnfinishedEventFilter.INSTANCE);
        Arrays.sort(finished, EventFileNameComparator.INSTANCE);
        // "event0000000100_" is dropped, while "event0000000300_b", which has text after its
        // underscore, is kept.
        assertArrayEquals(new String[] {"event0000000200", "event0000000300_b"},
                Arrays.stream(finished).map(File::getName).toArray());
    }
}
