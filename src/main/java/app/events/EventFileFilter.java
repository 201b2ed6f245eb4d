/*
 * Accepts any file whose name begins with "event", whatever the directory. INSTANCE is a shared
 * instance with no state.
 */
package app.events;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;

public final class EventFileFilter implements FilenameFilter
{
    public static final EventFileFilter INSTANCE = new EventFileFilter();

    @Override
    public boolean accept(File dir, String filename)
    {
        // Reading the field makes sure EventFileConfig is initialized.
        Charset charset = EventFileConfig.CHARSET;
        return filename.startsWith("event");
    }
}
