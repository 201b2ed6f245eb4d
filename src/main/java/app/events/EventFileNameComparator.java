/*
 * Orders files by only the first PREFIX_LENGTH characters of their names, so names that share that
 * prefix compare as equal. A name shorter than the prefix makes substring throw.
 */
package app.events;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

public final class EventFileNameComparator implements Comparator
{
    public static final EventFileNameComparator INSTANCE = new EventFileNameComparator();

    @Override
    public int compare(Object o1, Object o2)
    {
        // Any argument that is not a File throws ClassCastException.
        File f1 = (File)o1;
        File f2 = (File)o2;
        // Reading the field makes sure EventFileConfig is initialized.
        Charset charset = EventFileConfig.CHARSET;

        String s1 = f1.getName();
        String s2 = f2.getName();

        int prefixLength = EventFileConfig.PREFIX_LENGTH;
        return s1.substring(0, prefixLength).compareTo(s2.substring(0, prefixLength));
    }
}
