/*
 * Verifies that findZipEndRecord locates the end-of-central-directory record in an archive written
 * with ZipOutputStream, and that it respects a limit on the length of the archive comment.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SignalDatabaseUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    File zip(String comment) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(new byte[] {1, 2, 3});
            out.closeEntry();
            out.setComment(comment);
        }
        return file;
    }

    @Test
    public void endRecordIsFoundWithACommentUpToTheLimit() throws Exception {
        File plain = zip("");
        try (RandomAccessFile raf = new RandomAccessFile(plain, "r")) {
            Pair<ByteBuffer, Long> end = SignalDatabaseUtils.findZipEndRecord(raf, 0);
            // Without a comment, the record is the file's last 22 bytes. The buffer reads the
            // signature as 0x06054b50, so it is little-endian, and the entry count at offset 10 is
            // 1.
            assertEquals(plain.length() - 22, (long) end.second);
            assertEquals(0x06054b50, end.first.getInt(0));
            assertEquals(1, end.first.getShort(10));
        }
        File commented = zip("hi");
        try (RandomAccessFile raf = new RandomAccessFile(commented, "r")) {
            // A 2-byte comment moves the record to 24 bytes from the end. A limit of 1 cannot
            // reach that far, so null is returned.
            assertEquals(commented.length() - 24, (long) SignalDatabaseUtils.findZipEndRecord(raf, 2).second);
            assertNull(SignalDatabaseUtils.findZipEndRecord(raf, 1));
        }
    }
}
