/*
 * Accepts names that start with "event" and do not end with an underscore: "event1" passes and
 * "event1_" is rejected.
 */
package app.events;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;

public final class UnfinishedEventFilter implements FilenameFilter
{
    public static final UnfinishedEventFilter INSTANCE = new UnfinishedEventFilter();

    @Override
    public boolean accept(File dir, String filename)
    {
        // Reading the field makes sure EventFileConfig is initialized.
        Charset charset = EventFileConfig.CHARSET;
        return (filename.startsWith("event")
                && !filename.endsWith("_"));
    }
}
