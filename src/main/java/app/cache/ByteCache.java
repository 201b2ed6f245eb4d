package app.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Persistent key to bytes store in one file under path: a header (magic, version), then records
 * (key, length, bytes) in insertion order, a later record replacing an earlier one. The oldest
 * entries are evicted beyond maxEntries or maxBytes; reset or another version starts empty.
 */
public class ByteCache
{
    /**
     * Written first in the file; a file that starts with anything else is read as empty.
     */
    static final int MAGIC = 0xB7E5CAC4;

    public final File file;
    public final int maxEntries, maxBytes, version;
    public final LinkedHashMap<Long, byte[]> entries = new LinkedHashMap<>();
    /**
     * Sum of the lengths of all values in entries.
     */
    public int totalBytes;

    public ByteCache(String path, int maxEntries, int maxBytes, boolean reset, int version) throws IOException
    {
        // ".cache" is appended here, so callers pass the path without it.
        this.file = new File(path + ".cache");
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        this.version = version;
        if (reset || !read())
        {
            // read may have loaded some records before it failed, so those are dropped too.
            entries.clear();
            totalBytes = 0;
            rewrite();
        }
    }

    // False when the file is missing, unreadable or of another version.
    boolean read()
    {
        if (!file.exists())
            return false;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
        {
            if (in.readInt() != MAGIC || in.readInt() != version)
                return false;
            try
            {
                while (true)
                {
                    long key = in.readLong();
                    // A negative length throws NegativeArraySizeException, which is caught below
                    // as a failed read.
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    // put applies the limits, so a file written under larger limits is trimmed
                    // while it loads.
                    put(key, data);
                }
            }
            catch (EOFException e)
            {
                // A record cut short by an interrupted write is dropped.
            }
            return true;
        }
        catch (IOException | RuntimeException e)
        {
            return false;
        }
    }

    public synchronized byte[] lookup(long key) throws IOException
    {
        return entries.get(key);
    }

    public synchronized void insert(long key, byte[] data) throws IOException
    {
        // Appends while the file holds only live records; a replaced or evicted entry, or a file
        // deleted meanwhile, rewrites it.
        if (put(key, data) || !file.exists())
            rewrite();
        else
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true))))
            {
                write(out, key, data);
            }
    }

    // Returns true when an older record was replaced or evicted.
    boolean put(long key, byte[] data)
    {
        // Removing the key first moves a replaced entry to the newest position.
        byte[] old = entries.remove(key);
        boolean dropped = old != null;
        if (old != null)
            totalBytes -= old.length;
        entries.put(key, data);
        totalBytes += data.length;
        // Values iterate oldest first, so the oldest go first. A new entry larger than maxBytes on
        // its own is evicted as well.
        Iterator<byte[]> it = entries.values().iterator();
        while (entries.size() > maxEntries || totalBytes > maxBytes)
        {
            totalBytes -= it.next().length;
            it.remove();
            dropped = true;
        }
        return dropped;
    }

    void rewrite() throws IOException
    {
        File parent = file.getParentFile();
        if (parent != null)
            parent.mkdirs();
        // Truncates the file, then writes the header and every live record, oldest first.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
        {
            out.writeInt(MAGIC);
            out.writeInt(version);
            for (Map.Entry<Long, byte[]> e : entries.entrySet())
                write(out, e.getKey(), e.getValue());
        }
    }

    /**
     * An 8-byte key, a 4-byte length, then the bytes. read expects exactly this order.
     */
    static void write(DataOutputStream out, long key, byte[] data) throws IOException
    {
        out.writeLong(key);
        out.writeInt(data.length);
        out.write(data);
    }
}
