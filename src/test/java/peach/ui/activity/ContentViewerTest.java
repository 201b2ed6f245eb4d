/*
 * Checks how ContentViewer picks its content view from the url extra. A file URL is expected to
 * show as UTF-8 text, an https URL in a WebView that loads it, and a missing file as empty text.
 */
package peach.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ContentViewerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the activity and runs it through setup with the title fixed to Terms, so each test
     * varies only the URL.
     */
    private ContentViewer start(String url) {
        Intent intent = new Intent().putExtra("title", "Terms").putExtra("url", url);
        return Robolectric.buildActivity(ContentViewer.class, intent).setup().get();
    }

    /**
     * The first child of android.R.id.content is the view the activity set as its content; callers
     * cast it to TextView or WebView to suit the case.
     */
    private static Object content(ContentViewer viewer) {
        return ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void textUrlIsShownAsTextAndOtherUrlsInAWebView() throws Exception {
        File file = folder.newFile("terms.txt");
        // The non-ASCII letters make the text assertion fail if the bytes were decoded with any
        // charset other than UTF-8.
        Files.write(file.toPath(), "Ünïcode terms".getBytes("UTF-8"));
        ContentViewer viewer = start("file://" + file.getAbsolutePath());
        assertEquals("Terms", viewer.getTitle());
        assertEquals("Ünïcode terms", ((TextView) content(viewer)).getText().toString());

        WebView web = (WebView) content(start("https://localhost/privacy.html"));
        assertEquals("https://localhost/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void missingTextFileShowsEmptyText() {
        ContentViewer viewer = start("file:///nowhere/missing.txt");
        assertEquals("", ((TextView) content(viewer)).getText().toString());
    }
}
